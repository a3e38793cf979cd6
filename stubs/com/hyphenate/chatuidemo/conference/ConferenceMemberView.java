// Stand-in for com.hyphenate.chatuidemo.conference.ConferenceMemberView (Easemob demo app class, not
// in the tree): one conference member, built in code: the video surface, the member's name shown
// while video is off, and a mute mark.
package com.hyphenate.chatuidemo.conference;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ConferenceMemberView extends FrameLayout {

    private final SurfaceView surfaceView;
    private final TextView nameView;
    private final TextView muteView;
    private boolean pubOrSub;

    public ConferenceMemberView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        nameView.setVisibility(View.GONE);
        addView(nameView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        muteView = new TextView(context);
        muteView.setTextColor(Color.WHITE);
        muteView.setText("静音");
        muteView.setVisibility(View.GONE);
        addView(muteView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setUser(String username) {
        nameView.setText(username == null ? "" : username);
    }

    /** 视频关闭时隐藏画面，显示成员名字 */
    public void updateVideoState(boolean videoOff) {
        surfaceView.setVisibility(videoOff ? View.GONE : View.VISIBLE);
        nameView.setVisibility(videoOff ? View.VISIBLE : View.GONE);
    }

    public void updateMuteState(boolean mute) {
        muteView.setVisibility(mute ? View.VISIBLE : View.GONE);
    }

    /** true：订阅的远端流；false：本地发布的流 */
    public void setPubOrSub(boolean pubOrSub) {
        this.pubOrSub = pubOrSub;
    }
}
