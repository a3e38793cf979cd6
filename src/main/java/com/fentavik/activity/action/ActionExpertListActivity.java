/*
 * Lists the experts of one event in a pull-to-refresh RecyclerView. onCreate reads event id,
 * status and event title from the extras, sets the title bar and layout, then initViews builds an
 * ExpertListAdapter from those values and binds it to the list.
 */
package com.fentavik.activity.action;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.adapter.project.ExpertListAdapter;
import com.fentavik.utils.DisplayUtils;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.decoration.DividerItemDecoration;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 活动-专家列表
 */
public class ActionExpertListActivity extends SideTransitionBaseActivity {

    private MyRefreshRecyclerView recyclerView;

    private String fairId;
    private int status;
    /**
     * Starts empty but is overwritten with null if the extras lack this key.
     */
    private String title = "";

    /**
     * 初始化视图
     */
    private void initViews() {
        recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
        LinearLayoutManager layoutMgr = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutMgr);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, layoutMgr.getOrientation(), false, false,
                DisplayUtils.dpToPx(10.0F)));
        // The adapter gets event id, status and title; the activity keeps no reference to it after
        // binding.
        ExpertListAdapter adapter = new ExpertListAdapter(this, fairId, status, title);
        adapter.initRecyclerView(recyclerView);
        // Called after initRecyclerView so the adapter is already attached.
        recyclerView.setRefresh(true);
    }


    /**
     * 活动--创建
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Unlike the other screens here, missing extras do not finish the activity: fairId stays
        // null and status 0.
        if (bundle != null) {
            fairId = bundle.getString("com.fentavik.fairId");
            status = bundle.getInt("com.fentavik.status");
            title = bundle.getString("com.fentavik.title");
        }
        // The content view must be set before initViews looks up the list.
        setContentViewWithTitleBar(R.string.expert_list, R.layout.action_expert_list_activity, false, 0);
        initViews();
    }
}
