/*
 * Callback fired when the add-image cell is tapped and permissions pass.
 */
package com.velmetia.middleplugin.imageupload;

/**
 * def
 *          添加图片控件，点击添加图片的事件回调
 */
public interface AddImageListener {
    void onAddImageClick();
}
