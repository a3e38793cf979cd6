/*
 * Robolectric tests that drive the fair's list and detail screens against a local HTTP server that
 * answers each API URL with canned JSON. Most tests build the fair page through fromFair, run one
 * method on the JavaScript bridge its WebView registers as "keyiJs", and take the intent that call
 * starts. They then launch the target screen from that intent with start. Each test checks the
 * form fields the screen posted (read back through lastForm), the rows it shows, and the intents
 * its taps start. setUp clears the login, so every test begins signed out and logs in only where a
 * step needs it.
 */
package com.fentavik.activity.action;

import static com.fentavik.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.fentavik.R;
import com.fentavik.activity.city.FairDetailActivity;
import com.fentavik.myInterface.ActionDetailH5Interface;
import com.fentavik.myInterface.FairCollegeDetailH5Interface;
import com.fentavik.myInterface.FairDetailH5Interface;
import com.fentavik.testing.TestApp;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.UserSession;
import com.netease.nim.avchatkit.activity.AVChatActivity;
import com.netease.nim.uikit.business.session.activity.SessionActivity;
import com.sch.rfview.MyRefreshRecyclerView;
import com.velmetia.multivideo.activity.MultiVideoDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;
import com.fentavik.testing.Screens;

/** The fair's lists and detail pages, each started as the fair page's H5 calls start it. */
@RunWith(RobolectricTestRunner.class)
public class ActionListsTest {

    /**
     * A new server is started before each test and shut down after it. It returns the bodies
     * registered through answer and records the forms posted to each URL.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        // This is registered once for every test, so any screen that requests the fair talk list
        // gets an empty array.
        server.answer(ApiConfig.getInstance().fairTalkListUrl, "[]");
        // With no login, taps that need a user go to the login screen first, as the college list
        // test checks before it logs in.
        UserSession.setLoginInfo(null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Lets each test pass the single bridge method it calls as a lambda, for example js ->
     * js.exhCollegeList("7").
     */
    private interface JsCall {
        void on(FairDetailH5Interface js);
    }

    /** The intent fair 7's page (status 4) starts for one H5 call. */
    private Intent fromFair(JsCall call) {
        // The fair detail request gets fair 7 in status 4. The fair page is then opened with id
        // "7" and its title, and the call runs on the bridge object its WebView registered. The
        // intent the fair page starts next is returned for start.
        server.answer(ApiConfig.getInstance().fairDetailUrl,
                "{\"eId\":7,\"eName\":\"秋季科技展\",\"eStatus\":4,\"url\":\"http://localhost/fair/7\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FairDetailActivity.class);
        intent.putExtra("com.fentavik.fairId", "7");
        intent.putExtra("com.fentavik.title", "秋季科技展");
        FairDetailActivity fair = Robolectric.buildActivity(FairDetailActivity.class, intent).setup().get();
        TestApp.settle();
        call.on((FairDetailH5Interface) shadowOf((WebView) fair.findViewById(R.id.wv_fair_detail))
                .getJavascriptInterface("keyiJs"));
        return Screens.next(fair);
    }

    /**
     * setup drives the screen through create, start and resume. Settling afterwards lets its first
     * requests be answered before the test asserts anything.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestApp.settle();
        return activity;
    }

    @Test
    public void collegeListLoadsAndChatsOrCallsACollege() {
        // The response holds one college row with chat account c9 and a detail url. The list
        // request must carry eId 7, taken from the bridge call's argument.
        server.answer(ApiConfig.getInstance().collegeListUrl, "{\"eId\":7,\"collegeList\":[{\"companyName\":\"农业大学\","
                + "\"userName\":\"c9\",\"url\":\"http://localhost/college?id=9\",\"shareUrl\":\"http://localhost/s/c9\"}]}");
        FairCollegeListActivity list = start(FairCollegeListActivity.class, fromFair(js -> js.exhCollegeList("7")));
        assertEquals("7", server.lastForm(ApiConfig.getInstance().collegeListUrl).get("eId"));

        ListView rows = list.findViewById(R.id.rv_fair_inisitute);
        // A ListView has no child views until it is measured and laid out. Laying it out at
        // 1080x1920 lets getChildAt(0) return the first row.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        View row = rows.getChildAt(0);
        assertEquals("农业大学", text(row, R.id.contactName));
        assertEquals(View.GONE, list.findViewById(R.id.empty_view).getVisibility());

        Screens.tap(row.findViewById(R.id.talkBtn));   // not signed in
        assertEquals(com.fentavik.activity.login.LoginActivity.class.getName(),
                Screens.next(list).getComponent().getClassName());

        // Once logged in, the same talk button opens a chat session whose account is the row's
        // userName, c9.
        TestApp.login("u1", "1");
        Screens.tap(row.findViewById(R.id.talkBtn));
        Intent chat = Screens.next(list);
        assertEquals(SessionActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("c9", chat.getStringExtra(SessionActivity.EXTRA_ACCOUNT));

        // With camera and audio already granted, the video button starts the call screen directly.
        // The next test covers the case where the permission has to be asked for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        Screens.tap(row.findViewById(R.id.tv_video_btn));
        assertEquals(AVChatActivity.class.getName(), Screens.next(list).getComponent().getClassName());

        // Tapping the row itself, rather than a button, opens the college detail page with the
        // row's url as the string extra.
        Screens.tap(row);
        Intent detail = Screens.next(list);
        assertEquals(FairCollegeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://localhost/college?id=9", detail.getStringExtra("com.fentavik.string"));
    }

    @Test
    public void aCutShortPermissionRequestLeavesTheCollegeListUp() {
        // This row has no url or share url, because only the video button's permission path is
        // exercised.
        server.answer(ApiConfig.getInstance().collegeListUrl, "{\"eId\":7,\"collegeList\":[{\"companyName\":\"农业大学\","
                + "\"userName\":\"c9\"}]}");
        FairCollegeListActivity list = start(FairCollegeListActivity.class, fromFair(js -> js.exhCollegeList("7")));
        ListView rows = list.findViewById(R.id.rv_fair_inisitute);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        TestApp.login("u1", "1");
        Screens.tap(rows.getChildAt(0).findViewById(R.id.tv_video_btn));   // no camera permission: asks for it
        // Robolectric records the request. Its code, 100 here, is the one the test hands back to
        // onRequestPermissionsResult.
        ShadowActivity.PermissionsRequest asked = shadowOf(list).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);

        // the request is cut short: the platform answers with empty arrays
        list.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
        // A zero-length permissions array and a zero-length results array must leave the list open
        // rather than finishing it.
        assertFalse(list.isFinishing());
    }

    @Test
    public void collegePageOpensItsProjectsAndChats() {
        FairCollegeDetailActivity page = start(FairCollegeDetailActivity.class, fromFair(
                js -> js.kyhlExhCollegeDetail("", "农业大学", "http://localhost/college?id=9", "http://localhost/s/c9", "c9")));
        WebView web = page.findViewById(R.id.wv_com_webview);
        // Signed out, the page loads the bridge's url with "&userId=" appended and an empty value.
        assertEquals("http://localhost/college?id=9&userId=", shadowOf(web).getLastLoadedUrl());

        ((FairCollegeDetailH5Interface) shadowOf(web).getJavascriptInterface("keyiJs")).exhProjectDetail("7", "31");
        Intent project = Screens.next(page);
        assertEquals(ActionRequireDetailActivity.class.getName(), project.getComponent().getClassName());
        assertEquals(31, project.getIntExtra("com.fentavik.int", 0));
        assertEquals(1, project.getIntExtra("type", 0));

        // Logged in as the college's own account c9, chatting is refused with a toast. As u1 the
        // same tap opens a session with c9.
        TestApp.login("c9", "1");
        Screens.tap(page.findViewById(R.id.tv_talk));
        assertEquals(page.getString(R.string.can_not_chat_whit_yourselft), ShadowToast.getTextOfLatestToast());
        TestApp.login("u1", "1");
        Screens.tap(page.findViewById(R.id.tv_talk));
        assertEquals("c9", Screens.next(page).getStringExtra(SessionActivity.EXTRA_ACCOUNT));
    }

    @Test
    public void projectAndDemandListsLoadAndOpenTheirDetail() {
        server.answer(ApiConfig.getInstance().projectListUrl, "[{\"id\":31,\"name\":\"节水灌溉\",\"industryTypeDesc\":\"农业\"}]");
        ActionProjectListActivity projects = start(ActionProjectListActivity.class,
                fromFair(js -> js.exhCollegeProjectList("7", "c9")));
        // The bridge's second argument is sent as knumber and its first as eId.
        assertEquals("c9", server.lastForm(ApiConfig.getInstance().projectListUrl).get("knumber"));
        assertEquals("7", server.lastForm(ApiConfig.getInstance().projectListUrl).get("eId"));
        MyRefreshRecyclerView list = projects.findViewById(R.id.rv_com_recyclerview);
        View row = Screens.row(list, 0);
        assertEquals("节水灌溉", text(row, R.id.tv_action_project_list_item_title));
        Screens.tap(row);
        Intent detail = Screens.next(projects);
        assertEquals(31, detail.getIntExtra("com.fentavik.int", 0));
        // The project opens its detail with type 1. The demand list below opens type 2, and the
        // expert list in the next test opens type 3.
        assertEquals(1, detail.getIntExtra("type", 0));

        server.answer(ApiConfig.getInstance().requireListUrl,
                "[{\"id\":41,\"name\":\"找水稻品种\",\"province\":\"湖北\",\"city\":\"武汉\"}]");
        ActionRequireListActivity demands = start(ActionRequireListActivity.class, fromFair(js -> js.exhDemandList("7")));
        list = demands.findViewById(R.id.rv_com_recyclerview);
        row = Screens.row(list, 0);
        // The location text joins province and city with a single space.
        assertEquals("湖北 武汉", text(row, R.id.tv_action_require_list_item_location));
        Screens.tap(row);
        detail = Screens.next(demands);
        assertEquals(41, detail.getIntExtra("com.fentavik.int", 0));
        assertEquals(2, detail.getIntExtra("type", 0));
    }

    @Test
    public void expertAndInstituteListsLoadAndOpenTheirPages() {
        // userId arrives as the string "51" and the tap passes it on as int extra 51.
        server.answer(ApiConfig.getInstance().expertListUrl, "[{\"userId\":\"51\",\"showName\":\"王教授\",\"unit\":\"农大\"}]");
        ActionExpertListActivity experts = start(ActionExpertListActivity.class, fromFair(js -> js.exhExpertList("7")));
        assertEquals("7", server.lastForm(ApiConfig.getInstance().expertListUrl).get("eId"));
        View row = Screens.row(experts.findViewById(R.id.rv_com_recyclerview), 0);
        assertEquals("王教授", text(row, R.id.tv_action_expert_item_name));
        Screens.tap(row);
        Intent detail = Screens.next(experts);
        assertEquals(51, detail.getIntExtra("com.fentavik.int", 0));
        assertEquals(3, detail.getIntExtra("type", 0));

        // Nothing in the app starts the institute list; it is started with the extras it reads.
        server.answer(ApiConfig.getInstance().collegeExpertListUrl,
                "[{\"userId\":\"c9\",\"unit\":\"农业大学\",\"contact\":\"李老师\"}]");
        // The fair id, status and title go in as extras. The list request then sends the fair id
        // under the name actionId.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FairInsitituteListActivity.class);
        intent.putExtra("com.fentavik.fairId", "7");
        intent.putExtra("com.fentavik.status", 4);
        intent.putExtra("title", "秋季科技展");
        FairInsitituteListActivity institutes = start(FairInsitituteListActivity.class, intent);
        assertEquals("7", server.lastForm(ApiConfig.getInstance().collegeExpertListUrl).get("actionId"));
        row = Screens.row(institutes.findViewById(R.id.rv_fair_inisitute), 0);
        assertEquals("农业大学", text(row, R.id.collegeName));
        // Tapping the row opens that institute's project list, with the row's userId c9 as
        // username. The row's talk button chats with the same account.
        Screens.tap(row);
        Intent projects = Screens.next(institutes);
        assertEquals(ActionProjectListActivity.class.getName(), projects.getComponent().getClassName());
        assertEquals("c9", projects.getStringExtra("username"));
        Screens.tap(row.findViewById(R.id.talkBtn));
        assertEquals("c9", Screens.next(institutes).getStringExtra(SessionActivity.EXTRA_ACCOUNT));
    }

    @Test
    public void videoDockListLoadsAndOpensARoom() {
        // dockNum 12 is shown as the text "12". Tapping the row opens the multi-video room with
        // dockId 61 as the int extra, and the list request sends the fair id as exhId.
        server.answer(ApiConfig.getInstance().exhVideoDockListUrl,
                "[{\"dockId\":61,\"dockTitle\":\"对接会\",\"dockNum\":12}]");
        FairVideoDockListActivity docks = start(FairVideoDockListActivity.class, fromFair(js -> js.exhVideoDockList("7")));
        assertEquals("7", server.lastForm(ApiConfig.getInstance().exhVideoDockListUrl).get("exhId"));
        ListView rows = docks.findViewById(R.id.rv_fair_inisitute);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals("12", text(rows.getChildAt(0), R.id.tv_num));
        Screens.tap(rows.getChildAt(0));
        Intent room = Screens.next(docks);
        assertEquals(MultiVideoDetailActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(61, room.getIntExtra("com.fentavik.int", 0));
    }

    @Test
    public void detailPageLoadsByTypeAndChatsWithItsOwner() {
        // For the demand detail, the id is posted under id and the response's url is loaded into
        // the page's WebView.
        server.answer(ApiConfig.getInstance().requireDetailUrl,
                "{\"userId\":\"u8\",\"name\":\"找水稻品种\",\"url\":\"http://localhost/demand/12\"}");
        ActionRequireDetailActivity demand = start(ActionRequireDetailActivity.class,
                fromFair(js -> js.exhDemandDetail("7", "12")));
        assertEquals("12", server.lastForm(ApiConfig.getInstance().requireDetailUrl).get("id"));
        WebView web = demand.findViewById(R.id.wv_action_require_detail);
        assertEquals("http://localhost/demand/12", shadowOf(web).getLastLoadedUrl());

        ((ActionDetailH5Interface) shadowOf(web).getJavascriptInterface("keyiJs")).exhProjectDetail("7", "31");
        assertEquals(31, Screens.next(demand).getIntExtra("com.fentavik.int", 0));

        // The chat goes to the owner, u8, taken from the detail response's userId.
        TestApp.login("u1", "1");
        Screens.tap(demand.findViewById(R.id.tv_action_require_detail_talk));
        Intent chat = Screens.next(demand);
        assertEquals(SessionActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u8", chat.getStringExtra(SessionActivity.EXTRA_ACCOUNT));

        // The same activity opened for an expert posts to the expert detail URL with expertUserId.
        // Its enter-dock view stays hidden, and lastForm is null because no project detail request
        // was made.
        server.answer(ApiConfig.getInstance().expertDetailUrl,
                "{\"userId\":\"u9\",\"showName\":\"王教授\",\"url\":\"http://localhost/expert/13\"}");
        ActionRequireDetailActivity expert = start(ActionRequireDetailActivity.class,
                fromFair(js -> js.exhExpertDetail("7", "13")));
        assertEquals("13", server.lastForm(ApiConfig.getInstance().expertDetailUrl).get("expertUserId"));
        assertEquals(View.GONE, expert.findViewById(R.id.tv_enter_dock).getVisibility());
        assertTrue(server.lastForm(ApiConfig.getInstance().projectDetailUrl) == null);
    }
}
