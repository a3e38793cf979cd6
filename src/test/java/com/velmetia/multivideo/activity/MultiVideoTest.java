/*
 * Robolectric tests cover the dock list screen and the dock search screen against a local server.
 * Each test answers the list URLs, builds the screen, switches tabs by tapping, and checks three
 * things: the rendered texts, the form parameters posted (dockType, type, keyword), and the
 * detail, create or search screen that each row or button starts. The row helpers climb from a
 * text view to its ll_item ancestor so taps hit the row's own click handler. setUp and tearDown
 * sign out around each test, and tearDown stops the server.
 */
package com.velmetia.multivideo.activity;

import static com.fentavik.testing.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.fentavik.testing.TestApp;
import com.ky.syntask.request.ApiConfig;
import com.velmetia.multivideo.R;
import com.velmetia.multivideo.task.data.mode.MultiVideoInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;
import com.fentavik.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class MultiVideoTest {

    private LocalServer server;
    private ApiConfig api;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        api = ApiConfig.getInstance();
        TestApp.signOut();
    }

    @After
    public void tearDown() throws Exception {
        TestApp.signOut();
        server.shutdown();
    }

    private static void clickText(View root, String text) {
        Screens.tap(withText(root, text));
    }

    /** 显示着 text 的那一行 */
    private static View row(View root, String text) {
        // The loop stops only at an ancestor with id ll_item, so a text that sits outside any list
        // row makes it throw instead of returning.
        View view = withText(root, text);
        while (view.getId() != R.id.ll_item) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * This helper is package-private rather than private, so other test classes in this package
     * can call it.
     */
    static void clickRow(View root, String text) {
        Screens.tap(row(root, text));
    }

    private static Intent detailStarted(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Fails unless the next started screen is the detail activity, and hands back its intent
        // so the caller can check the dock id extra.
        assertEquals(MultiVideoDetailActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void listsShowDocksAndOpenDetail() {
        TestApp.login("u1", "1");
        // 推荐人和类型（dockCenterList）在列表页挂上之前就回来会落空（原代码如此），这里只答列表
        server.answer(api.__dockListUrl, "[{\"dockId\":8,\"showName\":\"Wang\",\"dockTitle\":\"Battery meet\",\"dockState\":1}]");
        server.answer(api.__myDockOrderListUrl, "[{\"dockId\":9,\"showName\":\"User u1\",\"dockTitle\":\"My solar talk\",\"auditState\":1}]");
        server.answer(api.myMultiVideoUrl, "[{\"dockId\":10,\"showName\":\"Zhao\",\"dockTitle\":\"Saved wind talk\"}]");
        MultiVideoActivity activity = Robolectric.buildActivity(MultiVideoActivity.class).setup().get();
        TestApp.settle();
        String texts = TestApp.texts(activity.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Battery meet"));
        // The default tab posts dockType "0".
        assertEquals("0", server.lastForm(api.__dockListUrl).get("dockType"));
        clickRow(activity.getWindow().getDecorView(), "Battery meet");
        assertEquals(8, detailStarted(activity).getIntExtra("com.fentavik.int", -1));

        Screens.tap(activity.findViewById(R.id.rl_multi_video_mine));
        TestApp.settle();
        texts = TestApp.texts(activity.getWindow().getDecorView());
        assertTrue(texts, texts.contains("My solar talk"));
        // On the mine tab, auditState 1 is shown as 待审核, and that tab's request posts type "1".
        assertTrue(texts, texts.contains("待审核"));
        assertEquals("1", server.lastForm(api.__myDockOrderListUrl).get("type"));
        clickRow(activity.getWindow().getDecorView(), "My solar talk");
        assertEquals(9, detailStarted(activity).getIntExtra("com.fentavik.int", -1));
        // 待审核的可以编辑：带着它打开创建界面
        Screens.tap(row(activity.getWindow().getDecorView(), "My solar talk").findViewById(R.id.tv_edit));
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateMultiVideoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(9, ((MultiVideoInfo) edit.getSerializableExtra("com.fentavik.object")).dockId);

        clickText(activity.getWindow().getDecorView(), "My collection");
        TestApp.settle();
        // The collection tab posts type "3" to its own URL.
        assertEquals("3", server.lastForm(api.myMultiVideoUrl).get("type"));
        clickRow(activity.getWindow().getDecorView(), "Saved wind talk");
        assertEquals(10, detailStarted(activity).getIntExtra("com.fentavik.int", -1));
    }

    @Test
    public void collectionRefreshedToNothingDropsTheOldRow() {
        TestApp.login("u1", "1");
        String saved = "[{\"dockId\":10,\"showName\":\"Zhao\",\"dockTitle\":\"Saved wind talk\"}]";
        server.answer(api.myMultiVideoUrl, saved);
        MultiVideoActivity activity = Robolectric.buildActivity(MultiVideoActivity.class).setup().get();
        TestApp.settle();
        Screens.tap(activity.findViewById(R.id.rl_multi_video_mine));
        TestApp.settle();
        clickText(activity.getWindow().getDecorView(), "My collection");
        TestApp.settle();
        ListView list = activity.findViewById(R.id.my_collect_video_list);
        // The empty view is found through the list's parent, so it is the one placed beside this
        // list rather than another view with the same id.
        View empty = ((View) list.getParent()).findViewById(R.id.empty_view);
        assertEquals(1, list.getCount());

        // 详情页取消收藏后发刷新广播：收藏列表已空，或服务器没给列表
        Intent refresh = new Intent("action.key.refresh.collect.video");
        // Each pass first restores the one saved row through a refresh broadcast, so both "[]" and
        // "null" are tested from a non-empty list. They must clear the old row and show the empty
        // view rather than leave the stale entry.
        for (String none : new String[]{"[]", "null"}) {
            server.answer(api.myMultiVideoUrl, saved);
            RuntimeEnvironment.getApplication().sendBroadcast(refresh, "com.fentavik.permission.RECEIVE_MSG");
            TestApp.settle();
            assertEquals(1, list.getCount());
            assertEquals(View.GONE, empty.getVisibility());
            server.answer(api.myMultiVideoUrl, none);
            RuntimeEnvironment.getApplication().sendBroadcast(refresh, "com.fentavik.permission.RECEIVE_MSG");
            TestApp.settle();
            // The body under test is the assertion message, so a failure tells which of the two
            // empty replies left a row behind.
            assertEquals(none, 0, list.getCount());
            assertEquals(View.VISIBLE, empty.getVisibility());
        }
    }

    private static String next(android.app.Activity activity) {
        // Unlike the detail test's started(), this dereferences the next intent directly, so it
        // expects some screen to have been started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mineAndCreateNeedALoginAndAMobile() {
        // The activity is built while signed out and reused throughout, so each later tap shows
        // that login and mobile are read when the button is tapped, not when the screen was
        // created.
        MultiVideoActivity activity = Robolectric.buildActivity(MultiVideoActivity.class).setup().get();
        TestApp.settle();
        Screens.tap(activity.findViewById(R.id.rl_multi_video_mine));
        assertEquals("com.fentavik.activity.login.LoginActivity", next(activity));
        Screens.tap(activity.findViewById(R.id.rl_create_multi_video));
        assertEquals("com.fentavik.activity.login.LoginActivity", next(activity));

        TestApp.login("u1", "1").mobile = "";
        Screens.tap(activity.findViewById(R.id.rl_create_multi_video));
        // After a login whose mobile is cleared, create leads to binding a phone; after a plain
        // login it opens the create screen.
        assertEquals("com.fentavik.activity.login.BindMobileActivity", next(activity));
        TestApp.login("u1", "1");
        Screens.tap(activity.findViewById(R.id.rl_create_multi_video));
        assertEquals(CreateMultiVideoActivity.class.getName(), next(activity));
        Screens.tap(activity.findViewById(R.id.iv_title_bar_right_btn1));
        assertEquals(MultiVideoSearchActivity.class.getName(), next(activity));
    }

    @Test
    public void searchPostsKeyword() {
        MultiVideoSearchActivity activity = Robolectric.buildActivity(MultiVideoSearchActivity.class).setup().get();
        TestApp.settle();
        // The list reply is needed only once the search is submitted, so it is set after the
        // screen is built.
        server.answer(api.__dockListUrl, "[{\"dockId\":8,\"showName\":\"Wang\",\"dockTitle\":\"Battery meet\"}]");
        EditText search = activity.findViewById(R.id.et_multi_video_search);
        // Focus is placed on the field before the editor action fires. The padded " battery " then
        // reaches the server trimmed to "battery".
        shadowOf(activity).setCurrentFocus(search);
        search.setText(" battery ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.settle();
        assertEquals("battery", server.lastForm(api.__dockListUrl).get("keyword"));
        clickRow(activity.getWindow().getDecorView(), "Battery meet");
        assertEquals(8, detailStarted(activity).getIntExtra("com.fentavik.int", -1));
    }
}
