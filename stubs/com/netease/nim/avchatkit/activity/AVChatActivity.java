// Stand-in for AVChatKit's call screen com.netease.nim.avchatkit.activity.AVChatActivity: the stand-in session
// screen in call mode. It shows whom the call is with and hangs up (the call stops running) on its button.
package com.netease.nim.avchatkit.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.avchatkit.AVChatProfile;
import com.netease.nim.avchatkit.TeamAVChatProfile;
import com.netease.nim.avchatkit.constant.AVChatExtras;
import com.netease.nim.uikit.business.session.activity.SessionActivity;

/**
 * Unlike the kit's call screen, this one carries no audio or video and contacts no peer. Hanging
 * up only clears the running flag and closes the screen.
 */
public class AVChatActivity extends SessionActivity {

    public static final String EXTRA_TEAM = "team";

    @Override
    protected String getWhom() {
        String title = getIntent().getStringExtra(AVChatExtras.EXTRA_DISPLAY_NAME);
        return TextUtils.isEmpty(title) ? AVChatProfile.getInstance().getCallTitle() : title;
    }

    @Override
    protected void onCreateContent(LinearLayout root) {
        final boolean team = getIntent().getBooleanExtra(EXTRA_TEAM, false);
        TextView state = new TextView(this);
        state.setText(team ? "多人视频通话中" : "视频通话中");
        root.addView(state);
        Button hangUp = new Button(this);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (team) {
                    TeamAVChatProfile.sharedInstance().setTeamAVChatting(false);
                } else {
                    AVChatProfile.getInstance().setAVChatting(false);
                }
                finish();
            }
        });
        root.addView(hangUp);
    }
}
