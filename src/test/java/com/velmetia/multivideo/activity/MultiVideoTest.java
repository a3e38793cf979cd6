package com.velmetia.multivideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
public class MultiVideoTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        TestApp.login("u1", "1");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    static void dump(android.view.View v, String ind) {
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility() + t);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void listsShowDocks() {
        ApiConfig api = ApiConfig.getInstance();
        server.answer(api.dockCenterListUrl, "{\"videoTypeList\":[{\"id\":4,\"name\":\"Energy\"}],\"dockCenterList\":[{\"dockId\":7,\"showName\":\"Li Si\",\"dockTitle\":\"Solar talk\"}]}");
        server.answer(api.__dockListUrl, "[{\"dockId\":8,\"showName\":\"Wang\",\"dockTitle\":\"Battery meet\",\"dockState\":1}]");
        server.hold(api.dockCenterListUrl);
        MultiVideoActivity a = Robolectric.buildActivity(MultiVideoActivity.class).setup().get();
        server.release(api.dockCenterListUrl);
        TestApp.settle();
        for (Intent i : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents()) System.out.println("BC " + i + " " + i.getExtras());
        dump(a.getWindow().getDecorView(), "");
        System.out.println("TEXTS\n" + TestApp.texts(a.getWindow().getDecorView()));
        for (LocalServer.Call c : server.calls()) System.out.println(c.path + " " + c.form);
    }
}
