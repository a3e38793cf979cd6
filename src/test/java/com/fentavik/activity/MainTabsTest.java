package com.fentavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.fentavik.R;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.testing.TestApp;
import com.ky.syntask.request.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
    }

    @After
    public void tearDown() throws Exception {
        LocationClient.setLocation(null);
        server.shutdown();
    }

    @Test
    public void homeShowsMatchedCityAndLists() {
        ApiConfig api = ApiConfig.getInstance();
        LocationClient.setLocation(new BDLocation("Hubei", "Wuhan", "Hongshan"));
        server.answer(api.cityMatchUrl, "{\"channelName\":\"Wuhan Hub\",\"channelId\":\"7\"}");
        server.answer(api.homeUrl, "{\"noticeList\":[{\"id\":3,\"title\":\"Fair opens Monday\"}]}");
        server.answer(api.changeListUrl, "[{\"id\":11,\"title\":\"Solar glass\",\"industry\":\"Energy\"}]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.settle();
        for (LocalServer.Call c : server.calls()) System.out.println(c.path + " " + c.form);
        TextView channel = main.findViewById(R.id.tv_home_channel_name);
        assertEquals("Wuhan Hub", channel.getText().toString());
    }

    @Test
    public void messageTabWithoutLoginOpensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.settle();
        main.findViewById(R.id.fl_message).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null && !LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void resInfoMyTabs() {
        ApiConfig api = ApiConfig.getInstance();
        TestApp.login("u1", "1");
        server.answer(api.USER_INFO_URL, "{\"user\":{\"userId\":\"u1\",\"showName\":\"Zhang San\"}}");
        server.answer(api.achievementListUrl, "[{\"id\":11,\"title\":\"Solar glass\",\"industry\":\"Energy\"}]");
        server.answer(api.informationListUrl, "[{\"id\":5,\"title\":\"New policy\"}]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.settle();
        main.findViewById(R.id.rb_res).performClick();
        TestApp.settle();
        main.findViewById(R.id.rb_information).performClick();
        TestApp.settle();
        main.findViewById(R.id.rb_my).performClick();
        TestApp.settle();
        for (LocalServer.Call c : server.calls()) System.out.println(c.path + " " + c.form);
        assertEquals("Zhang San", ((TextView) main.findViewById(R.id.tv_my_fragment_showname)).getText().toString());
    }
}
