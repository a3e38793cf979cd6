/*
 * Robolectric tests drive the dock detail screen against a local server. Each test signs a user
 * in, or leaves them signed out, then has open() answer the detail request with a JSON dock and
 * launch the screen with dock id 8. It then taps views and checks either the form fields posted to
 * the collect and reservation URLs or the screen started next. setUp and tearDown sign out around
 * every test, so a login from one test cannot carry into the next, and tearDown also stops the
 * server.
 */
package com.velmetia.multivideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentavik.testing.TestApp;
import com.ky.syntask.request.ApiConfig;
import com.velmetia.multivideo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import localserver.LocalServer;
import com.fentavik.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class MultiVideoDetailTest {

    /**
     * The JSON object is left without its closing brace: callers append either "}" alone or extra
     * fields plus "}", so one base dock serves every case. userId u2 makes that account the dock's
     * creator, which the last stage of gatesAndTheCreatorsReservations relies on when it signs in
     * as u2.
     */
    private static final String DOCK = "{\"dockId\":8,\"userId\":\"u2\",\"showName\":\"Wang\","
            + "\"dockTitle\":\"Battery meet\",\"dockState\":1,\"videoUserCount\":2";

    private LocalServer server;
    private ApiConfig api;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        api = ApiConfig.getInstance();
        TestApp.signOut();
    }

    @After
    public void tearDown() throws Exception {
        TestApp.signOut();
        server.shutdown();
    }

    /** 展会页、活动页和对接列表都只带对接 id 打开详情 */
    private MultiVideoDetailActivity open(String detailJson) {
        // The reply is set before the activity is built so the detail request made while the
        // screen starts finds it, and settle() lets that request finish before the caller reads
        // any views.
        server.answer(api.dockDetailUrl, detailJson);
        Intent intent = new Intent().putExtra("com.fentavik.int", 8);
        MultiVideoDetailActivity activity = Robolectric.buildActivity(MultiVideoDetailActivity.class, intent).setup().get();
        TestApp.settle();
        return activity;
    }

    /**
     * Returns null rather than throwing when nothing was started, so a gate that opens no screen
     * fails as a readable assertEquals mismatch.
     */
    private static String started(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void collectAndSignUpPost() {
        TestApp.login("u1", "1");
        MultiVideoDetailActivity activity = open(DOCK + "}");
        // The int extra 8 put in by open() reaches the server as the form string "8".
        assertEquals("8", server.lastForm(api.dockDetailUrl).get("dockId"));
        // 应用类型（武汉版）：随请求发出，标题栏按它配色、带返回箭头
        assertEquals("wuhan", server.lastForm(api.dockDetailUrl).get("applicationName"));
        assertEquals(R.drawable.arrow_left_white,
                shadowOf(((ImageView) activity.findViewById(R.id.iv_back)).getDrawable()).getCreatedFromResId());
        assertEquals("Battery meet", ((TextView) activity.findViewById(R.id.tv_dock_title)).getText().toString());

        Screens.tap(activity.findViewById(R.id.ll_collect));
        TestApp.settle();
        // A dock with no auditState still posts collectType "1" on the first tap.
        assertEquals("1", server.lastForm(api.collectUrl).get("collectType"));

        Screens.tap(activity.findViewById(R.id.tv_join_contact));
        // The sign-up form is a PopupWindow, not a Dialog, so it is taken from the application
        // shadow's latest popup rather than from ShadowDialog.
        PopupWindow signUp = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View form = signUp.getContentView();
        ((EditText) form.findViewById(R.id.et_name)).setText("Li Lei");
        ((EditText) form.findViewById(R.id.et_company_name)).setText("Wuhan Works");
        Screens.tap(form.findViewById(R.id.ll_submit));
        TestApp.settle();
        Map<String, String> sent = server.lastForm(api.reservationUrl);
        assertEquals("Li Lei", sent.get("trueName"));
        assertEquals("Wuhan Works", sent.get("companyName"));
        // The mobile number is never typed into the form; it is the signed-in user's number,
        // filled in by the screen.
        assertEquals("13800000000", sent.get("mobile"));
        // A plain dock posts actType "0"; exhibitionDockSignsUpAfterConfirm expects "1" once the
        // exhibition fields are present.
        assertEquals("0", sent.get("actType"));
        assertFalse(signUp.isShowing());
        // A successful sign-up closes the popup, opens the reservations list for the same dock id,
        // and raises the count to 已预约3人, one more than videoUserCount 2 in DOCK.
        Intent reservations = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReservationsActivity.class.getName(), reservations.getComponent().getClassName());
        assertEquals(8, reservations.getIntExtra("com.fentavik.int", -1));
        assertEquals("已预约3人", ((TextView) activity.findViewById(R.id.tv_join_number)).getText().toString().trim());
    }

    @Test
    public void approvedDockShowsCollectButtonThatCollects() {
        TestApp.login("u1", "1");
        MultiVideoDetailActivity activity = open(DOCK + ",\"auditState\":2}");
        Screens.tap(activity.findViewById(R.id.ll_collect));
        TestApp.settle();
        Map<String, String> sent = server.lastForm(api.collectUrl);
        assertEquals("8", sent.get("dockId"));
        assertEquals("1", sent.get("collectType"));
    }

    @Test
    public void shortNameIsCaughtAndNothingPosts() {
        TestApp.login("u1", "1");
        MultiVideoDetailActivity activity = open(DOCK + "}");
        Screens.tap(activity.findViewById(R.id.tv_join_contact));
        PopupWindow signUp = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View form = signUp.getContentView();
        ((EditText) form.findViewById(R.id.et_name)).setText("L");
        Screens.tap(form.findViewById(R.id.ll_submit));
        TestApp.settle();
        // A one-letter name is rejected by the screen, so nothing is posted to the reservation URL
        // and lastForm stays null.
        assertNull(server.lastForm(api.reservationUrl));
        Screens.tap(form.findViewById(R.id.iv_close));
        assertFalse(signUp.isShowing());
    }

    @Test
    public void exhibitionDockSignsUpAfterConfirm() {
        TestApp.login("u1", "1");
        // With exhId "5", eStatus 1 and isSignExh 1, join shows a confirm dialog instead of the
        // popup, and its right button posts the reservation directly.
        MultiVideoDetailActivity activity = open(DOCK + ",\"exhId\":\"5\",\"eStatus\":1,\"isSignExh\":1}");
        Screens.tap(activity.findViewById(R.id.tv_join_contact));
        Dialog confirm = ShadowDialog.getLatestDialog();
        Screens.tap(confirm.findViewById(R.id.tv_prompt_right));
        TestApp.settle();
        assertEquals("1", server.lastForm(api.reservationUrl).get("actType"));
    }

    @Test
    public void gatesAndTheCreatorsReservations() {
        // 未登录：去登录
        MultiVideoDetailActivity activity = open(DOCK + "}");
        Screens.tap(activity.findViewById(R.id.tv_join_contact));
        assertEquals("com.fentavik.activity.login.LoginActivity", started(activity));

        // 没有手机号：去绑定手机
        TestApp.login("u1", "1").mobile = "";
        activity = open(DOCK + "}");
        Screens.tap(activity.findViewById(R.id.tv_join_contact));
        assertEquals("com.fentavik.activity.login.BindMobileActivity", started(activity));

        // 未报名展会：先去报名展会
        TestApp.login("u1", "1");
        // isSignExh -1 means the user has not joined the exhibition, so confirming sends them to
        // exhibition registration with the exhId passed as the string extra "5".
        activity = open(DOCK + ",\"exhId\":\"5\",\"eStatus\":2,\"isSignExh\":-1}");
        Screens.tap(activity.findViewById(R.id.tv_join_contact));
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_prompt_right));
        Intent registration = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.fentavik.activity.action.RegistrationActionActivity", registration.getComponent().getClassName());
        assertEquals("5", registration.getStringExtra("com.fentavik.fairId"));

        // 发起人：查看预约
        TestApp.login("u2", "1");
        activity = open(DOCK + "}");
        Screens.tap(activity.findViewById(R.id.tv_join_contact));
        Intent reservations = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReservationsActivity.class.getName(), reservations.getComponent().getClassName());
        assertTrue(reservations.getBooleanExtra("com.fentavik.boolean", false));
        // The creator path only opens the list, in creator mode, and posts no reservation.
        assertNull(server.lastForm(api.reservationUrl));
    }
}
