/*
 * Checks the conversation list. u1 is signed in and the login broadcast is sent, so the work
 * started on it is done. Messages received through the IM MsgService must appear in
 * MessageActivity. A later message must appear without reopening the screen. Tapping a row must
 * open SessionActivity for that row's account. findList walks the view tree depth first and
 * returns the first ListView it meets, or null.
 */
package com.velmetia.middleplugin.nim.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fentavik.testing.TestApp;
import com.netease.nim.uikit.business.session.activity.SessionActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        TestApp.signOut();
        // loginAndAnnounce, unlike login, also sends the login success broadcast and settles, so
        // what the app starts on it has finished before the screen is built.
        TestApp.loginAndAnnounce("u1");
    }

    @After
    public void tearDown() throws Exception {
        TestApp.signOut();
        server.shutdown();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listsConversationsOpensOneAndRefreshesOnNewMessages() {
        MsgService messages = NIMClient.getService(MsgService.class);
        // Received before the screen is built, so the first load of the list must already include
        // it.
        messages.receiveMessage(new IMMessage("u8", SessionTypeEnum.P2P, "u8", "Shall we meet?", null));
        // 展会详情页和“我的”页这样打开消息列表
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        TestApp.settle();
        View root = activity.getWindow().getDecorView();
        assertTrue(TestApp.texts(root).contains("Shall we meet?"));

        // Received while the screen is open, so this only passes if the list refreshes itself.
        messages.receiveMessage(new IMMessage("u9", SessionTypeEnum.P2P, "u9", "New offer for you", null));
        TestApp.settle();
        assertTrue(TestApp.texts(root).contains("New offer for you"));

        ListView list = findList(root);
        ArrayList<View> rows = new ArrayList<>();
        root.findViewsWithText(rows, "Shall we meet?", View.FIND_VIEWS_WITH_TEXT);
        View row = rows.get(0);
        // Climbs from the matched TextView to the list's direct child, because getPositionForView
        // and performItemClick work on row views.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // The click goes to the list's item listener with the row's adapter position; the id 0
        // plays no part in the assertions.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent session = shadowOf(activity).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), session.getComponent().getClassName());
        assertEquals("u8", session.getStringExtra(SessionActivity.EXTRA_ACCOUNT));
    }
}
