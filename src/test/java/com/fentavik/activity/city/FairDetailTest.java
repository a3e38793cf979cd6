/*
 * Tests the fair detail screen, and the fair lists that lead to it, against a local HTTP server
 * under Robolectric. setUp scripts an empty talk list, because the detail screen requests one on
 * opening, and clears the login so each test starts signed out; tests that need a user call
 * TestApp.login. openFair builds the same intent the fair list sends (fairId as a string, the
 * title, and status as an int) and scripts the detail reply from that status plus extra JSON.
 * Tests then drive the screen's buttons, its web page's script interface and its popup menu, and
 * read back posted forms, started intents, toasts and the local collect database.
 */
package com.fentavik.activity.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fentavik.R;
import com.fentavik.activity.action.ActionExpertListActivity;
import com.fentavik.activity.action.ActionProjectListActivity;
import com.fentavik.activity.action.ActionRequireDetailActivity;
import com.fentavik.activity.action.ActionRequireListActivity;
import com.fentavik.activity.action.FairCollegeDetailActivity;
import com.fentavik.activity.action.FairCollegeListActivity;
import com.fentavik.activity.action.FairVideoDockListActivity;
import com.fentavik.activity.action.RegistrationActionActivity;
import com.fentavik.testing.Screens;
import com.fentavik.activity.hall.AllActionActivity;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.myInterface.FairDetailH5Interface;
import com.fentavik.testing.TestApp;
import com.google.gson.Gson;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.UserSession;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.velmetia.middleplugin.nim.main.activity.MessageActivity;
import com.velmetia.multivideo.activity.MultiVideoDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import app.database.dao.CollectDao;
import app.database.entity.CollectRecord;
import cn.sharesdk.onekeyshare.OnekeyShare;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class FairDetailTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        server.answer(ApiConfig.getInstance().fairTalkListUrl, "[]");
        // Clearing the session makes the first send in talkAndGiftPost hit the signed-out path.
        UserSession.setLoginInfo(null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Opens fair 7 the way the fair list does, with the detail the stand-in gives. */
    private FairDetailActivity openFair(int status, String more) {
        // more is spliced in after the url field, so it must be empty or start with a comma, as in
        // ",\"signState\":-1".
        server.answer(ApiConfig.getInstance().fairDetailUrl, "{\"eId\":7,\"eName\":\"秋季科技展\",\"eStatus\":" + status
                + ",\"url\":\"http://localhost/fair/7\"" + more + "}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FairDetailActivity.class);
        intent.putExtra("com.fentavik.fairId", "7");
        intent.putExtra("com.fentavik.title", "秋季科技展");
        intent.putExtra("com.fentavik.status", status);
        FairDetailActivity activity = Robolectric.buildActivity(FairDetailActivity.class, intent).setup().get();
        TestApp.settle();
        return activity;
    }

    private static Intent next(android.app.Activity activity) {
        // Returns the next started activity's intent, or null when nothing was started, as the
        // exhLive check relies on.
        return Screens.next(activity);
    }

    @Test
    public void fairListOpensAFair() {
        server.answer(ApiConfig.getInstance().fairListUrl,
                "[{\"eId\":7,\"eName\":\"秋季科技展\",\"eStatus\":4,\"sponsor\":\"科协\"}]");
        AllActionActivity list = Robolectric.buildActivity(AllActionActivity.class).setup().get();
        TestApp.settle();
        // The main fair list asks for every fair with isAll "1".
        assertEquals("1", server.lastForm(ApiConfig.getInstance().fairListUrl).get("isAll"));
        Screens.tap(list.findViewById(R.id.iv_service));
        Intent service = next(list);
        assertEquals(com.fentavik.activity.ServerActivity.class.getName(), service.getComponent().getClassName());
        // The service icon opens ServerActivity carrying the customer service URL as its string
        // extra.
        assertEquals(ApiConfig.getInstance().customerServiceUrl, service.getStringExtra("com.fentavik.string"));

        Screens.tap(Screens.row(list.findViewById(R.id.rv_com_recyclerview), 0).findViewById(R.id.touch_helper_item));

        Intent started = next(list);
        assertEquals(FairDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("com.fentavik.fairId"));

        // eStatus 2 with signState -1 is the case that shows the registration bar. flowerNum 3 is
        // expected at the end of the flower label, so endsWith allows for any text before it.
        server.answer(ApiConfig.getInstance().fairDetailUrl,
                "{\"eId\":7,\"eName\":\"秋季科技展\",\"eStatus\":2,\"signState\":-1,\"flowerNum\":3,\"url\":\"http://localhost/fair/7\"}");
        FairDetailActivity fair = Robolectric.buildActivity(FairDetailActivity.class, started).setup().get();
        TestApp.settle();
        assertEquals("7", server.lastForm(ApiConfig.getInstance().fairDetailUrl).get("eId"));
        assertEquals("http://localhost/fair/7",
                shadowOf((android.webkit.WebView) fair.findViewById(R.id.wv_fair_detail)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, fair.findViewById(R.id.ll_fair_registration).getVisibility());
        assertTrue(((android.widget.TextView) fair.findViewById(R.id.tv_registration_flower)).getText().toString()
                .endsWith("3"));
    }

    @Test
    public void jsCallsOpenTheirScreens() {
        FairDetailActivity fair = openFair(4, "");
        // The page's script reaches the activity through the object registered under "keyiJs"; the
        // test calls its methods directly, as that script would.
        FairDetailH5Interface js = (FairDetailH5Interface) shadowOf(
                (android.webkit.WebView) fair.findViewById(R.id.wv_fair_detail)).getJavascriptInterface("keyiJs");

        js.exhCollegeList("7");
        Intent i = next(fair);
        assertEquals(FairCollegeListActivity.class.getName(), i.getComponent().getClassName());
        // The fair's status, 4, from the opening intent is forwarded to the college list.
        assertEquals(4, i.getIntExtra("com.fentavik.status", 0));
        js.exhCollegeProjectList("7", "c9");
        i = next(fair);
        assertEquals(ActionProjectListActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("c9", i.getStringExtra("username"));
        js.exhProjectList("7");
        assertEquals(ActionProjectListActivity.class.getName(), next(fair).getComponent().getClassName());
        js.exhProjectDetail("7", "11");
        i = next(fair);
        assertEquals(ActionRequireDetailActivity.class.getName(), i.getComponent().getClassName());
        // Project, demand and expert details share ActionRequireDetailActivity and differ by type
        // (1, 2, 3). Each string id such as "11" is passed on as the int extra 11.
        assertEquals(1, i.getIntExtra("type", 0));
        assertEquals(11, i.getIntExtra("com.fentavik.int", 0));
        js.exhDemandDetail("7", "12");
        assertEquals(2, next(fair).getIntExtra("type", 0));
        js.exhExpertDetail("7", "13");
        assertEquals(3, next(fair).getIntExtra("type", 0));
        js.exhDemandList("7");
        assertEquals(ActionRequireListActivity.class.getName(), next(fair).getComponent().getClassName());
        js.exhExpertList("7");
        assertEquals(ActionExpertListActivity.class.getName(), next(fair).getComponent().getClassName());
        js.exhVideoDockList("7");
        assertEquals(FairVideoDockListActivity.class.getName(), next(fair).getComponent().getClassName());
        // Of the five arguments, only the last ("c9") is checked; it is passed on as userId.
        js.kyhlExhCollegeDetail("img", "农大", "http://localhost/college?id=9", "share", "c9");
        i = next(fair);
        assertEquals(FairCollegeDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("c9", i.getStringExtra("userId"));
        js.videoDockDetail("7", "21");
        i = next(fair);
        assertEquals(MultiVideoDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(21, i.getIntExtra("com.fentavik.int", 0));
        js.exhLive("7");
        // exhLive starts no screen here.
        assertNull(next(fair));
    }

    @Test
    public void talkAndGiftPost() {
        FairDetailActivity fair = openFair(4, "");
        EditText input = fair.findViewById(R.id.et_input_content);

        // Not signed in: sending opens the login screen and posts nothing.
        input.setText("你好");
        // Calling onEditorAction with IME_ACTION_SEND behaves like the keyboard's send key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Signed out, sending opens LoginActivity and posts no talk form.
        assertEquals(LoginActivity.class.getName(), next(fair).getComponent().getClassName());
        assertNull(server.lastForm(ApiConfig.getInstance().sendFairTalkUrl));

        TestApp.login("u1", "1");
        // Text of only spaces counts as empty and shows the please_talk_something toast.
        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(fair.getString(R.string.please_talk_something), ShadowToast.getTextOfLatestToast());

        input.setText("  你好  ");
        shadowOf(fair).setCurrentFocus(input);   // the box that was typed in has focus
        // "  你好  " is posted trimmed to "你好" with eId 7. After success the box is cleared and a
        // send_successfully toast is shown.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestApp.settle();
        Map<String, String> talk = server.lastForm(ApiConfig.getInstance().sendFairTalkUrl);
        assertEquals("7", talk.get("eId"));
        assertEquals("你好", talk.get("content"));
        assertEquals("", input.getText().toString());
        assertEquals(fair.getString(R.string.send_successfully), ShadowToast.getTextOfLatestToast());

        Screens.tap(fair.findViewById(R.id.tv_flower));
        TestApp.settle();
        // The flower button sends sendType "2" and the congratulation button sends "1", both to
        // sendFairGiftUrl.
        assertEquals("2", server.lastForm(ApiConfig.getInstance().sendFairGiftUrl).get("sendType"));
        Screens.tap(fair.findViewById(R.id.tv_congratulation));
        TestApp.settle();
        Map<String, String> gift = server.lastForm(ApiConfig.getInstance().sendFairGiftUrl);
        assertEquals("7", gift.get("eId"));
        assertEquals("1", gift.get("sendType"));
    }

    @Test
    public void oneFlowerTapFloatsOneImage() throws Exception {
        TestApp.login("u1", "1");
        FairDetailActivity fair = openFair(4, "");
        android.view.ViewGroup root = fair.findViewById(R.id.rl_root);
        int before = root.getChildCount();
        Screens.tap(fair.findViewById(R.id.tv_flower));
        // The flower image is added to rl_root later rather than during the tap, so the test polls
        // until the child count grows. It then checks that exactly one view was added.
        Screens.waitUntil(() -> root.getChildCount() > before);
        TestApp.settle();
        assertEquals(before + 1, root.getChildCount());
    }

    @Test
    public void shareMenuSharesAndOpensMessagesWithUnreadTalkMarked() {
        TestApp.login("u1", "1");
        // The talk list names one talker, and a received P2P message from that account leaves an
        // unread message, which should turn the menu's talk icon red.
        server.answer(ApiConfig.getInstance().fairTalkListUrl, "[{\"hxId\":\"talker7\"}]");
        NIMClient.getService(MsgService.class).receiveMessage(
                MessageBuilder.createTextMessage("talker7", SessionTypeEnum.P2P, "在吗"));
        FairDetailActivity fair = openFair(4, ",\"shareTitle\":\"秋季科技展\",\"shareUrl\":\"http://localhost/s/7\"");
        // The talk list request uses the lowercase key eid, unlike the detail request's eId.
        assertEquals("7", server.lastForm(ApiConfig.getInstance().fairTalkListUrl).get("eid"));

        Screens.tap(fair.getRightButton1());
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ListView rows = menu.getContentView().findViewById(R.id.comListView);
        // The popup's ListView creates no child rows until it is measured and laid out, so without
        // these two calls getChildCount would be 0.
        rows.measure(0, 0);
        rows.layout(0, 0, 450, 300);
        // The menu has two rows: share at index 0 and messages at index 1.
        assertEquals(2, rows.getChildCount());
        ImageView talkIcon = rows.getChildAt(1).findViewById(R.id.icon);
        assertEquals(R.drawable.ic_action_talk_red, shadowOf(talkIcon.getDrawable()).getCreatedFromResId());

        Screens.tap(rows.getChildAt(0));
        // OnekeyShare.lastShown records what was shared, here the shareTitle and shareUrl from the
        // detail reply.
        assertEquals("秋季科技展", OnekeyShare.lastShown.title);
        assertEquals("http://localhost/s/7", OnekeyShare.lastShown.url);
        // Picking a menu row dismisses the popup.
        assertTrue(!menu.isShowing());

        // The menu is reopened, and the test reuses the list view found above to pick the messages
        // row.
        Screens.tap(fair.getRightButton1());
        Screens.tap(rows.getChildAt(1));
        assertEquals(MessageActivity.class.getName(), next(fair).getComponent().getClassName());
    }

    @Test
    public void collectRowOfThisFairIsRewrittenFromTheDetail() {
        TestApp.login("u1", "1");
        CollectDao dao = new CollectDao(RuntimeEnvironment.getApplication());
        CollectRecord row = new CollectRecord();
        // A stale collect row for fair 7 (type 4, user u1) with an old name and no sponsor.
        row.type = 4;
        row.userId = "u1";
        row.typeId = "7";
        row.content = "{\"eId\":7,\"eName\":\"旧名\"}";
        dao.insert(row);

        // Opening the detail is expected to rewrite that row's content from the fresh detail
        // (name, sponsor "科协", joinNum 30).
        openFair(5, ",\"sponsor\":\"科协\",\"joinNum\":30");
        TestApp.settle();

        List<CollectRecord> rows = dao.query(null, "type=? and userId=? and typeId=?", new String[]{"4", "u1", "7"},
                null, null, null, null);
        // Still exactly one row, so the record is rewritten in place rather than added again.
        assertEquals(1, rows.size());
        Map<?, ?> content = new Gson().fromJson(rows.get(0).content, Map.class);
        assertEquals("秋季科技展", content.get("eName"));
        assertEquals("科协", content.get("sponsor"));
        // Gson reads JSON numbers in an untyped Map as Double, so joinNum 30 comes back as 30.0.
        assertEquals(30.0, content.get("joinNum"));
    }

    @Test
    public void registrationButtonNeedsABoundMobileThenOpensSignUp() {
        TestApp.login("u1", "1");
        // With an empty bound mobile, the registration button opens BindMobileActivity instead of
        // sign-up.
        UserSession.setMobile("");
        FairDetailActivity fair = openFair(2, ",\"signState\":-1");
        Screens.tap(fair.findViewById(R.id.tv_registration));
        Intent bind = next(fair);
        assertEquals(com.fentavik.activity.login.BindMobileActivity.class.getName(), bind.getComponent().getClassName());

        // Logging in again is what lets the second tap reach RegistrationActionActivity, which
        // carries fairId "7".
        TestApp.login("u1", "1");
        Screens.tap(fair.findViewById(R.id.tv_registration));
        Intent signUp = next(fair);
        assertNotNull(signUp);
        assertEquals(RegistrationActionActivity.class.getName(), signUp.getComponent().getClassName());
        assertEquals("7", signUp.getStringExtra("com.fentavik.fairId"));
    }
}
