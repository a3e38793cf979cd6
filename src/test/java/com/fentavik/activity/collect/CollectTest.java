/*
 * Robolectric tests of the collection screens, each run against a fresh local HTTP server with
 * user u1 signed in. Tests either script JSON replies by address or write CollectRecord rows
 * straight through CollectDao. They then build the screens and check what they show, which form
 * fields they send and which activity a tap starts. Server favourites go through MyCollectActivity
 * and CollectListActivity, and local ones go through CollectFragment's grid and the
 * Collect*ListActivity screens. The private helpers count requests, read rows for a type and user,
 * render or lay out AdapterView rows, pick data rows out of a RecyclerView and fake a swipe.
 */
package com.fentavik.activity.collect;

import static com.fentavik.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fentavik.R;
import com.fentavik.activity.AskExpertDetailActivity;
import com.fentavik.activity.ResultsAndDemandsDetailActivity;
import com.fentavik.activity.SearchActivity;
import com.fentavik.collect.adapter.PolicyListAdapter;
import com.fentavik.fragment.CollectFragment;
import com.fentavik.protocol.data.mode.ResExpertInfo;
import com.fentavik.testing.Screens;
import com.fentavik.testing.TestApp;
import com.ky.syntask.request.ApiConfig;
import com.sch.rfview.MyRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.database.dao.CollectDao;
import app.database.entity.CollectRecord;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class CollectTest {
    /**
     * Created in setUp and shut down in tearDown, so each test has its own scripted replies and
     * its own record of calls to assert on.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // start() hands back the started server, which is kept for answers and for reading
        // recorded forms.
        server = new LocalServer().start();
        // Every test runs as u1; the local-list tests rely on this, since the rows they insert for
        // u2 must stay hidden.
        TestApp.login("u1", "1");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** 服务器收藏：分类计数、猜你喜欢，分类列表点开详情 */
    @Test
    public void serverFavouritesShowCountsAndListAndOpenDetail() throws Exception {
        ApiConfig api = ApiConfig.getInstance();
        // Counts are given for channels tec (3) and collge (2) only; the grid asserts below show
        // how the other channels are filled.
        server.answer(api.collectNumUrl, "[{\"channel\":\"tec\",\"count\":3},{\"channel\":\"collge\",\"count\":2}]");
        server.answer(api.guessLikeUrl, "[{\"id\":7,\"title\":\"Guess A\"}]");
        server.answer(api.collectListUrl, "[{\"id\":41,\"title\":\"Saved result\"}]");
        // MyFragment 以隐式 action 启动
        Intent start = new Intent("com.fentavik.wuhan.ui.MyCollectActivity");
        // Resolving through the package manager checks that the manifest maps this action to
        // MyCollectActivity.
        assertEquals(MyCollectActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(start, 0).activityInfo.name);
        MyCollectActivity activity = Robolectric.buildActivity(MyCollectActivity.class, start).setup().get();
        // Lets the requests started by setup finish and their replies reach the views before
        // anything is read.
        TestApp.settle();

        // 猜你喜欢先取成果（type 1）
        assertEquals("1", server.lastForm(api.guessLikeUrl).get("type"));
        // The guess area is a plain LinearLayout with one child per item, so child 0 is the single
        // item answered above.
        LinearLayout guess = activity.findViewById(R.id.ll_collect_guess_list);
        assertEquals(1, guess.getChildCount());
        assertEquals("Guess A", text(guess.getChildAt(0), R.id.tv_achievements_title));
        // 换一批：下一类是专家（type 3）
        server.answer(api.guessLikeUrl, "[{\"showName\":\"Dr Li\"}]");
        Screens.tap(activity.findViewById(R.id.tv_collect_head_change));
        TestApp.settle();
        assertEquals("3", server.lastForm(api.guessLikeUrl).get("type"));
        // The new item is drawn with the experts row layout, so its name is read from the experts
        // name id, not the title id used before.
        assertEquals("Dr Li", text(guess.getChildAt(0), R.id.tv_experts_list_name));
        GridView grid = activity.findViewById(R.id.gv_collect_type);
        // 服务器的四类（CollectFragment 的本地类型不在这里）
        assertEquals(4, grid.getAdapter().getCount());
        // Position 0 shows tec's 3 and position 2 shows collge's 2, while position 1, absent from
        // the reply, shows 0. So a missing channel counts as zero, and grid order does not follow
        // reply order.
        assertEquals("3", text(item(grid, 0), R.id.tv_collect_type_count));
        assertEquals("0", text(item(grid, 1), R.id.tv_collect_type_count));
        assertEquals("2", text(item(grid, 2), R.id.tv_collect_type_count));

        // shown() returns the child actually in the window; item() would build a fresh view from
        // the adapter that is not the one a user taps.
        Screens.tap(shown(grid, 0).findViewById(R.id.ll_collect_type));
        // Under Robolectric the tap only records the intent, so the list screen is built by hand
        // from it and receives exactly the extras the grid sent.
        Intent listIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollectListActivity.class.getName(), listIntent.getComponent().getClassName());
        CollectListActivity list = Robolectric.buildActivity(CollectListActivity.class, listIntent).setup().get();
        TestApp.settle();
        // The category's channel name travels as the type field of the list request.
        assertEquals("tec", server.lastForm(api.collectListUrl).get("type"));
        ListView lv = list.findViewById(R.id.lv_collect_list);
        assertEquals(1, lv.getAdapter().getCount());
        View row = shown(lv, 0);
        assertEquals("Saved result", text(row, R.id.tv_achievements_title));
        Screens.tap(row.findViewById(R.id.touch_helper_item));
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ResultsAndDemandsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("41", detail.getStringExtra("id"));
        // The default of -1 makes a missing type extra fail the check instead of passing as 0.
        assertEquals(0, detail.getIntExtra("type", -1));
    }

    /** 详情页收藏 → 本地列表与分类计数里出现；滑动删除后消失 */
    @Test
    public void detailCollectShowsInLocalListAndCountAndGoesAfterDelete() throws Exception {
        // The detail request is answered so the screen can load; the parcelled ResExpertInfo below
        // must agree with the type 2 and id e9 extras.
        server.answer(ApiConfig.getInstance().expertDetailUrl, "{\"showName\":\"Dr Wu\"}");
        ResExpertInfo expert = new ResExpertInfo();
        expert.expertUserId = "e9";
        expert.expertType = 2;
        expert.showName = "Dr Wu";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AskExpertDetailActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("id", "e9");
        intent.putExtra("com.fentavik.content", expert);
        AskExpertDetailActivity detail = Robolectric.buildActivity(AskExpertDetailActivity.class, intent).setup().get();
        TestApp.settle();
        Screens.tap(detail.findViewById(R.id.iv_ask_expert_detail_titlebar_collection));
        // The wait is for exactly one stored row of local type 1 for u1, so an expert collected
        // from a type-2 detail page is stored as type 1.
        Screens.waitUntil(() -> rows("1", "u1").size() == 1);

        // CollectFragment 无宿主：放进一个普通 Activity
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        CollectFragment fragment = new CollectFragment();
        // commitNow attaches the fragment before returning, so getView() is non-null on the next
        // line.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        GridView grid = fragment.getView().findViewById(R.id.gv_collect_type);
        // Grid position 1 counts the type-1 row just saved, and position 0 must stay 0, so the row
        // is counted under its own type only.
        Screens.waitUntil(() -> "1".equals(text(item(grid, 1), R.id.tv_collect_type_count)));
        assertEquals("0", text(item(grid, 0), R.id.tv_collect_type_count));

        Screens.tap(shown(grid, 1).findViewById(R.id.ll_collect_type));
        Intent listIntent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(CollectExpertsListActivity.class.getName(), listIntent.getComponent().getClassName());
        CollectExpertsListActivity list = Robolectric.buildActivity(CollectExpertsListActivity.class, listIntent)
                .setup().get();
        RecyclerView rv = Screens.list(list.getWindow().getDecorView());
        // dataRows filters by the name id so header, footer or loading children of the refresh
        // list are not counted.
        Screens.waitUntil(() -> dataRows(rv, R.id.tv_experts_list_name).size() == 1);
        View row = dataRows(rv, R.id.tv_experts_list_name).get(0);
        assertEquals("Dr Wu", text(row, R.id.tv_experts_list_name));

        swipe(rv, row);
        // Both must hold: the database row gone for u1 and no data row left on screen.
        Screens.waitUntil(() -> rows("1", "u1").isEmpty() && dataRows(rv, R.id.tv_experts_list_name).isEmpty());
        // The host is paused and resumed before the count is rechecked, so the 0 is read after the
        // fragment has gone through resume again.
        host.pause().resume();
        Screens.waitUntil(() -> "0".equals(text(item(grid, 1), R.id.tv_collect_type_count)));
    }

    /** 七个本地列表各只列出登录用户、本类型的行；行上的删除键删掉该行 */
    @Test
    public void localListsShowOnlySignedInUsersRowsOfTheirType() throws Exception {
        // Each entry holds the screen, its stored type, the JSON key it reads its text from and
        // the view showing that text; no screen here covers types 6 to 8, and the offline list
        // uses type 9.
        Object[][] screens = {
                {CollectResultsListActivity.class, 0, "title", R.id.tv_achievements_title},
                {CollectExpertsListActivity.class, 1, "showName", R.id.tv_experts_list_name},
                {CollectCollegesListActivity.class, 2, "collegeName", R.id.tv_college_name},
                {CollectDemandsListActivity.class, 3, "title", R.id.tv_demands_list_title},
                {CollectActionsListActivity.class, 4, "eName", R.id.tv_fair_title},
                {CollectPolicysListActivity.class, 5, "title", R.id.tv_policy_list_title},
                {CollectOfflineListActivity.class, 9, "eName", R.id.tv_fair_title},
        };
        CollectDao dao = new CollectDao(RuntimeEnvironment.getApplication());
        for (Object[] s : screens) {
            for (String user : new String[]{"u1", "u2"}) {
                CollectRecord r = new CollectRecord();
                r.type = (Integer) s[1];
                r.userId = user;
                r.typeId = "7";
                // Content looks like {"title":"u1 type 0"}, so a screen that also listed u2's rows
                // or another type's rows would show a second row or the wrong text.
                r.content = "{\"" + s[2] + "\":\"" + user + " type " + s[1] + "\"}";
                // insert returns a positive row id on success; any failed write stops the test
                // here.
                assertTrue(dao.insert(r) > 0);
            }
        }
        // Holds the last screen's list after the loop, which is the offline list, the last entry
        // of the table.
        RecyclerView rv = null;
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Activity> screen = (Class<? extends android.app.Activity>) s[0];
            android.app.Activity activity = Robolectric.buildActivity(screen).setup().get();
            RecyclerView list = Screens.list(activity.getWindow().getDecorView());
            int textId = (Integer) s[3];
            Screens.waitUntil(() -> dataRows(list, textId).size() == 1);
            View row = dataRows(list, textId).get(0);
            // The screen's simple name is the failure message, so a failing run names which of the
            // seven lists broke.
            assertEquals(screen.getSimpleName(), "u1 type " + s[1], text(row, textId));
            // 行点开详情；标题栏的搜索键打开搜索
            Screens.tap(row.findViewById(R.id.touch_helper_item));
            // Only that some activity was started is checked, not which one.
            assertTrue(screen.getSimpleName(), Screens.next(activity) != null);
            Screens.tap(activity.findViewById(R.id.iv_title_bar_right_btn1));
            assertEquals(SearchActivity.class.getName(), Screens.next(activity).getComponent().getClassName());
            rv = list;
        }

        // rv is reassigned in the loop, so it is copied to a local the lambda below can use.
        RecyclerView offline = rv;
        Screens.tap(dataRows(offline, R.id.tv_fair_title).get(0).findViewById(R.id.tv_item_delete));
        Screens.waitUntil(() -> rows("9", "u1").isEmpty() && dataRows(offline, R.id.tv_fair_title).isEmpty());
        // Deleting u1's offline row leaves u2's row of the same type and typeId in place.
        assertEquals(1, rows("9", "u2").size());
    }

    /** 删除键在主线程空闲前连点两下（两行的列表）：只删掉点的那行，另一行留在屏上和库里 */
    @Test
    public void deleteTappedTwiceQuicklyRemovesOnlyThatRow() throws Exception {
        // Each screen gets two u1 rows, A and B, whose typeId equals the title so the survivor can
        // be named in the database too.
        Object[][] screens = {
                {CollectPolicysListActivity.class, 5, R.id.tv_policy_list_title},
                {CollectResultsListActivity.class, 0, R.id.tv_achievements_title},
        };
        CollectDao dao = new CollectDao(RuntimeEnvironment.getApplication());
        for (Object[] s : screens) {
            for (String title : new String[]{"A", "B"}) {
                CollectRecord r = new CollectRecord();
                r.type = (Integer) s[1];
                r.userId = "u1";
                r.typeId = title;
                r.content = "{\"title\":\"" + title + "\"}";
                assertTrue(dao.insert(r) > 0);
            }
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Activity> screen = (Class<? extends android.app.Activity>) s[0];
            android.app.Activity activity = Robolectric.buildActivity(screen).setup().get();
            RecyclerView list = Screens.list(activity.getWindow().getDecorView());
            int textId = (Integer) s[2];
            // Both rows must be on screen before the delete; which one comes first is not assumed.
            Screens.waitUntil(() -> dataRows(list, textId).size() == 2);
            View row = dataRows(list, textId).get(0);
            // Row order is not fixed, so the survivor is worked out from the first row: A first
            // means B must remain, and B first means A must remain.
            String other = "A".equals(text(row, textId)) ? "B" : "A";

            View delete = row.findViewById(R.id.tv_item_delete);
            // Two clicks on the same delete key, the second through performClick before anything
            // has idled.
            Screens.tap(delete);
            delete.performClick();
            // Only after both clicks are queued does the test let the pending work finish.
            TestApp.settle();

            List<View> left = dataRows(list, textId);
            assertEquals(screen.getSimpleName(), 1, left.size());
            assertEquals(screen.getSimpleName(), other, text(left.get(0), textId));
            // The database must also hold exactly one u1 row of this type, the one not tapped.
            List<CollectRecord> kept = rows("" + s[1], "u1");
            assertEquals(screen.getSimpleName(), 1, kept.size());
            assertEquals(screen.getSimpleName(), other, kept.get(0).typeId);
        }
    }

    /** 猜你喜欢各类都是空的：每类各取一次（成果、专家、高校、需求）后停下 */
    @Test
    public void emptyGuessListsStopAfterOneRoundOfTypes() throws Exception {
        ApiConfig api = ApiConfig.getInstance();
        // Every type of the guess list gets an empty array.
        server.answer(api.guessLikeUrl, "[]");
        Robolectric.buildActivity(MyCollectActivity.class).setup();
        // settle alone can return between two quick requests of the chain
        Screens.waitUntil(() -> calls(api.guessLikeUrl) >= 4);
        // Once four calls are seen, settle drains the remaining work so a fifth call would be
        // counted.
        TestApp.settle();

        assertEquals(4, calls(api.guessLikeUrl));
        // Exactly four calls, one per type, and the last one carries type 2; with the first test's
        // 1 then 3, type 2 ends the round.
        assertEquals("2", server.lastForm(api.guessLikeUrl).get("type"));
    }

    /** CollectFragment 的换一批：空数据（data 为 null 或 []）每类各取一次后停下，显示空状态 */
    @Test
    public void collectFragmentStopsAfterEmptyRoundAndShowsEmptyState() throws Exception {
        ApiConfig api = ApiConfig.getInstance();
        // The three change addresses are counted together; one round sends one request to each.
        String[] change = {api.changeActionUrl, api.changePolicyUrl, api.changeDemandUrl};
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        CollectFragment fragment = new CollectFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        // The first round runs before any reply is set for these addresses.
        Screens.waitUntil(() -> calls(change) >= 3);
        TestApp.settle();
        // Exactly three: one per address, with no further request after the empty round.
        assertEquals(3, calls(change));
        View empty = fragment.getView().findViewById(R.id.nsv_pull_view);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // The second round gets explicit empty arrays, the other empty form named in the method
        // comment.
        for (String url : change) {
            server.answer(url, "[]");
        }
        Screens.tap(fragment.getView().findViewById(R.id.tv_collect_head_change));
        // The change tap starts a second round of three, six in all, and it too stops.
        Screens.waitUntil(() -> calls(change) >= 6);
        TestApp.settle();
        assertEquals(6, calls(change));
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    /** 发往这些地址的请求数 */
    private int calls(String... urls) {
        // Sums the recorded calls for each address given; with no arguments the total is 0.
        int n = 0;
        for (String url : urls) {
            n += server.calls(url).size();
        }
        return n;
    }

    /** 每个详情页存的类型（0-11）都在 CollectFragment 的分类里计数 */
    @Test
    public void collectFragmentCountsEverySavedType() throws Exception {
        CollectDao dao = new CollectDao(RuntimeEnvironment.getApplication());
        // One u1 row per type 0 to 11, typeId set to the type so every row is distinct, with empty
        // content since only counts are read.
        for (int type = 0; type < 12; type++) {
            CollectRecord r = new CollectRecord();
            r.type = type;
            r.userId = "u1";
            r.typeId = "" + type;
            r.content = "{}";
            assertTrue(dao.insert(r) > 0);
        }
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        CollectFragment fragment = new CollectFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        GridView grid = fragment.getView().findViewById(R.id.gv_collect_type);
        // Waits on the last position, 11; each of the 12 positions must then show exactly 1, so
        // every type has its own cell and none is counted twice.
        Screens.waitUntil(() -> "1".equals(text(item(grid, 11), R.id.tv_collect_type_count)));
        for (int i = 0; i < 12; i++) {
            assertEquals("1", text(item(grid, i), R.id.tv_collect_type_count));
        }
    }

    /** 本地列表刷新到一行不剩：列表有头部而仍显示时旧行也清掉；不设空页的列表照样刷新 */
    @Test
    public void localListRefreshedToNothingDropsItsRows() throws Exception {
        CollectDao dao = new CollectDao(RuntimeEnvironment.getApplication());
        CollectRecord r = new CollectRecord();
        r.type = 5;
        r.userId = "u1";
        r.typeId = "7";
        r.content = "{\"title\":\"A\"}";
        assertTrue(dao.insert(r) > 0);
        android.app.Activity activity = Robolectric.buildActivity(CollectPolicysListActivity.class).setup().get();
        MyRefreshRecyclerView view = activity.findViewById(R.id.rv_com_recyclerview);
        RecyclerView list = view.getAnimRFRecyclerView();
        Screens.waitUntil(() -> dataRows(list, R.id.tv_policy_list_title).size() == 1);
        // A header is added after the first load, so the refresh below ends with a header still
        // present and no data rows.
        view.addHeaderView(new View(activity));
        // The row is removed straight from the database, so only the refresh can make the list
        // drop it.
        dao.delete(rows("5", "u1").get(0).id);
        view.setRefresh(true);
        Screens.waitUntil(() -> dataRows(list, R.id.tv_policy_list_title).isEmpty());
        // The list stays visible because of its header, yet the old row must still be gone.
        assertEquals(View.VISIBLE, list.getVisibility());

        // A second adapter, set up with false as the second argument of initRecyclerView on a new
        // refresh view that is not in any window, must still end its refresh with zero items.
        PolicyListAdapter bare = new PolicyListAdapter(activity);
        bare.initRecyclerView(new MyRefreshRecyclerView(activity), false);
        bare.getMyRefreshRecyclerView().setRefresh(true);
        TestApp.settle();
        assertEquals(0, bare.getItemCount());
    }

    private static List<CollectRecord> rows(String type, String userId) {
        // Matches type and userId as string arguments, for example rows("9", "u2"), and opens a
        // new CollectDao on the application context each call.
        return new CollectDao(RuntimeEnvironment.getApplication())
                .query(null, "type=? and userId=?", new String[]{type, userId}, null, null, null, null);
    }

    private static View item(AdapterView<?> list, int i) {
        // Passes no view to reuse, so the adapter builds a new detached view for position i; it is
        // read for text only.
        return list.getAdapter().getView(i, null, list);
    }

    /** The list's row as it is laid out in its window (what a user taps). */
    private static View shown(AdapterView<?> list, int i) {
        View root = list.getRootView();
        // Measuring and laying out the root at its current size makes the AdapterView create its
        // children before one is picked.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        // The child index is the position minus the first visible position; a position outside the
        // created children gives null.
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    /** 列表里的数据行（头部、底部除外） */
    private static List<View> dataRows(RecyclerView rv, int textId) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // A child counts only if it holds textId, which header and footer views lack; only
            // attached children are scanned.
            if (rv.getChildAt(i).findViewById(textId) != null) {
                rows.add(rv.getChildAt(i));
            }
        }
        return rows;
    }

    /** 手指从行的左端划到右端 */
    private static void swipe(RecyclerView rv, View row) {
        // The vertical middle of the row, in the list's coordinates, is kept for the whole
        // gesture.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at x 5, ten moves each a tenth of the width and 10 ms apart, then up at full width
        // after 120 ms; on a 1000-pixel list the moves reach 105, 205, up to 1005.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int i = 1; i <= 10; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    5 + i * rv.getWidth() / 10f, y, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, rv.getWidth(), y, 0));
        // Runs main-looper work due within 2 seconds so the swipe's animation and any delayed
        // removal can finish.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }
}
