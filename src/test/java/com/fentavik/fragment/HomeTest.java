package com.fentavik.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.fentavik.R;
import com.fentavik.activity.MainActivity;
import com.fentavik.testing.TestApp;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import localserver.LocalServer;
import com.fentavik.testing.Screens;

/** The home tab's city choice and its tiles. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private LocalServer server;
    private ApiConfig api;

    @Before
    public void setUp() throws Exception {
        TestApp.signOut();
        server = new LocalServer().start();
        api = ApiConfig.getInstance();
        LocationClient.setLocation(new BDLocation("Hubei", "Xiangyang", "Fancheng"));
        server.answer(api.changeListUrl, "[{\"id\":11,\"title\":\"Solar glass coating\"}]");
    }

    @After
    public void tearDown() throws Exception {
        TestApp.signOut();
        LocationClient.setLocation(null);
        server.shutdown();
    }

    private static MainActivity startMain() {
        Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return main;
    }

    private static void settle() {
        TestApp.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** No channel matches the place: the city list; the city picked is kept, and the next start skips the location. */
    @Test
    public void unmatchedPlaceOffersCitiesAndThePickIsKept() {
        server.answer(api.cityMatchUrl, "{}");
        server.answer(api.cityListUrl, "[{\"channelId\":\"1\",\"channelName\":\"Wuhan Tech Market\"},"
                + "{\"channelId\":\"2\",\"channelName\":\"Xiangyang Tech Market\"}]");
        MainActivity main = startMain();
        GridView cities = main.findViewById(R.id.gv_city);
        assertEquals(View.VISIBLE, cities.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rv_home_list).getVisibility());
        assertEquals(0, server.calls(api.homeUrl).size());
        assertTrue(TestApp.texts(cities).contains("Xiangyang Tech Market\n"));

        cities.performItemClick(cities.getChildAt(1), 1, 1);
        settle();

        assertEquals(View.GONE, cities.getVisibility());
        assertEquals("Xiangyang Tech Market", ((TextView) main.findViewById(R.id.tv_home_channel_name)).getText().toString());
        assertEquals("2", server.lastForm(api.homeUrl).get("channelId"));
        assertTrue(AppPrefs.getCity().contains("Xiangyang Tech Market"));

        MainActivity next = startMain();
        assertEquals(1, server.calls(api.cityMatchUrl).size());
        assertEquals(2, server.calls(api.homeUrl).size());
        assertEquals("Xiangyang Tech Market", ((TextView) next.findViewById(R.id.tv_home_channel_name)).getText().toString());
    }

    /** "Change" when every guess-like category comes back empty: each of the nine is asked once, then the requests stop. */
    @Test
    public void emptyGuessListsStopAfterOneRoundOfCategories() throws Exception {
        server.answer(api.cityMatchUrl, "{\"channelName\":\"Xiangyang Tech Market\",\"channelId\":\"2\"}");
        MainActivity main = startMain();
        int before = server.calls(api.changeListUrl).size();

        server.answer(api.changeListUrl, "[]");
        // ClickUtil drops a click that comes soon after the last one, whichever test made it
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        Screens.tap(main.findViewById(R.id.tv_home_change));
        // settle alone can return between two quick requests of the chain
        Screens.waitUntil(() -> server.calls(api.changeListUrl).size() - before >= 9);
        settle();

        assertEquals(9, server.calls(api.changeListUrl).size() - before);
    }

    /** Home as a matched channel shows it, with one notice; then a tap on the view id, as a user makes it. */
    private MainActivity tapOnHome(int id) {
        server.answer(api.cityMatchUrl, "{\"channelName\":\"Xiangyang Tech Market\",\"channelId\":\"2\"}");
        server.answer(api.homeUrl, "{\"noticeList\":[{\"id\":3,\"title\":\"Fair opens Monday\"}]}");
        MainActivity main = startMain();
        // ClickUtil drops a click that comes soon after the last one, whichever test made it
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        Screens.tap(main.findViewById(id));
        settle();
        return main;
    }

    @Test
    public void tileOpensItsResourcePage() {
        MainActivity main = tapOnHome(R.id.ll_college);

        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_main_viewpager)).getCurrentItem());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_res_no_scrollview)).getCurrentItem());
    }

    @Test
    public void noticesMoreOpensTheInformationTab() {
        MainActivity main = tapOnHome(R.id.iv_notice_more);

        assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_main_viewpager)).getCurrentItem());
    }
}
