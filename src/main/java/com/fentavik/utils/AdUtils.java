/*
 * Opens the link of a banner ad in the in-app WebViewActivity.
 */
package com.fentavik.utils;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.fentavik.activity.WebViewActivity;

/**
 * 广告（轮播图）点击处理
 */
public class AdUtils {

    /**
     * 在应用内的网页页面打开广告链接，页面标题由网页设置
     */
    public static void openLink(FragmentActivity activity, String link) {
        // A null activity or an empty link does nothing, so callers can pass ad data without
        // checking it first.
        if (activity == null || TextUtils.isEmpty(link)) {
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        // The link and the title are passed as Intent extras; the title is sent as an empty string
        // rather than left out.
        intent.putExtra("com.fentavik.string", link);
        intent.putExtra("title", "");
        activity.startActivity(intent);
    }
}
