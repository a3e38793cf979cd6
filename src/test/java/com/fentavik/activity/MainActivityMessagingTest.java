/*
 * Robolectric tests that drive MainActivity from the IM side: notification intents that open a
 * session or a call, the unread badge on the message tab, a team made from picker results, and the
 * pending-appraise entry with its count. Each test gets a fresh LocalServer that serves canned
 * replies and records the forms sent to it. Each test also starts signed out, with IM unread
 * counts from earlier tests in the process cleared. Between steps, TestApp.settle lets queued work
 * finish before checks run, and nextScreen reads started screens in order, consuming each one it
 * returns. tearDown signs out, drops the calling flag on the shared AVChatProfile and stops the
 * server.
 */
package com.fentavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.activity.chat.AppraiseActivity;
import com.fentavik.testing.TestApp;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.AppPrefs;
import com.sch.rfview.MyRefreshRecyclerView;
import com.netease.nim.avchatkit.AVChatProfile;
import com.netease.nim.avchatkit.activity.AVChatActivity;
import com.netease.nim.avchatkit.constant.AVChatExtras;
import com.netease.nim.uikit.business.session.activity.SessionActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import com.fentavik.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class MainActivityMessagingTest {

    /**
     * Per-test fake backend: tests register replies with answer before the request is made and
     * read the sent fields back with lastForm.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        TestApp.signOut();
        clearUnread();
    }

    /** IM 的内存库在同一进程的测试间保留：先把未读清掉 */
    static void clearUnread() {
        final MsgService messages = NIMClient.getService(MsgService.class);
        // The counts are cleared inside the query callback, so they are gone once that callback
        // has run.
        messages.queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> contacts, Throwable exception) {
                for (RecentContact contact : contacts) {
                    // Clears by both contact id and session type, so a P2P and a Team session that
                    // share an id are each cleared.
                    messages.clearUnreadCount(contact.getContactId(), contact.getSessionType());
                }
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        TestApp.signOut();
        // AVChatProfile is a singleton that outlives a test, so resetting it keeps one test's
        // running call from affecting the next test's call notification.
        AVChatProfile.getInstance().setAVChatting(false);
        server.shutdown();
    }

    /** SplashActivity 转来通知时，MainActivity.start 建的 intent */
    private static Intent mainIntent(Intent extras) {
        // CLEAR_TOP with SINGLE_TOP has Android hand the intent to a running MainActivity through
        // onNewIntent instead of stacking a new one; the tests reach that path with
        // controller.newIntent.
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtras(extras);
    }

    /** 下一个打开的界面（跳过权限请求） */
    static Intent nextScreen(Activity activity) {
        Intent next;
        // Starts without a component, such as the permission request, are skipped; the loop stops
        // at the first explicit start, or at null when nothing is queued.
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    @Test
    public void notificationOpensItsSession() {
        TestApp.loginAndAnnounce("u1");
        IMMessage p2p = new IMMessage("u2", SessionTypeEnum.P2P, "u2", "hello", null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                mainIntent(new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", p2p))).setup();
        // Lets the login and the notification handling finish before the pager and the started
        // screens are read.
        TestApp.settle();
        MainActivity main = controller.get();
        // Besides opening the session, the notification moves the main pager to page index 2.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_main_viewpager)).getCurrentItem());
        Intent session = nextScreen(main);
        assertEquals(SessionActivity.class.getName(), session.getComponent().getClassName());
        assertEquals("u2", session.getStringExtra(SessionActivity.EXTRA_ACCOUNT));
        assertEquals(SessionTypeEnum.P2P, session.getSerializableExtra(SessionActivity.EXTRA_TYPE));

        // 已开着时，新的通知走 onNewIntent
        IMMessage team = new IMMessage("t9", SessionTypeEnum.Team, "u3", "hi all", null);
        controller.newIntent(mainIntent(new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", team)));
        // The first session was already consumed by nextScreen, so this reads the start caused by
        // the new intent.
        session = nextScreen(main);
        assertEquals("t9", session.getStringExtra(SessionActivity.EXTRA_ACCOUNT));
        assertEquals(SessionTypeEnum.Team, session.getSerializableExtra(SessionActivity.EXTRA_TYPE));
    }

    @Test
    public void callNotificationReopensTheCallOnlyWhileItRuns() {
        TestApp.loginAndAnnounce("u1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                mainIntent(new Intent().putExtra("INTENT_ACTION_AVCHAT", true))).setup();
        MainActivity main = controller.get();
        // With no call running, the call notification opens nothing and nextScreen returns null.
        assertNull(nextScreen(main));

        AVChatProfile.getInstance().setAVChatting(true);
        controller.newIntent(mainIntent(new Intent().putExtra("INTENT_ACTION_AVCHAT", true)));
        assertEquals(AVChatActivity.class.getName(), nextScreen(main).getComponent().getClassName());

        // 未接来电的通知：和来电的人单聊
        controller.newIntent(mainIntent(new Intent().putExtra(AVChatExtras.EXTRA_FROM_NOTIFICATION, true)
                .putExtra(AVChatExtras.EXTRA_ACCOUNT, "u4")));
        // Only the account of the started screen is checked here, not its class.
        assertEquals("u4", nextScreen(main).getStringExtra(SessionActivity.EXTRA_ACCOUNT));
    }

    @Test
    public void unreadCountShowsOnTheMessageTab() {
        TestApp.loginAndAnnounce("u1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TextView redPoint = controller.get().findViewById(R.id.tv_my_red_point);
        // The badge is checked by the resource its background drawable was made from: transparent
        // while nothing is unread.
        assertEquals(R.color.transparent, shadowOf(redPoint.getBackground()).getCreatedFromResId());

        // 主界面开着时到达的消息：红点随即亮起
        NIMClient.getService(MsgService.class).receiveMessage(new IMMessage("u5", SessionTypeEnum.P2P, "u5", "ping", null));
        // Lets the received message reach the badge before its background is read again.
        TestApp.settle();
        assertEquals(R.drawable.red_point, shadowOf(redPoint.getBackground()).getCreatedFromResId());
    }

    @Test
    public void chosenContactsMakeATeam() {
        TestApp.loginAndAnnounce("u1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.settle();
        // 通讯录选人界面（UIKit 的）以请求码 1 打开，返回选中的账号
        Intent picker = new Intent("com.netease.nim.contact.selector");
        main.startActivityForResult(picker, 1);
        // receiveResult plays back the picker's answer; an empty account list gives the toast
        // checked below and opens no screen.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("RESULT_DATA", new ArrayList<String>()));
        assertEquals("请选择至少一个联系人！", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(main));

        main.startActivityForResult(picker, 1);
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("RESULT_DATA", new ArrayList<>(Arrays.asList("u2", "u3"))));
        Intent session = nextScreen(main);
        assertEquals(SessionTypeEnum.Team, session.getSerializableExtra(SessionActivity.EXTRA_TYPE));
        // The team id comes from the IM layer, so only that it is not empty is asserted.
        assertFalse(session.getStringExtra(SessionActivity.EXTRA_ACCOUNT).isEmpty());
    }

    @Test
    public void appraiseCountAboveTheConversationsWhichRefreshAfterALogin() {
        // 待评价数在会话列表建起之前就回来了
        server.answer(com.ky.syntask.request.ApiConfig.getInstance().appraiseNumUrl, "{\"count\":3}");
        TestApp.loginAndAnnounce("u1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.settle();
        Screens.tap(main.findViewById(R.id.fl_message));
        TestApp.settle();
        // The entry renders as label, newline, count, newline; with the reply above, the count is
        // 3.
        String appraise = main.getString(R.string.appraise_waiting) + "\n3\n";
        assertTrue(TestApp.texts(main.getWindow().getDecorView()).contains(appraise));
        // 在别处（单聊界面）发出的消息：会话列表还没刷新
        NIMClient.getService(MsgService.class).sendMessage(
                MessageBuilder.createTextMessage("u7", SessionTypeEnum.P2P, "About the fair"), false);
        TestApp.settle();
        // A message sent from elsewhere does not refresh the open list by itself, so its text is
        // still absent.
        assertFalse(TestApp.texts(main.getWindow().getDecorView()).contains("About the fair"));

        // Logging in again with the activity open makes the list reload, now holding both the
        // appraise entry and the new message.
        TestApp.loginAndAnnounce("u1");
        String texts = TestApp.texts(main.getWindow().getDecorView());
        // Passing texts as the message prints the whole dump on failure; the indexOf checks need
        // the appraise entry present and ahead of the message text.
        assertTrue(texts, texts.indexOf(appraise) >= 0 && texts.indexOf(appraise) < texts.indexOf("About the fair"));
    }

    @Test
    public void appraiseEntryOpensTheAppraiseScreenWhoseRatingLowersTheCount() {
        TestApp.loginAndAnnounce("u1");
        // Seeds the stored pending-appraise count that the message tab shows.
        AppPrefs.setUnApprise(2);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TestApp.settle();
        Screens.tap(main.findViewById(R.id.fl_message));
        TestApp.settle();
        TextView count = main.findViewById(R.id.tv_appraise_count);
        assertEquals("2", count.getText().toString());
        // The count view's parent is the tappable entry.
        Screens.tap((View) count.getParent());
        Intent started = nextScreen(main);
        assertEquals(AppraiseActivity.class.getName(), started.getComponent().getClassName());
        // MainActivity is paused and stopped as it would be behind the appraise screen, so it can
        // be restarted below.
        controller.pause().stop();

        server.answer(ApiConfig.getInstance().appraiseListUrl,
                "[{\"id\":81,\"title\":\"节水灌溉\",\"showName\":\"王\"},{\"id\":82,\"title\":\"水稻\"}]");
        // The appraise screen is built from the exact intent MainActivity started, extras
        // included.
        ActivityController<AppraiseActivity> appraise = Robolectric.buildActivity(AppraiseActivity.class, started).setup();
        TestApp.settle();
        MyRefreshRecyclerView list = appraise.get().findViewById(R.id.rv_com_recyclerview);
        assertEquals(2, Screens.itemCount(list));
        // Taps the first row's action, then the right button of the confirm dialog it raises.
        Screens.tap(Screens.row(list, 0).findViewById(R.id.tv_appraise_list_item_keep_contact));
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_prompt_right));
        TestApp.settle();
        // The rating request carries the first row's id 81 and the body value 2.
        Map<String, String> form = server.lastForm(ApiConfig.getInstance().appraiseUrl);
        assertEquals("81", form.get("id"));
        assertEquals("2", form.get("body"));
        // The rated row leaves the list, taking it from 2 rows to 1.
        assertEquals(1, Screens.itemCount(list));

        // 评价界面关上，回到消息页：入口的数跟着存下的数
        appraise.pause().stop().destroy();
        // On restart the entry re-reads the stored count: 2 before, one rating sent, so 1.
        controller.restart().start().resume();
        TestApp.settle();
        assertEquals("1", count.getText().toString());
        assertEquals(View.VISIBLE, ((View) count.getParent()).getVisibility());
    }
}
