/*
 * Tests the offline event screens, starting each test signed out. The list test checks the first
 * row's title, an address built from province and city, and the page size requested. The detail
 * test opens an event with the extras the collect list uses, checks the request and the shown
 * fields, then taps collect three times. Signed out, the tap opens login; signed in, it stores a
 * CollectRecord; a further tap removes the record, which collected reads back through CollectDao.
 */
package com.fentavik.activity.offline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.protocol.data.mode.FairAbsInfoNew;
import com.fentavik.testing.Screens;
import com.fentavik.testing.TestApp;
import com.google.gson.Gson;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.database.dao.CollectDao;
import app.database.entity.CollectRecord;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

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

    @Test
    public void listLoadsTheStandInsItems() {
        server.answer(ApiConfig.getInstance().offlineListUrl,
                "[{\"actTitle\":\"路演沙龙\",\"actTime\":\"2020-05-01\",\"province\":\"湖北\",\"city\":\"武汉\",\"actPrice\":0}]");
        OfflineListActivity activity = Robolectric.buildActivity(OfflineListActivity.class).setup().get();
        TestApp.settle();

        View row = Screens.row(activity.getWindow().getDecorView(), 0);
        assertEquals("路演沙龙", ((TextView) row.findViewById(R.id.tv_offline_title)).getText().toString());
        // The address is the province and city joined by one space.
        assertEquals("湖北 武汉", ((TextView) row.findViewById(R.id.tv_offline_address)).getText().toString());
        // The first page asks for 10 items.
        assertEquals("10", server.lastForm(ApiConfig.getInstance().offlineListUrl).get("pageSize"));
    }

    /**
     * Matches records of type "9" for that user whose typeId is 41, the event's eId.
     */
    private static List<CollectRecord> collected(String userId) {
        return new CollectDao(RuntimeEnvironment.getApplication()).query(null, "type=? and userId=? and typeId=?",
                new String[]{"9", userId, "41"}, null, null, null, null);
    }

    @Test
    public void detailShowsTheEventAndCollectsItLocally() throws Exception {
        server.answer(ApiConfig.getInstance().offlineDetailUrl, "{\"eId\":41,\"eName\":\"成果对接会\",\"ePlace\":\"光谷\","
                + "\"project\":[{\"title\":\"智能传感器\",\"descript\":\"低功耗\"}]}");
        FairAbsInfoNew summary = new FairAbsInfoNew();
        summary.eId = 41;
        summary.eName = "成果对接会";
        // The extras the local collect list starts it with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfflineDetailActivity.class)
                .putExtra("id", 41).putExtra("com.fentavik.object", summary);
        OfflineDetailActivity activity = Robolectric.buildActivity(OfflineDetailActivity.class, intent).setup().get();
        TestApp.settle();

        // The detail request posts the id extra, 41, as eId.
        assertEquals("41", server.lastForm(ApiConfig.getInstance().offlineDetailUrl).get("eId"));
        assertEquals("成果对接会", ((TextView) activity.findViewById(R.id.tv_offline_detail_title)).getText().toString());
        assertEquals("光谷", ((TextView) activity.findViewById(R.id.tv_offline_detail_address)).getText().toString());
        // Tapping the first project row opens a dialog.
        Screens.tap(((android.view.ViewGroup) activity.findViewById(R.id.ll_offline_detail_project_item)).getChildAt(0));
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing());

        View collect = activity.findViewById(R.id.iv_title_bar_right_btn1);
        Screens.tap(collect);
        // Collecting while signed out opens login instead of storing anything.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        TestApp.login("u5", "1");
        Screens.tap(collect);
        TestApp.settle();
        // The record's content is the event as JSON; decoding it gives back the name.
        assertEquals("成果对接会", new Gson().fromJson(collected("u5").get(0).content, FairAbsInfoNew.class).eName);

        Screens.tap(collect);
        TestApp.settle();
        // A second tap while collected deletes the record.
        assertEquals(0, collected("u5").size());
    }
}
