// Stand-in for NIM UIKit's com.netease.nim.uikit.common.ui.imageview.HeadImageView: shows an account's avatar
// from the stand-in UserService (nothing when the account has none).
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class HeadImageView extends AppCompatImageView {

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadBuddyAvatar(String account) {
        NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(account);
        if (info == null || TextUtils.isEmpty(info.getAvatar())) {
            // An account without an avatar leaves the view empty here, where the kit shows its
            // default avatar image.
            setImageDrawable(null);
            return;
        }
        Glide.with(getContext()).load(info.getAvatar()).into(this);
    }
}
