/*
 * Walks a set of resource detail screens as a guest and requires each favourite and chat control
 * to start the login screen. gated builds each screen with the extras its caller would pass, taps
 * the listed controls in turn, and checks the intent each one started. The server's call log is
 * then scanned to confirm no favourite URL was hit. shares answers a detail URL with a record
 * named after the screen and checks the share sheet needs no login and uses that record. One test
 * also covers the expert detail reloading once a login result comes back.
 */
package com.fentavik.activity;

import static com.fentavik.testing.ResPages.imageOf;
import static com.fentavik.testing.ResPages.tap;
import static com.fentavik.testing.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.fentavik.R;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.protocol.data.mode.CompanyDetailInfo;
import com.fentavik.protocol.data.mode.CompanyInfo;
import com.fentavik.protocol.data.mode.ResExpertInfo;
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

import java.util.Arrays;
import java.util.List;

import cn.sharesdk.onekeyshare.OnekeyShare;
import localserver.LocalServer;

/**
 * Without a login, every favourite and chat action of the resource detail pages opens the login
 * screen instead, and nothing is sent; share needs no login and shares the record the page loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginGateTest {
    private LocalServer server;
    private final ApiConfig api = ApiConfig.getInstance();
    /**
     * new char[150] holds 150 '\0' characters, each replaced by 'x'. The result is longer than the
     * 100-character share limit checked below.
     */
    private static final String LONG = new String(new char[150]).replace('\0', 'x');

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        UserSession.setLoginInfo(null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static Intent intent(Class<?> page) {
        return new Intent(RuntimeEnvironment.getApplication(), page);
    }

    private static Intent expert(Class<?> page) {
        ResExpertInfo info = new ResExpertInfo();
        info.expertUserId = "e1";
        // The expert id "e1" and type 1 go in both the plain extras and the record, the way the
        // expert list adapters pass them.
        return intent(page).putExtra("type", 1).putExtra("id", "e1").putExtra("com.fentavik.content", info);
    }

    private static void gated(Class<? extends Activity> page, Intent intent, int... actions) {
        Activity a = Robolectric.buildActivity(page, intent).setup().get();
        TestApp.settle();
        for (int id : actions) {
            tap(a.findViewById(id));
            // Reads the intent this tap started. The failure message names the screen and the
            // view's resource entry name, for example "ExpertDetailActivity iv_collect".
            Intent next = next(a);
            String what = page.getSimpleName() + " " + a.getResources().getResourceEntryName(id);
            assertNotNull(what, next);
            assertEquals(what, LoginActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void gatedActionsOpenLoginWithoutALogin() {
        CompanyDetailInfo company = new CompanyDetailInfo();
        company.userId = "co1";
        // The company detail receives this record directly as its object extra instead of loading
        // it by id.
        company.url = "http://localhost/co1";

        gated(ExpertDetailActivity.class, expert(ExpertDetailActivity.class), R.id.iv_collect, R.id.tv_talk);
        gated(AskExpertDetailActivity.class, expert(AskExpertDetailActivity.class),
                R.id.iv_ask_expert_detail_titlebar_collection);
        gated(TalentExpertDetailActivity.class, expert(TalentExpertDetailActivity.class), R.id.iv_collect, R.id.ll_talk);
        gated(CollegeDetailActivity.class, intent(CollegeDetailActivity.class).putExtra("id", "c1").putExtra("ID", 1),
                R.id.iv_college_detail_titlebar_collection, R.id.iv_college_detail_talk);
        gated(CollegeResearchDetailActivity.class, intent(CollegeResearchDetailActivity.class).putExtra("id", 4)
                .putExtra("userId", "c1"), R.id.tv_college_research_detail_chat);
        gated(ResultsAndDemandsDetailActivity.class, intent(ResultsAndDemandsDetailActivity.class).putExtra("id", "8")
                .putExtra("type", 0), R.id.iv_title_bar_right_btn1, R.id.talkBtn);
        gated(CompanyDetailActivity.class, intent(CompanyDetailActivity.class).putExtra("com.fentavik.object", company),
                R.id.talkBtn);
        gated(PatentDetailActivity.class, intent(PatentDetailActivity.class).putExtra("com.fentavik.int", 6),
                R.id.iv_title_bar_right_btn1, R.id.tv_talk);
        gated(TecCompanyActivity.class, intent(TecCompanyActivity.class).putExtra("com.fentavik.int", 2)
                .putExtra("com.fentavik.object", new CompanyInfo()),
                R.id.iv_collect, R.id.iv_talk);
        gated(TecCompanyProDetailActivity.class, intent(TecCompanyProDetailActivity.class).putExtra("com.fentavik.int", 3),
                R.id.tv_talk);
        gated(TecServiceCompanyActivity.class, intent(TecServiceCompanyActivity.class).putExtra("com.fentavik.int", 5),
                R.id.iv_collect, R.id.iv_talk);
        gated(TecServerProDetailActivity.class, intent(TecServerProDetailActivity.class).putExtra("com.fentavik.int", 7),
                R.id.tv_talk);

        // Covers all six add and cancel favourite URLs used across these screens.
        List<String> favourites = Arrays.asList(api.addFavoriteUserUrl, api.deleteFavoriteUserUrl, api.addFavoriteUrl,
                api.cancelFavoriteUrl, api.collectUrl, api.cancelCollectUrl);
        for (LocalServer.Call call : server.calls()) {
            for (String url : favourites) {
                // A recorded call fails the test if any favourite URL ends with its path. The
                // message is that path.
                assertTrue(call.path, !url.endsWith(call.path));
            }
        }
    }

    @Test
    public void expertDetailReloadsAfterALoginSoTheFavouriteIsTheUsers() {
        server.answer(api.expertDetailUrl, "{\"id\":55,\"isfavorite\":false}");
        ExpertDetailActivity a = Robolectric.buildActivity(ExpertDetailActivity.class,
                expert(ExpertDetailActivity.class)).setup().get();
        TestApp.settle();
        tap(a.findViewById(R.id.iv_collect));
        // Keeps the login intent so a result can be delivered back to the detail screen for it.
        Intent login = next(a);

        TestApp.login("u1", "1");
        server.answer(api.expertDetailUrl, "{\"id\":55,\"isfavorite\":true}");
        // After the login, a RESULT_OK result makes the screen request its detail again. The
        // answer registered just before now reports the favourite as set.
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
        TestApp.settle();

        // The selected drawable shows the icon came from the reloaded answer, not the first one.
        assertEquals(R.drawable.collection_selected, imageOf((ImageView) a.findViewById(R.id.iv_collect)));
    }

    /** Opens the page with its detail answered by a record titled after the page, and taps share. */
    private void shares(Class<? extends Activity> page, Intent intent, String url, int shareId) {
        String title = page.getSimpleName();
        // The share title is the screen's simple name, so each assertion identifies which screen
        // failed. The content is the 150-character string.
        server.answer(url, "{\"id\":9,\"userId\":\"u9\",\"url\":\"http://localhost/p\",\"shareTitle\":\"" + title
                + "\",\"shareContent\":\"" + LONG + "\",\"shareUrl\":\"http://localhost/s\"}");
        // Clears the last shown share, so a sheet left over from the previous screen cannot
        // satisfy this check.
        OnekeyShare.lastShown = null;
        server.hold(url);   // the company pages fill their tabs, so the reply comes after the pager is laid out
        Activity a = Robolectric.buildActivity(page, intent).setup().get();
        // Lets the held reply through once setup has finished, and settle then delivers it.
        server.release(url);
        TestApp.settle();

        tap(a.findViewById(shareId));
        assertNotNull(title, OnekeyShare.lastShown);
        assertEquals(title, OnekeyShare.lastShown.title);
        assertEquals(title, "http://localhost/s", OnekeyShare.lastShown.url);
        // content past 100 characters is cut to 100 and "..." follows
        assertEquals(title, LONG.substring(0, 100) + "...", OnekeyShare.lastShown.text);
    }

    @Test
    public void detailPagesShareTheLoadedRecordWithItsContentCut() {
        shares(ExpertDetailActivity.class, expert(ExpertDetailActivity.class), api.expertDetailUrl, R.id.iv_share);
        shares(AskExpertDetailActivity.class, expert(AskExpertDetailActivity.class), api.expertDetailUrl,
                R.id.iv_ask_expert_detail_titlebar_share);
        shares(TalentExpertDetailActivity.class, expert(TalentExpertDetailActivity.class), api.talentExpertDetailUrl,
                R.id.iv_share);
        shares(CollegeDetailActivity.class, intent(CollegeDetailActivity.class).putExtra("id", "c1").putExtra("ID", 1),
                api.collegeDetailUrl, R.id.iv_college_detail_titlebar_share);
        shares(PatentDetailActivity.class, intent(PatentDetailActivity.class).putExtra("com.fentavik.int", 6),
                api.patentDetailUrl, R.id.iv_title_bar_right_btn2);
        shares(TecCompanyActivity.class, intent(TecCompanyActivity.class).putExtra("com.fentavik.int", 2)
                .putExtra("com.fentavik.object", new CompanyInfo()), api.tecCompanyDetailUrl, R.id.iv_share);
        shares(TecCompanyProDetailActivity.class, intent(TecCompanyProDetailActivity.class).putExtra("com.fentavik.int", 3),
                api.tecProDetailUrl, R.id.iv_title_bar_right_btn1);
        shares(TecServiceCompanyActivity.class, intent(TecServiceCompanyActivity.class).putExtra("com.fentavik.int", 5),
                api.tecServerCompanyUrl, R.id.iv_share);
        shares(TecServerProDetailActivity.class, intent(TecServerProDetailActivity.class).putExtra("com.fentavik.int", 7),
                api.tecServerProDetailUrl, R.id.iv_title_bar_right_btn1);
    }
}
