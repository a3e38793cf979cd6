/*
 * Title-bar settings that are written only through the nested Builder and read through getters.
 * The builder sets only the back button, the title text and the layout. Every other field keeps
 * its Java default of false, 0 or null, and 0 is never a valid resource id, so readers can treat 0
 * as unset.
 */
package com.velmetia.middleplugin.view;

import android.graphics.drawable.Drawable;

/**
 * 标题栏配置，由 Builder 生成后交给 BaseActivity.setTitleBarConfig 使用
 */
public class TitleBarConfig {
    private boolean showBackBtn;
    private int titleResId;
    private CharSequence titleText;
    private int layoutId;
    private Drawable rightButton1Icon;
    private int rightButton1IconRes;
    private Drawable rightButton2Icon;
    private int rightButton2IconRes;
    private CharSequence rightText;
    private int rightTextRes;
    private boolean enableImmersive;
    private int statusBarColorResId;

    /**
     * Private, so instances come only from Builder.
     */
    private TitleBarConfig() {
    }

    public boolean isShowBackBtn() {
        return showBackBtn;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public CharSequence getTitleText() {
        return titleText;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public Drawable getRightButton1Icon() {
        return rightButton1Icon;
    }

    public int getRightButton1IconRes() {
        return rightButton1IconRes;
    }

    public Drawable getRightButton2Icon() {
        return rightButton2Icon;
    }

    public int getRightButton2IconRes() {
        return rightButton2IconRes;
    }

    public CharSequence getRightText() {
        return rightText;
    }

    public int getRightTextRes() {
        return rightTextRes;
    }

    public boolean isEnableImmersive() {
        return enableImmersive;
    }

    public int getStatusBarColorResId() {
        return statusBarColorResId;
    }

    public static class Builder {
        /**
         * One instance per builder: setters write into it directly and build returns that same
         * object, so a setter called after build changes a config already handed out.
         */
        private final TitleBarConfig config = new TitleBarConfig();

        /**
         * 是否显示返回按钮
         */
        public Builder setBackVisible(boolean visible) {
            config.showBackBtn = visible;
            return this;
        }

        /**
         * 标题文字
         */
        public Builder setTitle(String title) {
            // Only titleText is set; titleResId stays 0.
            config.titleText = title;
            return this;
        }

        /**
         * 标题栏下方的内容布局
         */
        public Builder setLayoutRes(int layoutId) {
            config.layoutId = layoutId;
            return this;
        }

        public TitleBarConfig build() {
            return config;
        }
    }
}
