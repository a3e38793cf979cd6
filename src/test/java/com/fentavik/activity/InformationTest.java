/*
 * Exercises the information screens by answering list and detail URLs from a local stub server and
 * tapping rows found by their shown text. These are the information centre, the main screen's
 * information tab, the message centre and notice list, the information detail with its policy
 * favourite and attachment bridge, and the questionnaire and featured lists. Row lookup lays the
 * window out at 1080×1920 and walks only visible, sized views on the current ViewPager page. It
 * then climbs to the nearest clickable ancestor and taps it. Taps that pass through ClickUtil are
 * preceded by a reset of its static tap times.
 */
package com.fentavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.activity.city.ArticleDetailActivity;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.myInterface.ArticleDetailH5Interface;
import com.fentavik.protocol.data.mode.PolicyInfor;
import com.fentavik.testing.ResPages;
import com.fentavik.testing.TestApp;
import com.fentavik.utils.ClickUtil;
import com.fentavik.utils.ImagePickerConfig;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.UserSession;

import localserver.LocalServer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;
import com.fentavik.testing.Screens;

/**
 * 资讯：资讯中心、信息中心与公告的列表，资讯详情（本地收藏类型 5、附件下载）。
 */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {

    /**
     * The detail answer: its url is what the WebView must load, and id 7 matches the single list
     * row.
     */
    private static final String DETAIL_JSON = "{\"id\":7,\"title\":\"Policy A\",\"url\":\"http://pages.test/news/7.html\"}";

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        UserSession.setLoginInfo(null);
        server = new LocalServer().start();
        // Every newsType gets this same one-row answer, so row "Policy A" exists on each tab. Tabs
        // are therefore told apart only by the newsType in the last posted form.
        server.answer(ApiConfig.getInstance().informationListUrl,
                "[{\"id\":7,\"title\":\"Policy A\",\"source\":\"Hall\"}]");
        server.answer(ApiConfig.getInstance().informationDetailUrl, DETAIL_JSON);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void informationCentreListsEachTabAndOpensDetail() {
        InformationCenterActivity activity = Robolectric.buildActivity(InformationCenterActivity.class,
                new Intent()).setup().get();
        TestApp.settle();
        // The centre's first tab requests newsType "service".
        assertEquals("service", server.lastForm(ApiConfig.getInstance().informationListUrl).get("newsType"));
        Intent detail = openRow(activity, "Policy A");
        assertEquals(InformationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the row id 7 and the current tab's type string.
        assertEquals(7, detail.getIntExtra("id", 0));
        assertEquals("service", detail.getStringExtra("type"));

        // 政策页签：请求政策列表，详情带上整条政策（收藏用）
        clickText(activity, "Policies");
        TestApp.settle();
        // Switching tabs must send a new list request with newsType "policy".
        assertEquals("policy", server.lastForm(ApiConfig.getInstance().informationListUrl).get("newsType"));
        detail = openRow(activity, "Policy A");
        assertEquals("policy", detail.getStringExtra("type"));
        assertEquals(7, ((PolicyInfor) detail.getSerializableExtra("com.fentavik.content")).id);

        // 标题栏右边的搜索
        Screens.tap(activity.findViewById(R.id.iv_title_bar_right_btn1));
        // getNextStartedActivity consumes started intents in order, so this reads the one the
        // search tap started.
        assertEquals(SearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void informationTabOpensNoticeAndPolicyDetails() {
        MainActivity main = MainTabsTest.startMain();
        Screens.tap(main.findViewById(R.id.rb_information));
        TestApp.settle();
        // On the main screen's information tab, the first page lists notices.
        assertEquals("notice", openRow(main, "Policy A").getStringExtra("type"));

        // 政策是第四个页签，详情带上整条政策
        clickText(main, "Policies");
        TestApp.settle();
        Intent detail = openRow(main, "Policy A");
        assertEquals("policy", detail.getStringExtra("type"));
        assertEquals(7, ((PolicyInfor) detail.getSerializableExtra("com.fentavik.content")).id);
    }

    @Test
    public void messageCentreAndNoticeListNotices() {
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class, new Intent())
                .setup().get();
        TestApp.settle();
        // The message centre opens on notices, and its Technology tab sends newsType "tec".
        assertEquals("notice", server.lastForm(ApiConfig.getInstance().informationListUrl).get("newsType"));
        assertEquals("notice", openRow(centre, "Policy A").getStringExtra("type"));
        clickText(centre, "Technology");
        TestApp.settle();
        assertEquals("tec", server.lastForm(ApiConfig.getInstance().informationListUrl).get("newsType"));

        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, new Intent()).setup().get();
        TestApp.settle();
        assertEquals("notice", server.lastForm(ApiConfig.getInstance().informationListUrl).get("newsType"));
        assertEquals("notice", openRow(notice, "Policy A").getStringExtra("type"));
    }

    @Test
    public void detailShowsArticleAndCollectWritesLocalRow() throws Exception {
        InformationDetailActivity activity = startPolicyDetail();
        Map<String, String> form = server.lastForm(ApiConfig.getInstance().informationDetailUrl);
        // Id 7 from the int extra is posted as the string "7", together with the intent's type.
        assertEquals("7", form.get("id"));
        assertEquals("policy", form.get("newsType"));
        WebView webView = (WebView) activity.findViewById(R.id.wv_information_detail);
        // The WebView loads the url field from the detail answer.
        assertEquals("http://pages.test/news/7.html", shadowOf(webView).getLastLoadedUrl());

        // 收藏是标题栏右边第一个按钮（政策才有）。游客先去登录
        ImageView collect = activity.findViewById(R.id.iv_title_bar_right_btn1);
        Screens.tap(collect);
        // As a guest, the collect tap starts the login screen for a result instead of writing
        // anything.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        TestApp.login("u1", "1");
        // After login, the helper toggles local favourite type 5 for "u1" under key "7", and the
        // stored text must include the policy title.
        assertTrue(ResPages.toggleLocalFavourite(activity, collect, 5, "u1", "7").contains("Policy A"));
    }

    @Test
    public void getFileDownloadsAttachmentThenOpensSavedCopy() throws Exception {
        // A separate server serves attachments and answers queued responses in order. The first
        // download receives the delayed body and the next request receives the 404. The second
        // getFile never reaches this server because the file is already saved.
        MockWebServer files = new MockWebServer();
        // The 500 ms body delay keeps the download dialog open long enough to be seen showing.
        files.enqueue(new MockResponse().setBody("PDF-BYTES").setBodyDelay(500, java.util.concurrent.TimeUnit.MILLISECONDS));
        files.enqueue(new MockResponse().setResponseCode(404));
        files.start();
        try {
            InformationDetailActivity activity = startPolicyDetail();
            WebView webView = (WebView) activity.findViewById(R.id.wv_information_detail);
            ArticleDetailH5Interface js = (ArticleDetailH5Interface) shadowOf(webView).getJavascriptInterface("keyiJs");
            // 页面给的地址可带前缀，取最后一个 http:// 起的部分
            String url = files.url("/files/report.pdf").toString();
            skipClickGuard();
            // 页面脚本在 WebView 自己的线程上调用 keyiJs.getFile
            Screens.onBridgeThread(() -> js.getFile("preview?src=" + url, "report.pdf", "pdf"));
            // Runs main-thread work posted from the bridge thread, so the download dialog is shown
            // before it is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            waitFor(() -> "download successfully".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("/files/report.pdf", files.takeRequest().getPath());
            // The saved name is the hash code of the attachment name plus its extension, so
            // "report.pdf" is saved as "report.pdf".hashCode() + ".pdf" in the download directory.
            File saved = new File(ImagePickerConfig.getDownloadDir(), "report.pdf".hashCode() + ".pdf");
            assertEquals("PDF-BYTES", new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8"));

            // 同名附件已在本地：直接打开，不再下载
            skipClickGuard();
            js.getFile(url, "report.pdf", "pdf");
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("application/pdf", view.getType());
            // A request count still at 1 proves the second call opened the saved copy without
            // downloading again.
            assertEquals(1, files.getRequestCount());

            // 链接有问题：提示，关掉下载框
            skipClickGuard();
            // A new name means no local copy exists, so this request reaches the server and gets
            // the queued 404.
            js.getFile(url, "missing.doc", "doc");
            waitFor(() -> "文档链接有问题".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Shuts the file server down even when an assertion fails.
            files.shutdown();
        }
    }

    @Test
    public void questionnaireListsBothTypesAndOpensDetailForUser() {
        server.answer(ApiConfig.getInstance().questionnaireListUrl,
                "[{\"ID\":5,\"title\":\"Survey A\",\"state\":\"open\",\"endtime\":\"2020-12-31\"}]");
        QuestionnaireActivity activity = Robolectric.buildActivity(QuestionnaireActivity.class, new Intent())
                .setup().get();
        TestApp.settle();
        // The questionnaire screen's first tab posts questiontype "0".
        assertEquals("0", server.lastForm(ApiConfig.getInstance().questionnaireListUrl).get("questiontype"));
        // 游客先去登录
        skipClickGuard();
        assertEquals(LoginActivity.class.getName(), openRow(activity, "Survey A").getComponent().getClassName());

        TestApp.login("u1", "1");
        skipClickGuard();
        Intent detail = openRow(activity, "Survey A");
        assertEquals(QuestionnaireDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The "from" extra equals the tab's questiontype: 0 here, and 1 after switching to vote.
        assertEquals(0, detail.getIntExtra("from", -1));
        assertEquals(5, detail.getIntExtra("id", 0));

        clickText(activity, "vote");
        TestApp.settle();
        assertEquals("1", server.lastForm(ApiConfig.getInstance().questionnaireListUrl).get("questiontype"));
        skipClickGuard();
        assertEquals(1, openRow(activity, "Survey A").getIntExtra("from", -1));
    }

    @Test
    public void choicenessListsGroupsAndOpensArticle() {
        // Three groups cover the three row shapes: one article with an HTML summary, three
        // articles, and one article with no summary.
        server.answer(ApiConfig.getInstance().choicenessListUrl, "[{\"createTime\":\"2020-05-01\","
                + "\"articleData\":[{\"id\":3,\"title\":\"Pick A\",\"summary\":\"<b>Short</b>\"}]},"
                + "{\"createTime\":\"2020-04-01\",\"articleData\":[{\"id\":4,\"title\":\"Pick B\"},"
                + "{\"id\":5,\"title\":\"Pick C\"},{\"id\":6,\"title\":\"Pick D\"}]},"
                + "{\"createTime\":\"2020-03-01\",\"articleData\":[{\"id\":7,\"title\":\"Pick E\"}]}]");
        ChoicenessActivity activity = Robolectric.buildActivity(ChoicenessActivity.class, new Intent())
                .setup().get();
        TestApp.settle();
        assertEquals("1", server.lastForm(ApiConfig.getInstance().choicenessListUrl).get("pageIndex"));
        // The group's createTime is shown as a header on the list.
        assertNotNull(shown(activity, "2020-05-01"));
        Intent article = openRow(activity, "Pick A");
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        // Article ids are passed on as strings under "com.fentavik.articleid", even though the
        // JSON holds numbers.
        assertEquals("3", article.getStringExtra("com.fentavik.articleid"));
        // 多篇一组：第一篇是封面，其后每篇一行
        assertEquals("6", openRow(activity, "Pick D").getStringExtra("com.fentavik.articleid"));
        // 单篇没有摘要
        assertEquals("7", openRow(activity, "Pick E").getStringExtra("com.fentavik.articleid"));
    }

    /** 精选列表为空时连点两下重试：第 1 页加载两次，每组仍只显示一次 */
    @Test
    public void choicenessLoadedTwiceFromPageOneShowsEachGroupOnce() {
        String url = ApiConfig.getInstance().choicenessListUrl;
        // An empty first answer leaves the screen in its empty state, where the retry taps are
        // made.
        server.answer(url, "[]");
        ChoicenessActivity activity = Robolectric.buildActivity(ChoicenessActivity.class, new Intent())
                .setup().get();
        TestApp.settle();
        View root = activity.getWindow().getDecorView();

        // The helper's result must be 3. After both retries load page one, the list must hold 2
        // items, so the one group is not duplicated.
        assertEquals(3, ResPages.retryTwice(server, url, root,
                "[{\"createTime\":\"2020-05-01\",\"articleData\":[{\"id\":3,\"title\":\"Pick A\",\"summary\":\"Short\"}]}]"));
        assertEquals(2, Screens.itemCount(root));
    }

    /** 如政策列表打开详情：id、type 与整条政策 */
    private InformationDetailActivity startPolicyDetail() {
        // Builds the same extras the policy list passes: the id, the type "policy", and the whole
        // record.
        PolicyInfor policy = new PolicyInfor();
        policy.id = 7;
        policy.title = "Policy A";
        Intent intent = new Intent().putExtra("id", 7).putExtra("type", "policy")
                .putExtra("com.fentavik.content", policy);
        InformationDetailActivity activity = Robolectric.buildActivity(InformationDetailActivity.class, intent)
                .setup().get();
        TestApp.settle();
        return activity;
    }

    /** ClickUtil keeps the last tap time in statics that outlive a test (the clock starts again each test). */
    static void skipClickGuard() {
        try {
            // Both static tap times are set to 0 through reflection; setLong(null, ...) works
            // because the fields are static. A missing field turns into an IllegalStateException
            // that fails the test.
            for (String name : new String[]{"lastClickTime", "lastDoubleClickTime"}) {
                java.lang.reflect.Field field = ClickUtil.class.getDeclaredField(name);
                field.setAccessible(true);
                field.setLong(null, 0);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives any condition up to ten seconds before failing with "timed out".
        assertTrue("timed out", waitFor(condition, 10000));
    }

    /** Runs the main looper until condition holds (true) or ms pass (false). */
    static boolean waitFor(Callable<Boolean> condition, long ms) throws Exception {
        // The deadline uses the wall clock. A condition that is already true returns at once
        // without idling the looper.
        long end = System.currentTimeMillis() + ms;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Idling runs main-thread tasks such as toasts posted by the download callback. The
            // sleep gives the background download thread time to progress between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return true;
    }

    /** Taps the list row that shows text and returns the screen it started. */
    static Intent openRow(android.app.Activity activity, String text) {
        clickText(activity, text);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Fails here if the tap started no screen at all.
        assertNotNull(next);
        return next;
    }

    /** Clicks the nearest clickable view around the shown view with this text. */
    static void clickText(android.app.Activity activity, String text) {
        View view = shown(activity, text);
        assertNotNull(text, view);
        // Climbs from the matched text view to its nearest clickable ancestor, which is the row or
        // tab that owns the click listener.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        Screens.tap(view);
    }

    /** Lays the screen out and returns the shown TextView with this text (on the current page), or null. */
    static View shown(android.app.Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        // A fixed exact layout gives every view a real size and position. Without it all widths
        // are 0 and find matches nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return find(root, text);
    }

    private static View find(View v, String text) {
        // Invisible or zero-sized views are skipped along with their subtrees, so text on hidden
        // tabs or on rows without space is never matched.
        if (v.getVisibility() != View.VISIBLE || v.getWidth() == 0 || v.getHeight() == 0) {
            return null;
        }
        // Only whole-text equality counts; a row whose text merely contains the search text is not
        // matched.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewPager) {
            // 只看当前页
            ViewPager pager = (ViewPager) v;
            for (int i = 0; i < pager.getChildCount(); i++) {
                // Pager pages sit side by side, one pager width apart. The shown page is the child
                // whose left edge equals currentItem × width; for example, item 2 at width 1080
                // starts at 2160.
                if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                    return find(pager.getChildAt(i), text);
                }
            }
            // If no child sits at the current position, the search of this pager ends with null.
            return null;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Searches depth-first in child order, so the first match found wins.
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
