// Stand-in for NIM UIKit's com.netease.nim.uikit.business.session.actions.BaseAction: an entry of the session
// screen's "more" row, with its icon and title; the session screen calls onClick.
package com.netease.nim.uikit.business.session.actions;

public abstract class BaseAction {

    private final int iconResId;
    private final int titleId;

    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public abstract void onClick();
}
