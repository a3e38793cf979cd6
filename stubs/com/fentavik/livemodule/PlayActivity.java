/*
 * Stand-in for the live module's player screen (com.fentavik.livemodule.PlayActivity), which plays
 * a live video stream through a native renderer that this project does not have. LiveDetailActivity
 * starts it by class name; this plain activity builds its UI in code and shows what it was given:
 * the room, the stream address, the live's title, content, date and time, and the viewer.
 */
package com.fentavik.livemodule;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class PlayActivity extends Activity {

    public static final String KEY_USER_ID = "intent.key.user.id";
    public static final String KEY_USER_NAME = "intent.key.user.name";
    public static final String KEY_FACE_PHOTO = "intent.key.user.facephoto";
    public static final String KEY_ROOM_ID = "intent.key.user.roomid";
    public static final String KEY_PLAY_URL = "intent.key.user.finalPlayRtmpUrl";
    public static final String KEY_TITLE = "intent.key.user.title";
    public static final String KEY_CONTENT = "intent.key.user.content";
    public static final String KEY_DATE = "intent.key.user.date";
    public static final String KEY_TIME = "intent.key.user.time";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        addLine(layout, "直播", getExtra(KEY_TITLE));
        addLine(layout, "内容", getExtra(KEY_CONTENT));
        addLine(layout, "日期", getExtra(KEY_DATE));
        addLine(layout, "时间", getExtra(KEY_TIME));
        addLine(layout, "房间", getExtra(KEY_ROOM_ID));
        addLine(layout, "播放地址", getExtra(KEY_PLAY_URL));
        addLine(layout, "观众", getExtra(KEY_USER_NAME) + " (" + getExtra(KEY_USER_ID) + ")");
        addLine(layout, "头像", getExtra(KEY_FACE_PHOTO));

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(layout);
        setContentView(scrollView);
    }

    private String getExtra(String key) {
        Bundle extras = getIntent().getExtras();
        Object value = extras == null ? null : extras.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    private void addLine(LinearLayout layout, String label, String value) {
        TextView textView = new TextView(this);
        textView.setText(label + ": " + value);
        layout.addView(textView);
    }
}
