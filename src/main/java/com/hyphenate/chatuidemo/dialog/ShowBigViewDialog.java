/*
 * Full-screen dialog that enlarges either the local camera preview or one remote conference
 * stream. The constructor inflates the shared layout, stretches the window and then picks a path:
 * with a null stream the local preview is registered as the local surface, otherwise a member view
 * subscribes to the stream. A remote stream is subscribed while the dialog is built and
 * unsubscribed when it is dismissed. SDK results are posted to the UI thread through the host
 * activity before they touch views.
 */
package com.hyphenate.chatuidemo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConferenceStream;
import com.hyphenate.chat.EMStreamParam;
import com.hyphenate.chatuidemo.conference.ConferenceMemberView;
import com.hyphenate.chatuidemo.widget.EaseViewGroup;
import com.velmetia.multivideo.R;

public class ShowBigViewDialog extends Dialog {
    private EaseViewGroup callConferenceViewGroup;
    private int screenWidth;
    private EMStreamParam param;
    private ConferenceMemberView localView;
    private Context mContext;
    private Activity activity;
    private LayoutInflater inflater;

    public ShowBigViewDialog(final Context context, final EMConferenceStream stream) {
        super(context, R.style.show_big_view_dialog_styles);
        inflater = LayoutInflater.from(context);
        this.mContext = context;
        // The context must be an Activity or this cast throws; the activity is kept for
        // runOnUiThread in the subscribe callbacks.
        activity = (Activity) context;
        View view = inflater.inflate(R.layout.activity_show_big_view, null);
        setContentView(view);
        // Set after setContentView so the dialog window fills the screen instead of wrapping its
        // content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        callConferenceViewGroup = (EaseViewGroup) view.findViewById(R.id.show_big_surface_view);
        param = new EMStreamParam();
        param.setVideoOff(false);
        param.setMute(false);
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        callConferenceViewGroup.setLayoutParams(layoutParams);
        // A null stream selects the local preview; any other stream is subscribed and shown
        // enlarged.
        if (stream == null) {
            initConferenceViewGroup();
        } else {
            addConferenceView(stream);
        }
    }

    /**
     * Builds a full-size view for a remote member, starts the subscription and ties its release to
     * the dialog's dismissal.
     */
    private void addConferenceView(final EMConferenceStream stream) {
        final ConferenceMemberView memberView = new ConferenceMemberView(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        memberView.setLayoutParams(params);
        callConferenceViewGroup.addView(memberView);
        memberView.setUser(stream.getUsername());
        // Set right away and again when the subscription succeeds, so the view shows the
        // subscribed state before the SDK answers.
        memberView.setPubOrSub(true);
        // Passes the member view's surface to the SDK, so the view must already be added to the
        // group.
        subscribe(stream, memberView);
        // Shows the video-off state the stream reports at the time the dialog opens.
        memberView.updateVideoState(stream.isVideoOff());
        memberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowBigViewDialog.this.dismiss();
            }
        });
        // However the dialog closes (a tap, back or a touch outside), unsubscribing stops the
        // stream from rendering into a surface that is being torn down. The dismiss does not wait
        // for the unsubscribe result.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                unsubscribe(stream, memberView);
            }
        });
    }

    /**
     * Same setup as the full-screen activity, except that a tap dismisses the dialog. No dismiss
     * listener is set, because nothing was subscribed.
     */
    private void initConferenceViewGroup() {
        localView = new ConferenceMemberView(mContext);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        localView.setLayoutParams(params);
        localView.updateVideoState(param.isVideoOff());
        localView.updateMuteState(param.isMute());
        localView.setPubOrSub(false);
        callConferenceViewGroup.addView(localView);
        localView.setUser(EMClient.getInstance().getCurrentUser());
        EMClient.getInstance().conferenceManager().setLocalSurfaceView(localView.getSurfaceView());
        localView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowBigViewDialog.this.dismiss();
            }
        });
    }

    /**
     * Asks the SDK to draw the stream into the member view's surface. On success the view state is
     * set again on the UI thread; on error the failure is only logged, so the view keeps the state
     * set in addConferenceView.
     */
    private void subscribe(EMConferenceStream stream, final ConferenceMemberView memberView) {
        EMClient.getInstance().conferenceManager().subscribe(stream, memberView.getSurfaceView(), new EMValueCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        memberView.setPubOrSub(true);
                    }
                });
                // Logged on the callback's own thread, possibly before the posted runnable runs.
                Log.e("subscribe", "+++++++++++++++++++++++++++");
            }

            @Override
            public void onError(int i, String s) {
                Log.e("subscribe", "-------------------------------error:" + i + "errorMsg:" + s);
            }
        });
    }


    /**
     * On success the view is switched to false on the UI thread; on error nothing happens and the
     * view keeps its last state.
     */
    private void unsubscribe(EMConferenceStream stream, final ConferenceMemberView memberView) {
        EMClient.getInstance().conferenceManager().unsubscribe(stream, new EMValueCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        memberView.setPubOrSub(false);
                    }
                });
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

}
