/*
 * Tests the complaint screen reached the way a user reaches it. openFromChat opens a P2P chat,
 * taps the complaint entry by its text and builds FeedbackActivity from the intent that tap
 * started. It then settles, so the reason-list request has been answered. setUp clears any
 * leftover session, signs in a personal user and queues two reasons, and a test may replace that
 * answer before opening the screen. One test fills every field and attaches a gallery picture,
 * then checks the posted form and the toast. The other checks the validation toasts and that
 * nothing is posted.
 */
package com.netease.nim.uikit.business.session.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.fentavik.testing.TestApp;
import com.ky.syntask.request.ApiConfig;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Map;

import localserver.LocalServer;
import com.fentavik.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private LocalServer server;
    private ApiConfig api;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        api = ApiConfig.getInstance();
        // signOut first clears the static session state an earlier test may have left, and then u1
        // is signed in as a personal user.
        TestApp.signOut();
        TestApp.login("u1", "1");
        // Two reasons are queued, so spinner position 1 is Fraud in complaintPostsItsReason.
        server.answer(api.reportReasonUrl, "[{\"reportCode\":1,\"reportName\":\"Spam\"},{\"reportCode\":2,\"reportName\":\"Fraud\"}]");
    }

    @After
    public void tearDown() throws Exception {
        TestApp.signOut();
        server.shutdown();
    }

    /** 单聊界面“更多”里的投诉打开投诉界面 */
    private FeedbackActivity openFromChat() {
        NimUIKit.startP2PSession(RuntimeEnvironment.getApplication(), "u30");
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SessionActivity session = Robolectric.buildActivity(SessionActivity.class, chat).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // The complaint entry is found by its string resource text. found.get(0) throws if no view
        // carries that text.
        session.getWindow().getDecorView().findViewsWithText(found, session.getString(R.string.input_panel_complaint),
                View.FIND_VIEWS_WITH_TEXT);
        Screens.tap(found.get(0));
        Intent feedback = shadowOf(session).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, feedback).setup().get();
        // settle lets the reason-list request finish and fill the spinner before a test reads its
        // adapter.
        TestApp.settle();
        return activity;
    }

    @Test
    public void complaintPostsItsReason() {
        // 成功的回复带着要提示的话
        server.fail(api.submitReportUrl, 1, "Complaint received");
        FeedbackActivity activity = openFromChat();
        Spinner reasons = activity.findViewById(R.id.spinnerComplaintReason);
        assertEquals(2, reasons.getAdapter().getCount());
        // Position 1 selects Fraud, and the form must carry the reason's name, not its code 2, as
        // ReportReason.
        reasons.setSelection(1);
        TestApp.settle();
        ((EditText) activity.findViewById(R.id.etComplaintDescription)).setText("He asked me to pay a deposit.");
        ((EditText) activity.findViewById(R.id.etContactPhone)).setText("13800000000");
        // 证据图片：从相册选一张，提交时先上传
        Screens.tap(activity.findViewById(R.id.ivEvidence));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // Tapping the evidence view must start a gallery pick. Its result is then fed back by hand
        // with receiveResult.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://gallery/photos/7");
        // Serves three bytes for the picked URI, so the screen has content to copy into its own
        // directory before uploading.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Screens.tap(activity.findViewById(R.id.btnSubmit));
        // settle covers the picture upload and the complaint post that follows it.
        TestApp.settle();
        Map<String, String> sent = server.lastForm(api.submitReportUrl);
        assertEquals("Fraud", sent.get("ReportReason"));
        assertEquals("He asked me to pay a deposit.", sent.get("ReportContent"));
        assertEquals("13800000000", sent.get("Mobile"));
        // 相册的图先复制到应用目录，再上传；上传得到的地址随投诉发出
        assertTrue(sent.get("Images"), sent.get("Images").startsWith("file:"));
        // The toast shows the message queued with fail() above, taken from the server's reply.
        assertEquals("Complaint received", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingDescriptionOrPhoneIsCaught() {
        // 原因列表的回复没带数据：投诉界面照常打开
        server.answer(api.reportReasonUrl, "null");
        FeedbackActivity activity = openFromChat();
        // With both fields empty, the first tap stops at the description check. The phone check is
        // reached only after a description is set.
        Screens.tap(activity.findViewById(R.id.btnSubmit));
        assertEquals("请输入投诉描述", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.etComplaintDescription)).setText("Rude");
        Screens.tap(activity.findViewById(R.id.btnSubmit));
        assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
        // Settles first, so that if a request had started anyway it would be recorded; the null
        // lastForm therefore shows no complaint was posted.
        TestApp.settle();
        assertNull(server.lastForm(api.submitReportUrl));
    }
}
