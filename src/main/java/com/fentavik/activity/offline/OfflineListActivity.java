/*
 * Shows a list of events in a pull-to-refresh recycler view under a title bar. onCreate sets the
 * layout, then initView gives the view a linear layout manager and hands it to a new
 * OfflineListAdapter, which is not kept in a field.
 */
package com.fentavik.activity.offline;

import android.os.Bundle;

import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.adapter.OfflineListAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

public class OfflineListActivity extends SideTransitionBaseActivity {

    private MyRefreshRecyclerView recyclerView;

    private void initView() {
        recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager llm = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);

        new OfflineListAdapter(this).initRecyclerView(recyclerView);
        recyclerView.setRefresh(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentViewWithTitleBar(R.string.offline_activity,
                R.layout.single_recyclerview, false, 0);
        initView();
    }

}
