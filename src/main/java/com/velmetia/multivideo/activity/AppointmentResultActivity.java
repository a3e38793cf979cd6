/*
 * Shows the details of a booked video session and counts down to its start time. onCreate reads
 * the MultiVideoDetail extra, initViews binds it, and bindData parses the begin time into
 * leftMillis and starts a Timer. Once a second, on a background thread, the timer task subtracts
 * one second and posts a message to the main-thread Handler, which renders the remaining time or,
 * once it reaches zero, stops the timer. leftMillis is the state shared by both threads; the
 * button opens ReservationsActivity for the same session, and onDestroy stops the timer.
 */
package com.velmetia.multivideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.fentavik.activity.SideTransitionBaseActivity;
import com.velmetia.multivideo.R;
import com.velmetia.multivideo.task.data.mode.MultiVideoDetail;
import com.ky.syntask.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

public class AppointmentResultActivity extends SideTransitionBaseActivity {
    private String simpleClassName = AppointmentResultActivity.class.getSimpleName();
    private TextView contactTipView;
    private TextView startContactButton;
    private MultiVideoDetail dockDetail;
    private TextView dockTitleView;
    private TextView dockTimeView;
    private TextView dockTypeView;
    /**
     * Milliseconds left until the session begins; set once by bindData and afterwards only
     * decreased by the timer task.
     */
    private long leftMillis = 0;
    private Timer timer;
    private TimerTask timerTask;
    private final int MSG_FINISHED = 0;
    private final int MSG_TICK = 1;

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the activity,
     * which lets the timer thread hand UI updates back to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TICK) {
                // Splits leftMillis into whole days, hours, minutes and seconds by stripping each
                // larger unit first; for example 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1
                // second.
                int day = (int) (leftMillis / (1000 * 60 * 60 * 24));
                int hour = (int) (leftMillis - day * 1000L * 60 * 60 * 24) / (1000 * 60 * 60);
                int minute = (int) (leftMillis - day * 1000L * 60 * 60 * 24 - hour * 1000 * 60 * 60) / (1000 * 60);
                int second = (int) (leftMillis - day * 1000L * 60 * 60 * 24 - hour * 1000 * 60 * 60 - minute * 1000 * 60) / 1000;

                StringBuffer sb = new StringBuffer();
                // Once a larger unit has been written, every smaller unit is written too even when
                // zero, so 3,600,000 ms shows hours plus zero minutes and zero seconds, while
                // 61,000 ms starts at minutes.
                if (day > 0 || sb.length() > 0) {
                    sb.append(day + "天");
                }
                if (hour > 0 || sb.length() > 0) {
                    sb.append(" " + hour + "小时");
                }
                if (minute > 0 || sb.length() > 0) {
                    sb.append(minute + "分");
                }
                if (second > 0 || sb.length() > 0) {
                    sb.append(second + "秒");
                }
                Logger.logError(simpleClassName, "sb.toString() = " + sb.toString());
                contactTipView.setText(String.format(getString(R.string.leave_time_tip), sb.toString()));
            } else {
                stopTimer();
                contactTipView.setText(R.string.contact_has_started);
            }
        }
    };

    private void initViews() {
        dockTitleView = findViewById(R.id.tv_dock_title);
        dockTimeView = findViewById(R.id.tv_dock_time);
        dockTypeView = findViewById(R.id.tv_dock_type);
        startContactButton = findViewById(R.id.tv_start_contact);
        contactTipView = findViewById(R.id.tv_start_contact_tip);
        startContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toReservationsActivity();
            }
        });
        bindData();
    }

    /**
     * Without a detail extra the layout keeps its default texts and no countdown runs.
     */
    private void bindData() {
        if (dockDetail == null) {
            return;
        }
        dockTitleView.setText(dockDetail.dockTitle);
        dockTimeView.setText(dockDetail.dockBeginTime);
        dockTypeView.setText(dockDetail.dockTypeDesc);
        // The begin time must match this pattern and is read in the device's default time zone; if
        // parsing fails the exception is printed and the countdown never starts.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A start time already in the past gives a negative value, so the first timer run
            // reports the start at once.
            leftMillis = simpleDateFormat.parse(dockDetail.dockBeginTime).getTime() - System.currentTimeMillis();
            startTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the existing task and timer when present; stopTimer nulls both so a later call builds
     * new ones, since a cancelled Timer or TimerTask cannot be scheduled again.
     */
    private void startTimer() {
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = handler.obtainMessage();
                    leftMillis -= 1000;
                    if (leftMillis > 0) {
                        message.what = MSG_TICK;
                    } else {
                        //开始时间到啦
                        message.what = MSG_FINISHED;
                    }
                    handler.sendMessage(message);
                }
            };
        }

        if (timer == null) {
            timer = new Timer();
        }

        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Cancels the timer, then the task, and clears both references; it is called when the
     * countdown ends and from onDestroy, and does nothing when neither exists.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Passes the session id and a false flag under the shared extra keys.
     */
    private void toReservationsActivity() {
        if (dockDetail == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ReservationsActivity.class);
        intent.putExtra("com.fentavik.int", dockDetail.dockId);
        intent.putExtra("com.fentavik.boolean", false);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The detail is null when the extra is missing; bindData and toReservationsActivity both
        // check for that.
        dockDetail = (MultiVideoDetail) getIntent().getSerializableExtra("com.fentavik.object");
        setContentViewWithTitleBar(R.string.join_contact, R.layout.appointment_result_layout, false, 0);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
    }
}
