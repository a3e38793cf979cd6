/*
 * Tests the city screens under Robolectric against a local HTTP server: each test scripts replies
 * per endpoint with server.answer or server.fail, builds the activity, and calls TestApp.settle so
 * pending requests finish. It then checks both the form the app posted (server.lastForm) and what
 * the views show. The openArticle helpers reach the article screen the way a user does, through
 * the notification list, so the detail intent comes from the list rather than being built by hand.
 * setUp starts a fresh server and logs in as u2 before every test, and tearDown shuts that server
 * down afterwards.
 */
package com.fentavik.activity.city;

import static com.fentavik.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fentavik.R;
import com.fentavik.activity.hall.TecDetailActivity;
import com.fentavik.testing.ResPages;
import com.fentavik.testing.Screens;
import com.fentavik.testing.TestApp;
import com.ky.syntask.request.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class CityTest {

    /**
     * Deliberately left unclosed: callers append either a receiptType field plus "}" or just "}".
     * Its counts (praise 7, reply 3, collect 2) are the baselines that the tests expect to change
     * to 8, 4 and 3.
     */
    private static final String ARTICLE = "{\"title\":\"园区通知\",\"articleDetailUrl\":\"http://localhost/article/15.html\","
            + "\"replySum\":3,\"praiseSum\":7,\"collectSum\":2,\"isPraise\":\"0\",\"isCollect\":\"0\"";

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        TestApp.login("u2", "1");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** ArticleDetailActivity as the local notification list opens it, its detail with receiptType. */
    private ArticleDetailActivity openArticle(String receiptType) {
        // The detail reply must be scripted before the list is opened, because the detail screen
        // requests it while it is being set up and settled.
        server.answer(ApiConfig.getInstance().articleDetailUrl, ARTICLE + ",\"receiptType\":\"" + receiptType + "\"}");
        return openArticle();
    }

    /** ArticleDetailActivity as the local notification list opens it, its detail as the server answers it. */
    private ArticleDetailActivity openArticle() {
        // The list item's content carries HTML markup and a createTime with seconds. The seconds
        // are expected to be dropped in the row, so "09:30:00" shows as "09:30".
        server.answer(ApiConfig.getInstance().localNotificationUrl,
                "[{\"id\":15,\"title\":\"园区通知\",\"content\":\"<b>停电</b>检修\",\"createTime\":\"2020-03-02 09:30:00\"}]");
        LocalNotificationActivity list = Robolectric.buildActivity(LocalNotificationActivity.class).setup().get();
        TestApp.settle();
        View root = list.getWindow().getDecorView();
        // Row 0 is the time row and row 1 is the notification itself, which is why the tap below
        // goes to row 1.
        assertEquals("2020-03-02 09:30", text(Screens.row(root, 0), R.id.tv_common_time));
        Screens.tap(Screens.row(root, 1).findViewById(R.id.ll_local_notification));
        // The tap only records the intent. Building ArticleDetailActivity from that same intent
        // carries the article id the list chose, which the detail request's articleId "15" then
        // proves.
        Intent intent = shadowOf(list).getNextStartedActivity();
        ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        TestApp.settle();
        return article;
    }

    /** The empty notification list's retry tapped twice loads page 1 twice: each notification still shows once. */
    @Test
    public void notificationsLoadedTwiceFromPageOneShowOnce() {
        String url = ApiConfig.getInstance().localNotificationUrl;
        // An empty first page makes the list show its retry view; retryTwice then supplies one
        // notification and taps retry twice.
        server.answer(url, "[]");
        LocalNotificationActivity list = Robolectric.buildActivity(LocalNotificationActivity.class).setup().get();
        TestApp.settle();
        View root = list.getWindow().getDecorView();

        // The expected 3 matches one empty first load plus one load per retry.
        assertEquals(3, ResPages.retryTwice(server, url, root,
                "[{\"id\":15,\"title\":\"园区通知\",\"content\":\"停电\",\"createTime\":\"2020-03-02 09:30:00\"}]"));
        // Two rows, not three: the second page-1 result must replace the list rather than append
        // to it, leaving one time row and one notification row.
        assertEquals(2, Screens.itemCount(root));
        assertEquals("2020-03-02 09:30", text(Screens.row(root, 0), R.id.tv_common_time));
        assertEquals("园区通知", text(Screens.row(root, 1), R.id.tv_notification_title));
    }

    @Test
    public void articlePraiseReplyAndJoinPost() {
        // receiptType "1" makes the receipt button open the join form. The next test covers "2"
        // (written answer) and "0" (plain receipt).
        ArticleDetailActivity article = openArticle("1");
        assertEquals("15", server.lastForm(ApiConfig.getInstance().articleDetailUrl).get("articleId"));
        assertEquals("http://localhost/article/15.html",
                shadowOf((android.webkit.WebView) article.findViewById(R.id.wv_com_webview)).getLastLoadedUrl());

        Screens.tap(article.findViewById(R.id.tv_article_parise));
        TestApp.settle();
        assertEquals("15", server.lastForm(ApiConfig.getInstance().articlePraiseUrl).get("articleId"));
        // The praise count is raised locally after the post, going from praiseSum 7 to 8.
        assertEquals("8", text(article.getWindow().getDecorView(), R.id.tv_article_parise));

        Screens.tap(article.findViewById(R.id.tv_article_recomment));
        ((EditText) article.findViewById(R.id.etReply)).setText("支持\n一下");
        // The newline typed in the reply is expected to be stripped, so "支持\n一下" is posted as
        // "支持一下".
        Screens.tap(article.findViewById(R.id.sendBtn));
        TestApp.settle();
        Map<String, String> reply = server.lastForm(ApiConfig.getInstance().articleReplyUrl);
        assertEquals("15", reply.get("articleId"));
        assertEquals("支持一下", reply.get("content"));
        // The reply count goes from replySum 3 to 4, and the reply input bar is hidden again after
        // sending.
        assertEquals("4", text(article.getWindow().getDecorView(), R.id.tv_article_recomment));
        assertEquals(View.GONE, article.findViewById(R.id.rl_article_detail_input).getVisibility());

        Screens.tap(article.findViewById(R.id.btn_article_receipt));
        Intent join = shadowOf(article).getNextStartedActivity();
        assertEquals(JoinResponseActivity.class.getName(), join.getComponent().getClassName());
        JoinResponseActivity form = Robolectric.buildActivity(JoinResponseActivity.class, join).setup().get();
        EditText name = (EditText) form.findViewById(R.id.et_join_response_personName);
        // The user types into the form (Robolectric keeps the activity's focus apart from the views').
        shadowOf(form).setCurrentFocus(name);
        name.setText("张三");
        ((EditText) form.findViewById(R.id.et_join_response_contactWay)).setText("13912345678");
        ((EditText) form.findViewById(R.id.et_join_response_companyName)).setText("光谷科技");
        // The title bar's right button submits the form. The fields map as personName to contacts,
        // contactWay to phone and companyName to unit, all tagged with articleId 15.
        Screens.tap(form.findViewById(R.id.tv_title_bar_right));
        TestApp.settle();

        Map<String, String> sent = server.lastForm(ApiConfig.getInstance().joinResponseUrl);
        assertEquals("15", sent.get("articleId"));
        assertEquals("张三", sent.get("contacts"));
        assertEquals("13912345678", sent.get("phone"));
        assertEquals("光谷科技", sent.get("unit"));
        // A successful submit finishes the form screen.
        assertTrue(form.isFinishing());
    }

    @Test
    public void receiptTypeDecidesHowTheReaderAnswers() {
        // receiptType "2" routes the receipt button to ArticleWordsRespActivity instead of posting
        // anything.
        ArticleDetailActivity words = openArticle("2");
        Screens.tap(words.findViewById(R.id.btn_article_receipt));
        Intent intent = shadowOf(words).getNextStartedActivity();
        assertEquals(ArticleWordsRespActivity.class.getName(), intent.getComponent().getClassName());
        ArticleWordsRespActivity resp = Robolectric.buildActivity(ArticleWordsRespActivity.class, intent).setup().get();
        ((EditText) resp.findViewById(R.id.et_zone_article_word_reply)).setText("  收到  ");
        Screens.tap(resp.findViewById(R.id.tv_title_bar_right));
        TestApp.settle();
        // The surrounding spaces are trimmed before posting, and the answer goes to
        // articleReplyUrl, the same endpoint the detail screen's reply box uses.
        assertEquals("收到", server.lastForm(ApiConfig.getInstance().articleReplyUrl).get("content"));
        assertTrue(resp.isFinishing());

        // Reopening re-scripts the detail with receiptType "0". That tap posts the receipt
        // directly and starts no screen, so lastForm reflects the newest post.
        ArticleDetailActivity plain = openArticle("0");
        Screens.tap(plain.findViewById(R.id.btn_article_receipt));
        TestApp.settle();
        assertEquals("15", server.lastForm(ApiConfig.getInstance().articleReceiptUrl).get("articleId"));
    }

    @Test
    public void replyAfterTheDetailFailedToLoadIsStillConfirmed() {
        // The detail request fails with code 0, so the article's counts are never filled in. The
        // reply box must still post and confirm with the reply_successfully toast.
        server.fail(ApiConfig.getInstance().articleDetailUrl, 0, "稍后再试");
        // This uses the helper without a receiptType so that the failure scripted above is not
        // replaced by an answer.
        ArticleDetailActivity article = openArticle();

        Screens.tap(article.findViewById(R.id.tv_article_recomment));
        ((EditText) article.findViewById(R.id.etReply)).setText("收到");
        Screens.tap(article.findViewById(R.id.sendBtn));
        TestApp.settle();

        assertEquals("收到", server.lastForm(ApiConfig.getInstance().articleReplyUrl).get("content"));
        assertEquals(article.getString(R.string.reply_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, article.findViewById(R.id.rl_article_detail_input).getVisibility());
    }

    @Test
    public void detailWithoutReceiptTypePostsTheReceipt() {
        // With no receiptType key at all, the receipt button behaves as it does for "0" and posts
        // the receipt.
        server.answer(ApiConfig.getInstance().articleDetailUrl, ARTICLE + "}");
        ArticleDetailActivity article = openArticle();

        Screens.tap(article.findViewById(R.id.btn_article_receipt));
        TestApp.settle();

        assertEquals("15", server.lastForm(ApiConfig.getInstance().articleReceiptUrl).get("articleId"));
    }

    @Test
    public void collectSendsTheStateItChangesFrom() {
        ArticleDetailActivity article = openArticle("0");
        View collect = article.findViewById(R.id.tv_article_collect);

        Screens.tap(collect);
        TestApp.settle();
        assertEquals("0", server.lastForm(ApiConfig.getInstance().articleCollectUrl).get("type"));
        assertEquals("3", text(article.getWindow().getDecorView(), R.id.tv_article_collect));

        Screens.tap(collect);
        TestApp.settle();
        assertEquals("1", server.lastForm(ApiConfig.getInstance().articleCollectUrl).get("type"));
        assertEquals("2", text(article.getWindow().getDecorView(), R.id.tv_article_collect));

        // After a failed collect request the count stays at 2, so the shown count changes only
        // when the server succeeds.
        server.fail(ApiConfig.getInstance().articleCollectUrl, 0, "稍后再试");
        Screens.tap(collect);
        TestApp.settle();
        assertEquals("2", text(article.getWindow().getDecorView(), R.id.tv_article_collect));
    }

    @Test
    public void localFairListOpensAFair() {
        // LocalFairActivity loads from the same fairListUrl as the main fair list; the numeric eId
        // 6 must arrive as the string extra "6".
        server.answer(ApiConfig.getInstance().fairListUrl, "[{\"eId\":6,\"eName\":\"本地成果展\",\"eStatus\":5,\"sponsor\":\"科技局\"}]");
        LocalFairActivity activity = Robolectric.buildActivity(LocalFairActivity.class).setup().get();
        TestApp.settle();

        View row = Screens.row(activity.getWindow().getDecorView(), 0);
        assertEquals("本地成果展", text(row, R.id.tv_fair_title));
        Screens.tap(row.findViewById(R.id.touch_helper_item));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(FairDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("6", detail.getStringExtra("com.fentavik.fairId"));
    }

    @Test
    public void serviceMallOpensAService() {
        // jiaoyifangshi is a nested object, and only its name field is expected in the row.
        server.answer(ApiConfig.getInstance().serviceMallListUrl,
                "[{\"id\":4,\"title\":\"专利代理\",\"leixing\":\"知识产权\",\"jiaoyifangshi\":{\"name\":\"面议\"}}]");
        ServiceMallActivity activity = Robolectric.buildActivity(ServiceMallActivity.class).setup().get();
        TestApp.settle();

        // The first load asks for page 1 through the pageindex field.
        assertEquals("1", server.lastForm(ApiConfig.getInstance().serviceMallListUrl).get("pageindex"));
        View row = Screens.row(activity.getWindow().getDecorView(), 0);
        assertEquals("面议", text(row, R.id.tv_service_mall_list_item_jiaoyifangshi));
        Screens.tap(row.findViewById(R.id.ll_item));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TecDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", detail.getStringExtra("com.fentavik.tecId"));
        // A service opens the shared TecDetailActivity with its id as a string and tecType "tec".
        assertEquals("tec", detail.getStringExtra("com.fentavik.tecType"));
    }

    @Test
    public void serviceMallListsAServiceWithoutTradingWay() {
        // A service with no jiaoyifangshi object must still list, showing empty text in that
        // field.
        server.answer(ApiConfig.getInstance().serviceMallListUrl, "[{\"id\":4,\"title\":\"专利代理\"}]");
        ServiceMallActivity activity = Robolectric.buildActivity(ServiceMallActivity.class).setup().get();
        TestApp.settle();

        View row = Screens.row(activity.getWindow().getDecorView(), 0);
        assertEquals("", text(row, R.id.tv_service_mall_list_item_jiaoyifangshi));
    }
}
