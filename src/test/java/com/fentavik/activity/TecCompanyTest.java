/*
 * Exercises the technology company and service provider screens against a LocalServer. Each screen
 * is opened with the extras its list adapter would send. The tests then check the header, the
 * pager's intro, case and product tabs, chat, local favourites and both product detail pages.
 * openCompany and openProvider hold the detail reply until setup is done, page selects a tab and
 * returns its fragment, and productTab pages through products and taps one. setUp clears the
 * login, so tests that chat or favourite log in themselves.
 */
package com.fentavik.activity;

import static com.fentavik.testing.ResPages.chatOpens;
import static com.fentavik.testing.ResPages.loadMore;
import static com.fentavik.testing.ResPages.tap;
import static com.fentavik.testing.ResPages.toggleLocalFavourite;
import static com.fentavik.testing.ResPages.waitUntil;
import static com.fentavik.testing.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.myInterface.JsWebViewInterface;
import com.fentavik.protocol.data.mode.CompanyInfo;
import com.fentavik.testing.Screens;
import com.fentavik.testing.TestApp;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.UserSession;
import com.sch.rfview.MyRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import localserver.LocalServer;

/**
 * Technology companies and service providers: the company page with its intro and product tabs,
 * the provider page with its intro, case and product tabs, and the product detail pages.
 */
@RunWith(RobolectricTestRunner.class)
public class TecCompanyTest {
    private LocalServer server;
    /**
     * Endpoint urls come from the ApiConfig singleton, so the answers given and the forms read
     * match what the screens request.
     */
    private final ApiConfig api = ApiConfig.getInstance();

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        // No login carries over from another test.
        UserSession.setLoginInfo(null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Reads a TextView's text by id; the cast fails if the id names another kind of view.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /**
     * Selects the tab and settles so the pager has made that page. It then relies on the fragment
     * manager listing tab fragments in pager order.
     */
    private static Fragment page(FragmentActivity a, int index) {
        ((ViewPager) a.findViewById(R.id.vp_viewpager)).setCurrentItem(index);
        TestApp.settle();
        return a.getSupportFragmentManager().getFragments().get(index);
    }

    /**
     * Builds a JSON array of n products with ids counting from 100 and names made of prefix plus
     * index. For example, products("q", 4) gives ids 100 to 103 named q0 to q3, and n of 0 gives
     * [].
     */
    private static String products(String prefix, int n) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < n; i++) {
            sb.append(i > 0 ? "," : "").append("{\"id\":").append(100 + i).append(",\"productName\":\"")
                    .append(prefix).append(i).append("\"}");
        }
        return sb.append("]").toString();
    }

    /** Loads a product tab, then its next page, and taps its first product. */
    private Intent productTab(FragmentActivity a, int index, String url, String companyId) {
        // Ten products on the first page, then four on the second, so the row count goes from 10
        // to 14 and pageIndex from 1 to 2.
        server.answer(url, products("p", 10));
        MyRefreshRecyclerView list = page(a, index).getView().findViewById(R.id.rv_com_recyclerview);
        assertEquals(companyId, server.lastForm(url).get("id"));
        assertEquals("1", server.lastForm(url).get("pageIndex"));
        assertEquals(10, Screens.itemCount(list));

        server.answer(url, products("q", 4));
        loadMore(list);
        assertEquals("2", server.lastForm(url).get("pageIndex"));
        assertEquals(14, Screens.itemCount(list));

        // Back at the top, the row at adapter position 1 is bound and tapped. The callers expect
        // that tap to open the product with id 100, the first one served.
        list.getAnimRFRecyclerView().scrollToPosition(0);
        TestApp.settle();
        View row = list.getAnimRFRecyclerView().findViewHolderForAdapterPosition(1).itemView;
        tap(row.findViewById(R.id.ll_item));
        return next(a);
    }

    // ---------- technology company ----------

    /** As TecCompanyListAdapter opens company 23. */
    private static Intent companyIntent() {
        // The adapter's two extras are the id as an int and the whole CompanyInfo object.
        CompanyInfo info = new CompanyInfo();
        info.id = 23;
        info.companyName = "Acme";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TecCompanyActivity.class);
        intent.putExtra("com.fentavik.int", info.id);
        intent.putExtra("com.fentavik.object", info);
        return intent;
    }

    /** Opens the company as TecCompanyListAdapter does. */
    private TecCompanyActivity openCompany() {
        server.answer(api.tecCompanyDetailUrl, "{\"userId\":\"tc3\",\"companyName\":\"Acme\",\"province\":\"P\","
                + "\"city\":\"C\",\"area\":\"A\",\"nature\":\"Private\",\"scale\":\"50\",\"summary\":\"Makes lenses\"}");
        Intent intent = companyIntent();
        server.hold(api.tecCompanyDetailUrl);   // the reply comes after the pager has laid out its tabs
        TecCompanyActivity a = Robolectric.buildActivity(TecCompanyActivity.class, intent).setup().get();
        // Releasing only after setup makes the reply land once the tabs exist; the test below
        // covers the reverse order.
        server.release(api.tecCompanyDetailUrl);
        TestApp.settle();
        return a;
    }

    /** The company reply arrives before the pager has made the intro page's view: the intro shows it once made. */
    @Test
    public void companyAnsweredBeforeTheIntroViewExistsShowsInTheIntro() {
        // No hold here, and the controller stops before visible(), so the reply is handled while
        // the intro page's view does not yet exist.
        server.answer(api.tecCompanyDetailUrl, "{\"userId\":\"tc3\",\"companyName\":\"Acme\",\"scale\":\"50\","
                + "\"summary\":\"Makes lenses\"}");
        Intent intent = companyIntent();
        ActivityController<TecCompanyActivity> controller = Robolectric.buildActivity(TecCompanyActivity.class, intent)
                .create().start().postCreate(null).resume();
        TestApp.settle();
        assertEquals("Acme", text(controller.get(), R.id.iv_company_name));

        // Only after the activity is made visible and the intro tab is selected does the intro
        // view exist. It must then show the earlier reply: scale 50 as 50人, and the summary.
        TecCompanyActivity a = controller.visible().get();
        TestApp.settle();
        Fragment intro = page(a, 0);
        assertEquals("50人", text(intro, R.id.tv_member_num));
        assertEquals("Makes lenses", text(intro, R.id.tv_intro));
    }

    @Test
    public void tecCompanyShowsTheCompanyAndItsIntroAndChatsWithIt() {
        TestApp.login("u1", "1");
        TecCompanyActivity a = openCompany();

        // The company id 23 from the int extra is sent as the form field id.
        assertEquals("23", server.lastForm(api.tecCompanyDetailUrl).get("id"));
        assertEquals("Acme", text(a, R.id.iv_company_name));
        // The address is province, city and area joined by single spaces.
        assertEquals("P C A", text(a, R.id.tv_company_address));
        Fragment intro = page(a, 0);
        assertEquals("50人", text(intro, R.id.tv_member_num));
        assertEquals("Makes lenses", text(intro, R.id.tv_intro));

        tap(a.findViewById(R.id.iv_talk));
        // Chat goes to the userId from the detail reply, tc3, not to the numeric company id.
        chatOpens(a, "tc3");
    }

    @Test
    public void tecCompanyFavouriteWritesAndRemovesItsLocalRow() {
        TestApp.login("u1", "1");
        final TecCompanyActivity a = openCompany();
        final ImageView collect = a.findViewById(R.id.iv_collect);

        // Passes 8, user u1 and company 23 to toggleLocalFavourite; the content it returns must
        // include the company name from the reply.
        assertTrue(toggleLocalFavourite(a, collect, 8, "u1", "23").contains("\"companyName\":\"Acme\""));
    }

    @Test
    public void tecCompanyProductsLoadWithTheNextPageAndOpenTheProduct() {
        // For a company, products are the second tab, index 1, requested with id 23.
        Intent product = productTab(openCompany(), 1, api.companyProductListUrl, "23");

        assertEquals(TecCompanyProDetailActivity.class.getName(), product.getComponent().getClassName());
        // The detail screen gets the tapped product's id, 100, as its int extra.
        assertEquals(100, product.getIntExtra("com.fentavik.int", -1));
    }

    /** A product page: its detail, the H5 page with its title, and chat with the owner. */
    private void productPage(Class<? extends Activity> page, String url) {
        // Shared by both product detail screens. The id 100 goes in the int extra, and the reply's
        // userId own4 is the chat partner.
        TestApp.login("u1", "1");
        server.answer(url, "{\"userId\":\"own4\",\"url\":\"http://localhost/pro100\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
        intent.putExtra("com.fentavik.int", 100);
        Activity a = Robolectric.buildActivity(page, intent).setup().get();
        TestApp.settle();

        assertEquals("100", server.lastForm(url).get("id"));
        WebView web = a.findViewById(R.id.wv_com_webview);
        assertEquals("http://localhost/pro100", shadowOf(web).getLastLoadedUrl());
        ((JsWebViewInterface) shadowOf(web).getJavascriptInterface("keyiJs")).setTitle("Lens kit");
        // The page script's setTitle, called through the keyiJs interface, replaces the title bar
        // text.
        assertEquals("Lens kit", text(a, R.id.tv_title_bar_title));

        tap(a.findViewById(R.id.tv_talk));
        chatOpens(a, "own4");
    }

    @Test
    public void tecCompanyProductDetailShowsItsPageAndChatsWithTheOwner() {
        productPage(TecCompanyProDetailActivity.class, api.tecProDetailUrl);
    }

    @Test
    public void serverProductDetailShowsItsPageAndChatsWithTheOwner() {
        productPage(TecServerProDetailActivity.class, api.tecServerProDetailUrl);
    }

    // ---------- technology service provider ----------

    /** As TecServiceListAdapter opens a provider. */
    private TecServiceCompanyActivity openProvider() {
        // The provider reply carries id 17 and the case text that the case tab must show.
        server.answer(api.tecServerCompanyUrl, "{\"id\":17,\"userId\":\"sp2\",\"companyName\":\"Helper Co\","
                + "\"province\":\"P\",\"city\":\"C\",\"area\":\"A\",\"contactName\":\"Liu\",\"scale\":\"20\","
                + "\"case\":\"Built a lab\",\"summary\":\"Consulting\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TecServiceCompanyActivity.class);
        intent.putExtra("com.fentavik.int", 17);
        // serviceRecom travels only in the intent, not in the reply, yet it must end up in the
        // favourite content.
        intent.putExtra("serviceRecom", "Audits");
        server.hold(api.tecServerCompanyUrl);   // the reply comes after the pager has laid out its tabs
        TecServiceCompanyActivity a = Robolectric.buildActivity(TecServiceCompanyActivity.class, intent).setup().get();
        server.release(api.tecServerCompanyUrl);
        TestApp.settle();
        return a;
    }

    @Test
    public void providerShowsItsIntroAndCasesAndChatsWithIt() {
        TestApp.login("u1", "1");
        TecServiceCompanyActivity a = openProvider();

        assertEquals("17", server.lastForm(api.tecServerCompanyUrl).get("id"));
        assertEquals("Helper Co", text(a, R.id.iv_company_name));
        Fragment intro = page(a, 0);
        assertEquals("Liu", text(intro, R.id.tv_contact));
        assertEquals("20人", text(intro, R.id.tv_scale));
        // The case tab is index 1 and shows the reply's case field.
        assertEquals("Built a lab", text(page(a, 1), R.id.tvText));

        tap(a.findViewById(R.id.iv_talk));
        chatOpens(a, "sp2");
    }

    @Test
    public void providerFavouriteWritesAndRemovesItsLocalRow() {
        TestApp.login("u1", "1");
        final TecServiceCompanyActivity a = openProvider();
        final ImageView collect = a.findViewById(R.id.iv_collect);

        // Passes 7, user u1 and provider 17. The stored content combines the reply's company name
        // with the intent's serviceRecom.
        String content = toggleLocalFavourite(a, collect, 7, "u1", "17");
        assertTrue(content.contains("\"companyName\":\"Helper Co\""));
        assertTrue(content.contains("\"serviceRecom\":\"Audits\""));
    }

    @Test
    public void providerProductsLoadWithTheNextPageAndOpenTheProduct() {
        // For a provider, products are the third tab, index 2, after intro and cases, requested
        // with id 17.
        Intent product = productTab(openProvider(), 2, api.serverProductListUrl, "17");

        assertEquals(TecServerProDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(100, product.getIntExtra("com.fentavik.int", -1));
    }
}
