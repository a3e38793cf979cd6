/*
 * Robolectric tests for OfflineActionActivity's JavaScript bridge, the OfflineInterface the page
 * reaches as keyiJs. setUp logs in u3, opens the activity on a page URL and takes the bridge from
 * the shadow WebView, so tests call it as the page would. Most bridge calls start a screen or show
 * a dialog; answer or receiveResult plays the result back, and the test then reads the javascript:
 * URL the activity loaded to report it to the page. The server supplies the user-info and upload
 * replies.
 */
package com.fentavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.fentavik.R;
import com.fentavik.activity.login.BindMobileActivity;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.myInterface.OfflineInterface;
import com.fentavik.testing.TestApp;
import com.imnjh.imagepicker.activity.PhotoPickerActivity;
import com.ky.syntask.request.ApiConfig;
import com.netease.nim.uikit.business.session.activity.SessionActivity;
import com.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;


import cn.sharesdk.onekeyshare.OnekeyShare;
import localserver.LocalServer;
import com.fentavik.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class OfflineActionTest {

    private LocalServer server;
    private OfflineActionActivity activity;
    private ShadowActivity shadowActivity;
    private ShadowWebView page;
    private OfflineInterface js;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        TestApp.login("u3", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfflineActionActivity.class)
                .putExtra("com.fentavik.string", "http://localhost/offline/act?id=5&userId=u3");
        activity = Robolectric.buildActivity(OfflineActionActivity.class, intent).setup().get();
        shadowActivity = shadowOf(activity);
        page = shadowOf((WebView) activity.findViewById(R.id.wv_com_webview));
        js = (OfflineInterface) page.getJavascriptInterface("keyiJs");
    }

    @After
    public void tearDown() throws Exception {
        // CaptureActivity keeps the scan text statically; clearing it keeps it out of later tests.
        CaptureActivity.setScanText(null);
        server.shutdown();
    }

    /** The screen the page's call started, answered with resultCode and data. */
    private Intent answer(int resultCode, Intent data) {
        // Takes the newest queued start, so it must follow right after the bridge call that caused
        // it.
        Intent started = shadowActivity.getNextStartedActivity();
        shadowActivity.receiveResult(started, resultCode, data);
        return started;
    }

    @Test
    public void pageCallsDoWhatTheySay() {
        assertEquals("http://localhost/offline/act?id=5&userId=u3", page.getLastLoadedUrl());
        // Both values come from the login in setUp.
        assertEquals("u3", js.getUserId());
        assertEquals("13800000000", js.getPhone());

        js.toLogin();
        assertEquals(LoginActivity.class.getName(), answer(Activity.RESULT_OK, null).getComponent().getClassName());
        // A successful login makes the page reload through refreshPage.
        assertEquals("javascript:refreshPage()", page.getLastLoadedUrl());

        js.toBindPhone();
        Intent bind = answer(Activity.RESULT_OK, null);
        assertEquals(BindMobileActivity.class.getName(), bind.getComponent().getClassName());
        // Returning from binding passes the logged-in phone number back into the page.
        assertEquals("javascript:backPhone('13800000000')", page.getLastLoadedUrl());

        js.scanQRcode();
        Intent scan = shadowActivity.getNextStartedActivity();
        assertEquals(CaptureActivity.FROM_WEB, scan.getIntExtra("from", 0));
        // The scanner returns this text; its quotes must be escaped inside the JavaScript string,
        // so act-"9" arrives as "act-\"9\"".
        CaptureActivity.setScanText("act-\"9\"");
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The capture screen's own result code and intent are replayed to the web screen.
        shadowActivity.receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("javascript:getQRcodeContent(\"act-\\\"9\\\"\")", page.getLastLoadedUrl());

        // With these granted, the picker and the dial start without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE);
        js.pickImage();
        assertEquals(PhotoPickerActivity.class.getName(),
                shadowActivity.getNextStartedActivity().getComponent().getClassName());

        js.callTellPhone("027-88886666");
        // The call starts only after the confirm dialog's right button.
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_prompt_right));
        Intent call = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:027-88886666", call.getDataString());

        js.share("路演沙龙", "欢迎参加", "http://localhost/share/5", "http://localhost/img/5.jpg");
        assertEquals("http://localhost/share/5", OnekeyShare.lastShown.url);
        // Completing the share makes the page count it through addShareNum.
        OnekeyShare.lastShown.callback.onComplete(null, 0, null);
        assertEquals("javascript:addShareNum()", page.getLastLoadedUrl());

        js.searchActList("http://localhost/offline/list?kw=ai");
        // Search closes this screen and returns the search URL to its caller in the "url" extra.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowActivity.getResultCode());
        assertEquals("http://localhost/offline/list?kw=ai", shadowActivity.getResultIntent().getStringExtra("url"));
    }

    @Test
    public void chatWithTheSponsorLooksTheUserUpFirst() {
        server.answer(ApiConfig.getInstance().userInfoUrl, "{\"showName\":\"主办方\",\"facePhoto\":\"\"}");
        js.toChat("sponsor8");
        // The chat opens only after the user-info reply, so pending requests are settled first.
        TestApp.settle();

        assertEquals("sponsor8", server.lastForm(ApiConfig.getInstance().userInfoUrl).get("userName"));
        Intent chat = shadowActivity.getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("sponsor8", chat.getStringExtra(SessionActivity.EXTRA_ACCOUNT));
    }

    @Test
    public void aRefusedPhotoUploadShowsTheServersReason() throws Exception {
        // The upload fails with code 0 and the server's message, which the test expects to see as
        // the toast.
        server.fail(ApiConfig.getInstance().uploadUrl, 0, "图片过大");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        js.pickImage();
        Screens.pickPhoto(activity);

        // The toast appears only after the upload reply, so the test waits for it.
        Screens.waitUntil(() -> "图片过大".equals(ShadowToast.getTextOfLatestToast()));
    }
}
