/*
 * Robolectric tests of the live screens against a local server, each starting signed out.
 * openFromList() answers the list and detail addresses, opens the list, taps its first row and
 * builds LiveDetailActivity from the intent that tap started. Tests then check which player or
 * recorder the option button opens and with which extras, local collecting through CollectDao, and
 * that the my-lives list reads its own address.
 */
package com.fentavik.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.livemodule.PlayActivity;
import com.fentavik.livemodule.RecordActivity;
import com.fentavik.testing.Screens;
import com.fentavik.testing.TestApp;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.dao.CollectDao;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    /**
     * The detail JSON stops right after the canLive key so each test can finish it.
     */
    private static final String DETAIL = "{\"actId\":12,\"actTitle\":\"新品发布直播\",\"actState\":2,\"roomId\":\"room12\","
            + "\"playRtmpUrl\":\"rtmp://localhost/live/12\",\"publishUrl\":\"rtmp://localhost/push/12\","
            + "\"liveCoverUrl\":\"http://localhost/live/12.html\",\"canLive\":";

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        UserSession.setLoginInfo(null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** LiveDetailActivity as the live list opens it. */
    private LiveDetailActivity openFromList(boolean canLive) {
        server.answer(ApiConfig.getInstance().liveListUrl, "[{\"actId\":12,\"actTitle\":\"新品发布直播\"}]");
        // Appends the flag and closing brace; openFromList(false) ends the body with
        // "canLive":false}.
        server.answer(ApiConfig.getInstance().liveDetailUrl, DETAIL + canLive + "}");
        LiveListActivity list = Robolectric.buildActivity(LiveListActivity.class).setup().get();
        TestApp.settle();
        // Row 0's ll_item is the tap target that starts the detail screen.
        Screens.tap(Screens.row(list.getWindow().getDecorView(), 0).findViewById(R.id.ll_item));
        Intent intent = shadowOf(list).getNextStartedActivity();
        LiveDetailActivity detail = Robolectric.buildActivity(LiveDetailActivity.class, intent).setup().get();
        TestApp.settle();
        return detail;
    }

    @Test
    public void liveDetailOpensThePlayerWithItsStream() {
        LiveDetailActivity detail = openFromList(true);

        // The tapped row's actId, 12, reaches the detail request.
        assertEquals("12", server.lastForm(ApiConfig.getInstance().liveDetailUrl).get("actId"));
        assertEquals("http://localhost/live/12.html",
                shadowOf((WebView) detail.findViewById(R.id.wv_live_detail)).getLastLoadedUrl());
        TextView opt = (TextView) detail.findViewById(R.id.tv_live_opt);
        assertEquals(View.VISIBLE, opt.getVisibility());
        // A visitor always watches, even where the live may be pushed.
        Screens.tap(opt);

        // Signed out, even with canLive true, the tap starts PlayActivity with the play address,
        // room and title from the detail.
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("rtmp://localhost/live/12", play.getStringExtra(PlayActivity.KEY_PLAY_URL));
        assertEquals("room12", play.getStringExtra(PlayActivity.KEY_ROOM_ID));
        assertEquals("新品发布直播", play.getStringExtra(PlayActivity.KEY_TITLE));
    }

    @Test
    public void liveDetailOpensTheRecorderWithItsPushAddressOnceTheCameraIsAllowed() {
        TestApp.login("u9", "2");
        LiveDetailActivity detail = openFromList(true);
        TextView opt = (TextView) detail.findViewById(R.id.tv_live_opt);
        // Signed in as u9 with "2" and canLive true, the option reads push_stream.
        assertEquals(detail.getString(R.string.push_stream), opt.getText().toString());

        Screens.tap(opt);
        // Without camera and audio granted, the first tap only requests permissions, with request
        // code 100.
        assertEquals(100, shadowOf(detail).getLastRequestedPermission().requestCode);
        // Clearing started activities makes the next check see only what the second tap starts.
        shadowOf(detail).clearNextStartedActivities();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        Screens.tap(opt);
        // With both permissions granted, the same tap starts RecordActivity with the push address.
        Intent record = shadowOf(detail).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("rtmp://localhost/push/12", record.getStringExtra(RecordActivity.KEY_URL));
    }

    @Test
    public void liveDetailCollectsLocally() throws Exception {
        TestApp.login("u9", "1");
        LiveDetailActivity detail = openFromList(false);
        // Signed in with "1" and canLive false, the option reads play_video.
        assertEquals(detail.getString(R.string.play_video),
                ((TextView) detail.findViewById(R.id.tv_live_opt)).getText().toString());
        View collect = detail.findViewById(R.id.iv_title_bar_right_btn1);
        CollectDao dao = new CollectDao(detail);
        // Collected lives are stored as local type 10, with the actId 12 as typeId.
        String[] mine = {"10", "u9", "12"};

        Screens.tap(collect);
        TestApp.settle();
        assertEquals(1, dao.query(null, "type=? and userId=? and typeId=?", mine, null, null, null, null).size());
        // A second tap on the same button removes the row the first tap added.
        Screens.tap(collect);
        TestApp.settle();
        assertEquals(0, dao.query(null, "type=? and userId=? and typeId=?", mine, null, null, null, null).size());
    }

    @Test
    public void myLivesComeFromTheirOwnList() {
        server.answer(ApiConfig.getInstance().otherLiveListUrl, "[{\"actId\":3,\"actTitle\":\"我的直播\"}]");
        MyLiveListActivity list = Robolectric.buildActivity(MyLiveListActivity.class).setup().get();
        TestApp.settle();

        View row = Screens.row(list.getWindow().getDecorView(), 0);
        assertEquals("我的直播", ((TextView) row.findViewById(R.id.tv_live_title)).getText().toString());
        // A null last form for liveListUrl shows the general live list address was never called.
        assertNull(server.lastForm(ApiConfig.getInstance().liveListUrl));
    }
}
