package com.fentavik.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fentavik.testing.TestApp;
import com.ky.syntask.request.ApiConfig;
import com.netease.nim.uikit.business.session.activity.SessionActivity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityMessagingTest {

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

    @Test
    public void notificationOpensSession() {
        Intent intent = new Intent();
        intent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT",
                new IMMessage("t9", SessionTypeEnum.Team, "u2", "hi", null));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestApp.settle();
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) System.out.println("STARTED " + started);
        assertEquals(SessionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("t9", started.getStringExtra(SessionActivity.EXTRA_ACCOUNT));
    }
}
