/*
 * Shows the local user's camera preview full screen and closes with RESULT_OK when the preview is
 * tapped. onCreate inflates the layout and then builds one member view that fills the view group.
 * That view's surface is handed to the conference manager, so the SDK draws the local preview into
 * it.
 */
package com.hyphenate.chatuidemo.conference;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hyphenate.EMConferenceListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConferenceStream;
import com.hyphenate.chat.EMStreamParam;
import com.hyphenate.chatuidemo.widget.EaseViewGroup;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.velmetia.multivideo.R;

public class ShowBigViewActivity extends SideTransitionBaseActivity implements EMConferenceListener {

    private EaseViewGroup callConferenceViewGroup;
    private int screenWidth;
    /**
     * Stream settings built with video on and audio unmuted; here they only seed the member view's
     * video and mute indicators.
     */
    private EMStreamParam param;
    private ConferenceMemberView localView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_view);
        // Must run after setContentView, because the view group is looked up by id in the inflated
        // layout.
        initConferenceViewGroup();
    }

    private void initConferenceViewGroup() {
        callConferenceViewGroup = (EaseViewGroup) findViewById(R.id.show_big_surface_view);
        param = new EMStreamParam();
        param.setVideoOff(false);
        param.setMute(false);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The group fills its parent and is centred in it; the layout params are RelativeLayout
        // ones, so the rule applies inside a RelativeLayout parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        callConferenceViewGroup.setLayoutParams(layoutParams);
        localView = new ConferenceMemberView(this);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        localView.setLayoutParams(params);
        localView.updateVideoState(param.isVideoOff());
        localView.updateMuteState(param.isMute());
        // Marks the view with false, the same value the dialog's unsubscribe path sets, since this
        // view shows the local user rather than a subscribed stream.
        localView.setPubOrSub(false);
        callConferenceViewGroup.addView(localView);
        localView.setUser(EMClient.getInstance().getCurrentUser());
        // The view must already be in the hierarchy before its surface is registered, so the SDK
        // draws the local preview into a surface that is attached.
        EMClient.getInstance().conferenceManager().setLocalSurfaceView(localView.getSurfaceView());
        localView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap sets RESULT_OK before finishing; leaving any other way keeps the default
                // RESULT_CANCELED, which lets the caller tell the two apart.
                setResult(RESULT_OK);
                finish();
            }
        });
    }


    @Override
    public void onStreamAdded(EMConferenceStream stream) {

    }

    @Override
    public void onStreamRemoved(EMConferenceStream stream) {

    }

    @Override
    public void onStreamUpdate(EMConferenceStream stream) {

    }

    @Override
    public void onMemberJoined(String username) {

    }

    @Override
    public void onMemberExited(String username) {

    }

    @Override
    public void onReceiveInvite(String confId, String password, String extension) {

    }

    @Override
    public void onPassiveLeave(int error, String message) {

    }

    @Override
    public void onConferenceState(ConferenceState conferenceState) {

    }

    @Override
    public void onStreamSetup(String streamId) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
