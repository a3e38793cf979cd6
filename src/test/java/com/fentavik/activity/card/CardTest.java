package com.fentavik.activity.card;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fentavik.R;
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
public class CardTest {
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
    public void recordList() {
        ApiConfig api = ApiConfig.getInstance();
        server.answer(api.cardRecordListUrl, "[{\"cardId\":5,\"requestor\":\"u2\",\"receiver\":\"u1\",\"state\":1,\"stateDesc\":\"pending\",\"userName\":\"Li\",\"createTime\":\"2020-01-01\"}]");
        server.answer(api.exchangeCardDetailUrl, "{\"cardId\":5,\"isRequestor\":0,\"state\":1,\"userId\":\"u2\",\"userName\":\"Li\"}");
        CardMessageRecordListActivity a = Robolectric.buildActivity(CardMessageRecordListActivity.class).setup().get();
        TestApp.settle();
        RecyclerView rv = ((MyRefreshRecyclerView) a.findViewById(R.id.rv_com_recyclerview)).getAnimRFRecyclerView();
        System.out.println("count " + rv.getAdapter().getItemCount() + " children " + rv.getChildCount());
        for (int i = 0; i < rv.getChildCount(); i++) System.out.println(rv.getChildAt(i));
    }

    @Test
    public void personal() {
        ApiConfig api = ApiConfig.getInstance();
        server.answer(api.achievementListUrl, "[{\"id\":3,\"title\":\"Tec A\"}]");
        server.answer(api.personalDemandListUrl, "[{\"id\":4,\"title\":\"Demand B\"}]");
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PersonalIndexActivity.class);
        i.putExtra("userId", "u2");
        i.putExtra("showName", "Li");
        PersonalIndexActivity a = Robolectric.buildActivity(PersonalIndexActivity.class, i).setup().get();
        TestApp.settle();
        System.out.println(server.calls().size());
        for (localserver.LocalServer.Call c : server.calls()) System.out.println(c.path + " " + c.form);
    }

    @Test
    public void edit() {
        ApiConfig api = ApiConfig.getInstance();
        com.velmetia.middleplugin.task.mode.ExchangeCardInfo info = new com.velmetia.middleplugin.task.mode.ExchangeCardInfo();
        info.cardId = 5; info.isRequestor = 0; info.state = 1; info.mobile = "13900000000";
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EditCardActivity.class);
        i.putExtra("userId", "u2");
        i.putExtra("com.fentavik.object", info);
        EditCardActivity a = Robolectric.buildActivity(EditCardActivity.class, i).setup().get();
        ((TextView) a.findViewById(R.id.et_name)).setText("Zhang");
        ((TextView) a.findViewById(R.id.et_email)).setText("z@x.com");
        ((TextView) a.findViewById(R.id.et_unit)).setText("Wuhan Lab");
        a.findViewById(R.id.tv_submit).performClick();
        TestApp.settle();
        for (localserver.LocalServer.Call c : server.calls()) System.out.println(c.path + " " + c.form);
        System.out.println(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
