/*
 * Checks screens that show web pages, along with the JavaScript interfaces their pages call. These
 * are the generic web screen with its title and consult button, and the customer service screen
 * with its channel url, JsBridge store and file chooser. They also include the fixed portal,
 * questionnaire and vote pages, and the antiepidemic page's jump to a result detail. Interfaces
 * are fetched from the WebView shadow by their registered names, keyiJs and Android, and called
 * directly as page script would call them. setUp only clears the login; no LocalServer is used.
 */
package com.fentavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.myInterface.AntiepidemicH5Interface;
import com.fentavik.myInterface.JsTribeRemindInterface;
import com.fentavik.myInterface.JsWebViewInterface;
import com.fentavik.myInterface.PolicyH5Interface;
import com.fentavik.testing.TestApp;
import com.fentavik.web.JsBridge;
import com.imnjh.imagepicker.activity.PhotoPickerActivity;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import com.fentavik.testing.Screens;

/**
 * 网页界面：各自载入给定的地址，页面脚本经 JS 接口调用本地功能。
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    @Before
    public void setUp() {
        UserSession.setLoginInfo(null);
    }

    @Test
    public void webViewLoadsGivenUrlAndPageSetsTitle() throws Exception {
        // 如关于我们打开协议页
        Intent intent = new Intent().putExtra("com.fentavik.string", "http://pages.test/agreement.html")
                .putExtra("title", "Agreement");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.wv_com_webview);
        assertEquals("http://pages.test/agreement.html", shadowOf(webView).getLastLoadedUrl());
        TextView title = (TextView) activity.findViewById(R.id.tv_title_bar_title);
        assertEquals("Agreement", title.getText().toString());
        // With a plain title the bottom bar stays hidden; the next test shows the patent apply
        // title turning it on.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bottom).getVisibility());

        // 页面脚本在 WebView 自己的线程上调用 keyiJs.setTitle
        final JsWebViewInterface js = (JsWebViewInterface) shadowOf(webView).getJavascriptInterface("keyiJs");
        Screens.onBridgeThread(() -> js.setTitle("Terms of use"));
        // Settled before the title is read, since the call came from a thread other than the main
        // one.
        TestApp.settle();
        assertEquals("Terms of use", title.getText().toString());
    }

    @Test
    public void applyPageConsultButtonOpensCustomerService() {
        // The bottom bar shows for the patent apply title from resources, and its chat button
        // opens ServerActivity with the customer service url.
        String title = RuntimeEnvironment.getApplication().getString(R.string.patent_apply);
        Intent intent = new Intent().putExtra("com.fentavik.string", "http://pages.test/patent.html")
                .putExtra("title", title);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottom).getVisibility());
        InformationTest.skipClickGuard();
        Screens.tap(activity.findViewById(R.id.talkBtn));
        Intent service = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServerActivity.class.getName(), service.getComponent().getClassName());
        assertEquals(ApiConfig.getInstance().customerServiceUrl, service.getStringExtra("com.fentavik.string"));
    }

    @Test
    public void customerServiceLoadsChannelUrlAndBridgeStoresData() {
        TestApp.login("u1", "1");
        Intent intent = new Intent().putExtra("com.fentavik.string", ApiConfig.getInstance().customerServiceUrl)
                .putExtra("title", "service");
        ServerActivity activity = Robolectric.buildActivity(ServerActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.wv);
        // The logged-in user id u1 and Fentavikapp, joined by +, are appended to serviceUrl as
        // custom_channel.
        assertEquals(ApiConfig.getInstance().serviceUrl + "&custom_channel=u1+Fentavikapp",
                shadowOf(webView).getLastLoadedUrl());

        // window.Android：写入的数据读得回来，openAndroid 关闭客服页
        JsBridge bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("Android");
        // Before any write, giveInformation returns an empty string; after writeData it returns
        // exactly the JSON written.
        assertEquals("", bridge.giveInformation(""));
        bridge.writeData("{\"visitor\":\"u1\"}");
        assertEquals("{\"visitor\":\"u1\"}", bridge.giveInformation(""));
        // openAndroid closes the customer service screen.
        bridge.openAndroid("");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customerServiceFileChooserHandsPickedImageToPage() {
        // Storage and camera are both granted, so the chooser goes on to the picker; the next test
        // leaves camera out.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ServerActivity activity = Robolectric.buildActivity(ServerActivity.class,
                new Intent().putExtra("com.fentavik.string", ApiConfig.getInstance().customerServiceUrl))
                .setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.wv);
        // A one-slot array lets the lambda keep the last value handed to the page, including null.
        final Uri[][] given = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> given[0] = value;

        // onShowFileChooser returns true, keeping the callback, and starts PhotoPickerActivity for
        // a result.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                PhotoPickerActivity.EXTRA_RESULT_SELECTION, new ArrayList<>(Arrays.asList("/sdcard/a.jpg"))));
        assertEquals(Uri.fromFile(new java.io.File("/sdcard/a.jpg")), given[0][0]);

        // 取消选图：也要回给页面（null），页面才能再次选择
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null));
        picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        // The cancel result overwrites the slot with null, which shows the callback was answered.
        assertNull(given[0]);
    }

    @Test
    public void customerServiceFileChooserWithoutCameraPermissionAnswersThePageAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ServerActivity activity = Robolectric.buildActivity(ServerActivity.class,
                new Intent().putExtra("com.fentavik.string", ApiConfig.getInstance().customerServiceUrl))
                .setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.wv);
        // A list records every answer, so one null entry shows the page was answered exactly once.
        final ArrayList<Uri[]> given = new ArrayList<>();
        ValueCallback<Uri[]> callback = given::add;

        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null));

        // 相机权限未授予：页面立刻收到 null，之后才能再次选择
        assertEquals(1, given.size());
        assertNull(given.get(0));
    }

    @Test
    public void fixedPagesLoadTheirAddresses() {
        PlatformDataActivity platform = Robolectric.buildActivity(PlatformDataActivity.class, new Intent())
                .setup().get();
        // The platform page needs no extras; its address is fixed.
        assertEquals("http://www.portal.example/weixin/tongji/detail.aspx",
                shadowOf((WebView) platform.findViewById(R.id.wv_com_webview)).getLastLoadedUrl());

        // 问卷详情（如问卷列表打开）：问卷与投票各有地址，带上用户
        TestApp.login("u1", "1");
        QuestionnaireDetailActivity survey = Robolectric.buildActivity(QuestionnaireDetailActivity.class,
                new Intent().putExtra("from", 0).putExtra("id", 5)).setup().get();
        // from 0 picks the questionnaire address and from 1 the vote list. Both append the given
        // id and the logged-in userId as query parameters.
        assertEquals("https://www.portal.example/weixin/wenjuan/detail.aspx?id=5&userId=u1",
                shadowOf((WebView) survey.findViewById(R.id.wv_com_webview)).getLastLoadedUrl());
        QuestionnaireDetailActivity vote = Robolectric.buildActivity(QuestionnaireDetailActivity.class,
                new Intent().putExtra("from", 1).putExtra("id", 6)).setup().get();
        assertEquals("https://www.portal.example/weixin/vote/list.aspx?id=6&userId=u1",
                shadowOf((WebView) vote.findViewById(R.id.wv_com_webview)).getLastLoadedUrl());
        // The vote page also sets its title to vote.
        assertEquals("vote", ((TextView) vote.findViewById(R.id.tv_title_bar_title)).getText().toString());
    }

    @Test
    public void antiepidemicLoadsPageAndOpensTechnologyDetail() {
        Intent intent = new Intent().putExtra("com.fentavik.string", "http://pages.test/antiepidemic.html")
                .putExtra("title", "Antiepidemic");
        AntiepidemicActivity activity = Robolectric.buildActivity(AntiepidemicActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.wv_com_webview);
        assertEquals("http://pages.test/antiepidemic.html", shadowOf(webView).getLastLoadedUrl());

        ((AntiepidemicH5Interface) shadowOf(webView).getJavascriptInterface("keyiJs")).tecDetail("12");
        // tecDetail opens a result detail with the given id as a String extra and type 0.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultsAndDemandsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("12", detail.getStringExtra("id"));
        assertEquals(0, detail.getIntExtra("type", -1));
    }

    /** No screen adds these two (no implementation in the app): every method must be callable from page JS. */
    @Test
    public void unhostedBridgesExposeEveryMethodToPageScript() {
        // Reflection checks that each declared method of the two interfaces carries
        // @JavascriptInterface; WebView on API 17 and above exposes only annotated methods to page
        // script. The assertion message is the method's signature, so a failure names the method
        // missing the annotation.
        for (Class<?> bridge : new Class<?>[]{PolicyH5Interface.class, JsTribeRemindInterface.class}) {
            for (Method method : bridge.getDeclaredMethods()) {
                assertTrue(method.toString(), method.isAnnotationPresent(JavascriptInterface.class));
            }
        }
    }
}
