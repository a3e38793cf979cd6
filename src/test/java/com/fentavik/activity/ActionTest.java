/*
 * Exercises the activity list screen. Each test opens ActionActivity with the intent that a share
 * hall button starts, finds a tab's fragment in the fragment manager, and checks its rows and the
 * intent a tapped row starts. Server answers are registered per URL before the screen opens, and
 * the form of the last list request is read back to check the filters. The session is cleared
 * before each test and the static place data is reset after it, so no test sees another test's
 * user or places. The last test walks the publish button through three states: logged out, no
 * bound mobile, and ready.
 */
package com.fentavik.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.activity.city.FairDetailActivity;
import com.fentavik.activity.live.LiveDetailActivity;
import com.fentavik.activity.login.BindMobileActivity;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.fragment.LiveListFragment;
import com.fentavik.fragment.OfflineFragment;
import com.fentavik.fragment.OnlineFragment;
import com.fentavik.testing.Screens;
import com.fentavik.testing.TestApp;
import com.fentavik.utils.AddressDataHolder;
import com.fentavik.view.citypicker.ScrollerNumberPicker;
import com.fentavik.view.citypicker.entity.DataAddress;
import com.google.gson.Gson;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ActionTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        // Each test starts logged out; tests that need a user log in themselves.
        UserSession.setLoginInfo(null);
    }

    @After
    public void tearDown() throws Exception {
        // The places are static holder state, so the filter test's places would otherwise leak
        // into later tests.
        AddressDataHolder.setPlaces(null);
        server.shutdown();
    }

    /** ActionActivity as the share hall's button starts it. */
    private ActionActivity openFromHall(int buttonId) {
        // Going through the hall gives ActionActivity the same intent and extras that the real
        // button produces.
        ShareHallActivity hall = Robolectric.buildActivity(ShareHallActivity.class).setup().get();
        Screens.tap(hall.findViewById(buttonId));
        // getNextStartedActivity removes the intent from the shadow's queue, so it can be read
        // only once.
        Intent intent = shadowOf(hall).getNextStartedActivity();
        ActionActivity action = Robolectric.buildActivity(ActionActivity.class, intent).setup().get();
        TestApp.settle();
        return action;
    }

    /**
     * Returns the view of the first attached fragment of the given type. If no fragment of that
     * type is attached, for example because its tab was never shown, it throws an AssertionError
     * that names the type.
     */
    private static View page(ActionActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void liveTabListsLivesAndOpensOne() {
        server.answer(ApiConfig.getInstance().liveListUrl,
                "[{\"actId\":12,\"actTitle\":\"新品发布直播\",\"sponsorName\":\"科协\",\"actStateDesc\":\"直播中\"}]");
        ActionActivity action = openFromHall(R.id.tv_enter_live);

        View row = Screens.row(page(action, LiveListFragment.class), 0);
        assertEquals("新品发布直播", ((TextView) row.findViewById(R.id.tv_live_title)).getText().toString());
        Screens.tap(row.findViewById(R.id.ll_item));

        Intent detail = shadowOf(action).getNextStartedActivity();
        assertEquals(LiveDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row's actId 12 arrives on the detail intent as the string "12".
        assertEquals("12", detail.getStringExtra("com.fentavik.int"));
    }

    @Test
    public void offlineTabOpensTheActionPageForTheUser() {
        // Logs in as u7 because the row's page URL has this user's id appended to it.
        TestApp.login("u7", "1");
        server.answer(ApiConfig.getInstance().offlineListUrl,
                "[{\"actTitle\":\"路演沙龙\",\"actPrice\":0,\"actDetailUrl\":\"http://localhost/act/5\"}]");
        ActionActivity action = openFromHall(R.id.tv_look_action);

        View row = Screens.row(page(action, OfflineFragment.class), 0);
        assertEquals("路演沙龙", ((TextView) row.findViewById(R.id.tv_offline_title)).getText().toString());
        Screens.tap(row.findViewById(R.id.ll_item));

        Intent page = shadowOf(action).getNextStartedActivity();
        assertEquals(OfflineActionActivity.class.getName(), page.getComponent().getClassName());
        // The server's actDetailUrl gains "?userId=u7", the logged-in user's id.
        assertEquals("http://localhost/act/5?userId=u7", page.getStringExtra("com.fentavik.string"));
    }

    @Test
    public void onlineTabListsFairsAndOpensOne() {
        server.answer(ApiConfig.getInstance().fairListUrl, "[{\"eId\":8,\"eName\":\"线上科技展\",\"eStatus\":2}]");
        ActionActivity action = openFromHall(R.id.tv_look_action);
        // The online tab is opened by tapping its title; settling lets its fair list load before
        // the row is read.
        Screens.tap(action.findViewById(R.id.tv_online));
        TestApp.settle();

        View row = Screens.row(page(action, OnlineFragment.class), 0);
        Screens.tap(row.findViewById(R.id.touch_helper_item));

        Intent detail = shadowOf(action).getNextStartedActivity();
        assertEquals(FairDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row's eId 8 travels as the string "8".
        assertEquals("8", detail.getStringExtra("com.fentavik.fairId"));
    }

    @Test
    public void filtersGoWithTheListRequest() {
        // The places the start screen loads from the server.
        AddressDataHolder.setPlaces(new Gson().fromJson("[{\"id\":1,\"name\":\"北京\",\"city\":[{\"id\":11,\"name\":\"北京市\"}]},"
                + "{\"id\":2,\"name\":\"湖北\",\"city\":[{\"id\":21,\"name\":\"武汉\"},{\"id\":22,\"name\":\"宜昌\"}]}]",
                DataAddress.class));
        // The places are set before the screen opens, so the region picker has provinces and
        // cities to show.
        ActionActivity action = openFromHall(R.id.tv_look_action);
        TextView region = (TextView) page(action, OfflineFragment.class).findViewById(R.id.tv_region);

        Screens.tap(region);
        // The region picker is a popup window, found as the application's latest one.
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ScrollerNumberPicker provinces = (ScrollerNumberPicker) dialog.findViewById(R.id.province);
        ScrollerNumberPicker cities = (ScrollerNumberPicker) dialog.findViewById(R.id.city);
        // Before any pick, the wheels stand at the first province, so the city wheel shows 北京市.
        assertEquals("北京市", cities.getSelectedText());
        // Picking province 1, 湖北, refills the city wheel with its two cities; city 1 is 宜昌.
        Screens.pickWheel(provinces, 1);
        assertEquals(2, cities.getListSize());
        Screens.pickWheel(cities, 1);
        Screens.tap(dialog.findViewById(R.id.confirm));
        // Confirming sends a new list request, and settling lets it reach the server before its
        // form is read.
        TestApp.settle();

        assertEquals("宜昌", region.getText().toString());
        Map<String, String> form = server.lastForm(ApiConfig.getInstance().offlineListUrl);
        assertEquals("湖北", form.get("province"));
        assertEquals("宜昌", form.get("city"));

        // Reopened, the picker stands at the region chosen last.
        Screens.tap(region);
        assertEquals("湖北", provinces.getSelectedText());
        assertEquals("宜昌", cities.getSelectedText());
        // Cancel leaves the region as it was, which is why the later forms still carry 湖北.
        Screens.tap(dialog.findViewById(R.id.cancel));

        // The state list's rows stand for the server's state codes; the type goes as its row.
        Screens.tap(page(action, OfflineFragment.class).findViewById(R.id.tv_state));
        // The state rows map to server codes rather than positions: row 1 sends -1 and row 3 sends
        // 2.
        pickRow(1);
        assertEquals("-1", server.lastForm(ApiConfig.getInstance().offlineListUrl).get("actState"));
        Screens.tap(page(action, OfflineFragment.class).findViewById(R.id.tv_state));
        pickRow(3);
        assertEquals("2", server.lastForm(ApiConfig.getInstance().offlineListUrl).get("actState"));
        Screens.tap(page(action, OfflineFragment.class).findViewById(R.id.tv_act_type));
        // The type is sent as its row position, so row 2 gives actType 2. The earlier state and
        // region stay in the same form, so the filters combine.
        pickRow(2);
        form = server.lastForm(ApiConfig.getInstance().offlineListUrl);
        assertEquals("2", form.get("actType"));
        assertEquals("2", form.get("actState"));
        assertEquals("湖北", form.get("province"));
    }

    /** Taps row position of the list popup shown last. */
    private static void pickRow(int position) {
        ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.comListView);
        // performItemClick with a null view fires the list's item click listener for that
        // position. Settling then lets the resulting list request go out.
        rows.performItemClick(null, position, position);
        TestApp.settle();
    }

    @Test
    public void publishNeedsLoginThenABoundMobile() {
        ActionActivity action = openFromHall(R.id.tv_look_action);
        View publish = page(action, OfflineFragment.class).findViewById(R.id.tv_publish_action);

        Screens.tap(publish);
        // When logged out, publish opens the login screen first.
        assertEquals(LoginActivity.class.getName(), shadowOf(action).getNextStartedActivity().getComponent().getClassName());

        // login returns the session's user info; clearing its mobile makes publish ask the user to
        // bind one.
        TestApp.login("u7", "1").mobile = "";
        Screens.tap(publish);
        Intent bind = shadowOf(action).getNextStartedActivity();
        assertEquals(BindMobileActivity.class.getName(), bind.getComponent().getClassName());
        // The bind screen is started with type 3.
        assertEquals(3, bind.getIntExtra("type", 0));

        // A fresh login, with the mobile left alone, lets publish through to the page, whose
        // relative address carries the user id.
        TestApp.login("u7", "1");
        Screens.tap(publish);
        Intent page = shadowOf(action).getNextStartedActivity();
        assertEquals(OfflineActionActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("publishActHome?userId=u7", page.getStringExtra("com.fentavik.string"));
    }
}
