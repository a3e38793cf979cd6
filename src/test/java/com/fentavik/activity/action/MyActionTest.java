/*
 * Robolectric test of the user's action list, a pager of fragments that request the user's fairs
 * by eStatus from a local server. It checks the first page's request, how each row shows its audit
 * state, the reason popup and the screens rows open. It then moves the pager to index 2 and checks
 * the new request.
 */
package com.fentavik.activity.action;

import static com.fentavik.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;

import com.fentavik.R;
import com.fentavik.activity.city.FairDetailActivity;
import com.fentavik.testing.TestApp;
import com.ky.syntask.request.ApiConfig;
import com.sch.rfview.MyRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;
import com.fentavik.testing.Screens;

/** My actions (from the My tab): the user's fairs by kind, with their audit state. */
@RunWith(RobolectricTestRunner.class)
public class MyActionTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        TestApp.login("u1", "1");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void listsActionsByKindAndShowsTheAuditReason() {
        // Fair 7 has auditState 2 and a reason with addtime and log. Fair 8 has auditState 0 and
        // no reason.
        server.answer(ApiConfig.getInstance().myActionUrl, "[{\"eId\":7,\"eName\":\"秋季科技展\",\"eTime\":\"10月1日\","
                + "\"auditState\":2,\"reason\":{\"addtime\":\"9月20日\",\"log\":\"材料不全\"}},"
                + "{\"eId\":8,\"eName\":\"春季交流会\",\"auditState\":0}]");
        MyActionKindListActivity activity = Robolectric.buildActivity(MyActionKindListActivity.class).setup().get();
        TestApp.settle();
        // The first page requests its fairs with eStatus 3.
        assertEquals("3", server.lastForm(ApiConfig.getInstance().myActionUrl).get("eStatus"));

        ViewPager pager = activity.findViewById(R.id.vp_my_action);
        // Rows are read from the first fragment's own list view, not through the pager.
        MyRefreshRecyclerView list = activity.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.rv_com_recyclerview);
        View refused = Screens.row(list, 0);
        View waiting = Screens.row(list, 1);
        assertEquals("秋季科技展", text(refused, R.id.tv_my_action_item_title));
        assertEquals(activity.getString(R.string.check_no_pass), text(refused, R.id.tv_my_action_item_audit_state));
        assertEquals(activity.getString(R.string.wait_checking), text(waiting, R.id.tv_my_action_item_audit_state));
        // A waiting row hides both the reason view and the sign-up view.
        assertEquals(View.GONE, waiting.findViewById(R.id.tv_my_action_item_reson).getVisibility());
        assertEquals(View.GONE, waiting.findViewById(R.id.tv_my_action_item_sign_up).getVisibility());

        // The reason popup shows the reason's log and addtime, and its confirm button dismisses
        // it.
        Screens.tap(refused.findViewById(R.id.tv_my_action_item_reson));
        PopupWindow reason = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(reason.isShowing());
        assertEquals("材料不全", text(reason.getContentView(), R.id.tv_reason));
        assertEquals("9月20日", text(reason.getContentView(), R.id.tv_time));
        Screens.tap(reason.getContentView().findViewById(R.id.tv_confirm));
        assertTrue(!reason.isShowing());

        // Sign-up on a refused row reopens the wizard for that fair. Tapping a waiting row opens
        // the fair page instead. Both pass the fair id as a string.
        Screens.tap(refused.findViewById(R.id.tv_my_action_item_sign_up));
        Intent signUp = Screens.next(activity);
        assertEquals(RegistrationActionActivity.class.getName(), signUp.getComponent().getClassName());
        assertEquals("7", signUp.getStringExtra("com.fentavik.fairId"));
        Screens.tap(waiting);
        Intent fair = Screens.next(activity);
        assertEquals(FairDetailActivity.class.getName(), fair.getComponent().getClassName());
        assertEquals("8", fair.getStringExtra("com.fentavik.fairId"));

        // Moving to page index 2 and settling sends a new request with eStatus 5.
        pager.setCurrentItem(2);
        TestApp.settle();
        assertEquals("5", server.lastForm(ApiConfig.getInstance().myActionUrl).get("eStatus"));
    }
}
