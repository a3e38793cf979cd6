// Stand-in for NIM UIKit's com.netease.nim.uikit.api.wrapper.NimToolBarOptions: what UI.setToolBar puts on the toolbar.
package com.netease.nim.uikit.api.wrapper;

public class NimToolBarOptions {
    public int titleId = 0;
    public String titleString;
    public boolean isNeedNavigate = true;
    public int navigateId = android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material;
}
