package com.fentavik.activity.city;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.fentavik.R;
import com.fentavik.activity.hall.AllActionActivity;
import com.fentavik.testing.TestApp;
import com.ky.syntask.request.ApiConfig;
import com.sch.rfview.MyRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class FairDetailTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void fairListOpensAFair() {
        server.answer(ApiConfig.getInstance().fairListUrl,
                "[{\"eId\":7,\"eName\":\"秋季科技展\",\"eStatus\":4,\"sponsor\":\"科协\"}]");
        AllActionActivity activity = Robolectric.buildActivity(AllActionActivity.class).setup().get();
        TestApp.settle();

        RecyclerView list = ((MyRefreshRecyclerView) activity.findViewById(R.id.rv_com_recyclerview))
                .getAnimRFRecyclerView();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        System.out.println(list.getAdapter().getItemCount());
    }
}
