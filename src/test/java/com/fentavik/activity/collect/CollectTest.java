package com.fentavik.activity.collect;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.testing.TestApp;
import com.ky.syntask.request.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class CollectTest {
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
    public void serverFavourites() {
        ApiConfig api = ApiConfig.getInstance();
        server.answer(api.collectNumUrl, "[{\"channel\":\"tec\",\"count\":3},{\"channel\":\"expert\",\"count\":2}]");
        server.answer(api.guessLikeUrl, "[{\"id\":7,\"title\":\"Guess A\"}]");
        MyCollectActivity activity = Robolectric.buildActivity(MyCollectActivity.class,
                new Intent("com.fentavik.wuhan.ui.MyCollectActivity")).setup().get();
        TestApp.settle();
        GridView grid = activity.findViewById(R.id.gv_collect_type);
        System.out.println("grid count " + grid.getAdapter().getCount() + " children " + grid.getChildCount());
    }
}
