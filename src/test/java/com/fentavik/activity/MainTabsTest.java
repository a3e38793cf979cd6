/*
 * Robolectric tests for MainActivity's tabs, each run against a fresh LocalServer holding canned
 * replies for the requests that tab makes. startMain builds the activity from a plain explicit
 * intent and then calls settle, which waits for TestApp's queued requests and idles the main
 * looper 100 ms so lists lay out rows. viewOf finds a tab's fragment, including fragments nested
 * one level inside the tabs, so a test reads only that tab's texts. Tests start signed out; those
 * needing a user call TestApp.login before startMain, and tearDown clears the fake location that
 * the home test sets.
 */
package com.fentavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.fentavik.R;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.fragment.AchievementListFragment;
import com.fentavik.fragment.MessageFragment;
import com.fentavik.fragment.NewsListFragment;
import com.fentavik.testing.TestApp;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.UserSession;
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
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import com.fentavik.testing.Screens;

/** MainActivity and its five tabs, started as the guide starts it (behind Splash's signature check). */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private LocalServer server;
    private ApiConfig api;

    @Before
    public void setUp() throws Exception {
        TestApp.signOut();
        server = new LocalServer().start();
        api = ApiConfig.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        TestApp.signOut();
        // LocationClient keeps the location statically, so it is cleared for the next test.
        LocationClient.setLocation(null);
        server.shutdown();
    }

    static MainActivity startMain() {
        Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return main;
    }

    /** Waits for the requests, then lets the lists lay out their rows. */
    static void settle() {
        TestApp.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static View viewOf(MainActivity main, Class<? extends Fragment> type, String arg) {
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        // Searches the top-level fragments and their direct children only; a fragment nested
        // deeper is not found.
        List<Fragment> all = new ArrayList<>(tabs);
        for (Fragment tab : tabs) {
            all.addAll(tab.getChildFragmentManager().getFragments());
        }
        for (Fragment f : all) {
            // With arg null, the first fragment of the type matches; otherwise its "type" argument
            // must equal arg, which tells NewsListFragment instances apart.
            if (type.isInstance(f) && (arg == null || arg.equals(f.getArguments().getString("type")))) {
                return f.getView();
            }
        }
        // Failing as an assertion makes the test report which fragment type was missing.
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void homeShowsLocatedCityNoticesAndGuessList() {
        LocationClient.setLocation(new BDLocation("Hubei", "Wuhan", "Hongshan"));
        server.answer(api.cityMatchUrl, "{\"channelName\":\"Wuhan Tech Market\",\"channelId\":\"7\"}");
        server.answer(api.homeUrl, "{\"noticeList\":[{\"id\":3,\"title\":\"Fair opens Monday\"}]}");
        server.answer(api.changeListUrl, "[{\"id\":11,\"title\":\"Solar glass coating\",\"industry\":\"Energy\"}]");

        MainActivity main = startMain();

        // The replies chain: the located city and area go into the city-match request, and the
        // channelId 7 it returns is sent on with the home request.
        Map<String, String> match = server.lastForm(api.cityMatchUrl);
        assertEquals("Wuhan", match.get("city"));
        assertEquals("Hongshan", match.get("area"));
        assertEquals("7", server.lastForm(api.homeUrl).get("channelId"));
        assertEquals("1", server.lastForm(api.changeListUrl).get("type"));
        assertEquals("Wuhan Tech Market", ((TextView) main.findViewById(R.id.tv_home_channel_name)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_notice).getVisibility());
        // The trailing newline makes the title match as a whole line of the text dump.
        assertTrue(TestApp.texts(main.findViewById(R.id.ll_home_guess_list)).contains("Solar glass coating\n"));
    }

    @Test
    public void resTabListsResults() {
        server.answer(api.achievementListUrl, "[{\"id\":11,\"title\":\"Solar glass coating\",\"industry\":\"Energy\"}]");
        MainActivity main = startMain();

        Screens.tap(main.findViewById(R.id.rb_res));
        settle();

        // Opening the tab asks for the first page.
        assertEquals("1", server.lastForm(api.achievementListUrl).get("pageIndex"));
        assertTrue(TestApp.texts(viewOf(main, AchievementListFragment.class, null)).contains("Solar glass coating\n"));
    }

    @Test
    public void informationTabListsNotices() {
        server.answer(api.informationListUrl, "[{\"id\":5,\"title\":\"New patent policy\",\"source\":\"Policy Office\"}]");
        MainActivity main = startMain();

        Screens.tap(main.findViewById(R.id.rb_information));
        settle();

        // The information tab requests notices, and viewOf picks the NewsListFragment whose type
        // is notice.
        assertEquals("notice", server.lastForm(api.informationListUrl).get("newsType"));
        assertTrue(TestApp.texts(viewOf(main, NewsListFragment.class, "notice")).contains("New patent policy\n"));
    }

    @Test
    public void myTabShowsProfileAfterLogin() {
        TestApp.login("u1", "1");
        server.answer(api.USER_INFO_URL, "{\"user\":{\"userId\":\"u1\",\"showName\":\"Li Ming\"}}");
        MainActivity main = startMain();

        Screens.tap(main.findViewById(R.id.rb_my));
        settle();

        // The header shows the showName from the profile reply.
        assertEquals("Li Ming", ((TextView) main.findViewById(R.id.tv_my_fragment_showname)).getText().toString());
        // the server gives no token: the session keeps its own
        assertEquals("token-u1", UserSession.getToken());
    }

    @Test
    public void messageTabWithoutLoginOpensLogin() {
        MainActivity main = startMain();
        // Drains the starts made while the activity opened, so the next read sees only what the
        // tap starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // earlier starts
        }

        Screens.tap(main.findViewById(R.id.fl_message));

        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Without a login, the pager stays on the first page while Login opens.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.vp_main_viewpager)).getCurrentItem());
    }

    @Test
    public void messageTabListsConversationsWhenSignedIn() {
        TestApp.login("u1", "1");
        server.answer(api.lastTalkUrl, "[{\"userId\":\"u2\",\"showName\":\"Wang Fang\"}]");
        MainActivity main = startMain();
        // The message arrives after start but before the tab opens, and must show beside the name
        // from the lastTalk reply.
        NIMClient.getService(MsgService.class).receiveMessage(
                new IMMessage("u2", SessionTypeEnum.P2P, "u2", "Is the coating for sale?", null));

        Screens.tap(main.findViewById(R.id.fl_message));
        settle();

        String texts = TestApp.texts(viewOf(main, MessageFragment.class, null));
        assertTrue(texts, texts.contains("Wang Fang\n"));
        assertTrue(texts, texts.contains("Is the coating for sale?\n"));
    }

    @Test
    public void backTwiceLeaves() {
        MainActivity main = startMain();

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press keeps the activity; a second press right after finishes it.
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
