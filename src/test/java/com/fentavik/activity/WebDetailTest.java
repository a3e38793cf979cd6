/*
 * Checks the H5 detail screens for results, demands, companies and patents. Each screen is opened
 * with the extras its list adapter passes. The tests check the id sent to the detail endpoint, the
 * url loaded into the WebView, the title set by page script, chat with the publisher, and
 * favourites. Result favourites go to the server through the collect and cancel urls, while
 * patents keep a local row. Each test gets a fresh LocalServer and starts logged out.
 */
package com.fentavik.activity;

import static com.fentavik.testing.ResPages.chatOpens;
import static com.fentavik.testing.ResPages.tap;
import static com.fentavik.testing.ResPages.toggleServerFavourite;
import static com.fentavik.testing.ResPages.toggleLocalFavourite;
import static com.fentavik.testing.ResPages.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.myInterface.JsWebViewInterface;
import com.fentavik.protocol.data.mode.AchievementInfo;
import com.fentavik.protocol.data.mode.CompanyDetailInfo;
import com.fentavik.protocol.data.mode.DemandInfo;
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


import localserver.LocalServer;

/**
 * Detail pages shown as H5: results and demands, company and patent.
 */
@RunWith(RobolectricTestRunner.class)
public class WebDetailTest {
    private LocalServer server;
    private final ApiConfig api = ApiConfig.getInstance();

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        UserSession.setLoginInfo(null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Reads the url last loaded into the WebView with id wv_com_webview, which each screen here
     * uses.
     */
    private static String loadedUrl(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.wv_com_webview)).getLastLoadedUrl();
    }

    /** As AchievementListAdapter (type 0) and DemandListAdapter (type 1) open a detail. */
    private ResultsAndDemandsDetailActivity openResult(int type, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultsAndDemandsDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        // Type 0 takes an AchievementInfo and type 1 a DemandInfo as content. The id is passed as
        // a String extra, not an int.
        intent.putExtra("com.fentavik.content", type == 0 ? new AchievementInfo() : new DemandInfo());
        ResultsAndDemandsDetailActivity a = Robolectric.buildActivity(ResultsAndDemandsDetailActivity.class, intent)
                .setup().get();
        TestApp.settle();
        return a;
    }

    @Test
    public void resultDetailShowsItsPageAndChatsWithThePublisher() {
        TestApp.login("u1", "1");
        server.answer(api.resultDetailUrl, "{\"id\":\"81\",\"userId\":\"p5\",\"url\":\"http://localhost/r81\"}");
        // The publisher lookup must send the detail reply's userId, p5, as the form field
        // userName.
        server.answer(api.getUserInfoUrl, "{\"userId\":\"p5\"}");
        ResultsAndDemandsDetailActivity a = openResult(0, "81");

        assertEquals("81", server.lastForm(api.resultDetailUrl).get("id"));
        assertEquals("http://localhost/r81", loadedUrl(a));
        assertEquals("p5", server.lastForm(api.getUserInfoUrl).get("userName"));

        tap(a.findViewById(R.id.talkBtn));
        chatOpens(a, "p5");
    }

    @Test
    public void demandDetailShowsItsPage() {
        // No login here; the demand test checks only the request and the loaded page.
        server.answer(api.demandsDetailUrl, "{\"userId\":\"p6\",\"url\":\"http://localhost/d12\"}");
        ResultsAndDemandsDetailActivity a = openResult(1, "12");

        assertEquals("12", server.lastForm(api.demandsDetailUrl).get("id"));
        assertEquals("http://localhost/d12", loadedUrl(a));
    }

    @Test
    public void resultFavouriteAddsThenCancelsOnTheServer() {
        TestApp.login("u1", "1");
        // isfavorite false means the toggle starts from not favourited, for result 81.
        server.answer(api.resultDetailUrl, "{\"id\":\"81\",\"url\":\"http://localhost/r81\",\"isfavorite\":false}");
        ResultsAndDemandsDetailActivity a = openResult(0, "81");
        ImageView collect = a.findViewById(R.id.iv_title_bar_right_btn1);

        assertEquals("tec", toggleServerFavourite(server, collect, api.collectUrl, api.cancelCollectUrl, "81"));
    }

    /** As CompanyListAdapter opens a company: a CompanyDetailInfo built from the list row. */
    private CompanyDetailActivity openCompany() {
        // Only userId and url are filled in. The loaded url and the userName of the user lookup
        // both come from this object.
        CompanyDetailInfo info = new CompanyDetailInfo();
        info.userId = "co7";
        info.url = "http://localhost/co7";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyDetailActivity.class);
        intent.putExtra("com.fentavik.object", info);
        server.answer(api.userInfoUrl, "{\"userId\":\"co7\"}");
        CompanyDetailActivity a = Robolectric.buildActivity(CompanyDetailActivity.class, intent).setup().get();
        TestApp.settle();
        return a;
    }

    @Test
    public void companyDetailShowsItsPageAndTakesItsTitleFromThePage() {
        CompanyDetailActivity a = openCompany();

        assertEquals("http://localhost/co7", loadedUrl(a));
        assertEquals("co7", server.lastForm(api.userInfoUrl).get("userName"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bottom).getVisibility());
        JsWebViewInterface js = (JsWebViewInterface) shadowOf((WebView) a.findViewById(R.id.wv_com_webview))
                .getJavascriptInterface("keyiJs");
        js.setTitle("Acme Ltd");
        assertEquals("Acme Ltd", ((TextView) a.findViewById(R.id.tv_title_bar_title)).getText().toString());
    }

    @Test
    public void companyChatOpensSessionWithTheCompany() {
        TestApp.login("u1", "1");
        CompanyDetailActivity a = openCompany();

        tap(a.findViewById(R.id.talkBtn));
        chatOpens(a, "co7");
    }

    /** As PatentTransactionAdapter opens a patent: its id only. */
    private PatentDetailActivity openPatent() {
        // The patent is opened with only its int id; its name, owner and url come from this reply.
        server.answer(api.patentDetailUrl, "{\"id\":64,\"userId\":\"pt9\",\"patentName\":\"Lens\","
                + "\"url\":\"http://localhost/p64\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatentDetailActivity.class);
        intent.putExtra("com.fentavik.int", 64);
        PatentDetailActivity a = Robolectric.buildActivity(PatentDetailActivity.class, intent).setup().get();
        TestApp.settle();
        return a;
    }

    @Test
    public void patentDetailShowsItsPageWithItsTitleAndChatsWithTheOwner() {
        TestApp.login("u1", "1");
        PatentDetailActivity a = openPatent();

        assertEquals("64", server.lastForm(api.patentDetailUrl).get("id"));
        assertEquals("http://localhost/p64", loadedUrl(a));
        ((JsWebViewInterface) shadowOf((WebView) a.findViewById(R.id.wv_com_webview)).getJavascriptInterface("keyiJs"))
                .setTitle("Lens patent");
        assertEquals("Lens patent", ((TextView) a.findViewById(R.id.tv_title_bar_title)).getText().toString());

        tap(a.findViewById(R.id.tv_talk));
        chatOpens(a, "pt9");
    }

    @Test
    public void patentFavouriteWritesAndRemovesItsLocalRow() {
        TestApp.login("u1", "1");
        final PatentDetailActivity a = openPatent();
        final ImageView collect = a.findViewById(R.id.iv_title_bar_right_btn1);

        // Passes 6, user u1 and patent 64; the saved content must include the patent name from the
        // reply.
        assertTrue(toggleLocalFavourite(a, collect, 6, "u1", "64").contains("\"patentName\":\"Lens\""));
    }
}
