package com.velmetia.middleplugin.widget;

import android.widget.PopupWindow;

/**
 * 弹出窗口的基类
 */
public class BasePopupWindow extends PopupWindow {
}
