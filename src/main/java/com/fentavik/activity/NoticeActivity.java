/*
 * Shows a refreshable list built by InformationListAdapter with type argument 3, inside a content
 * view with a back button and the local_notifi title.
 */
package com.fentavik.activity;

import android.os.Bundle;

import com.fentavik.R;
import com.fentavik.adapter.InformationListAdapter;
import com.fentavik.view.ContentView;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

public class NoticeActivity extends SideTransitionBaseActivity {

    private MyRefreshRecyclerView recyclerView;

    /**
     * The layout manager is set before the adapter attaches itself through initRecyclerView, and
     * setRefresh(true) is called only after both are in place.
     */
    private void initList() {
        recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);

        AnimRFLinearLayoutManager layoutManager = new AnimRFLinearLayoutManager(NoticeActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        InformationListAdapter adapter = new InformationListAdapter(NoticeActivity.this, 3);
        adapter.initRecyclerView(recyclerView);
        recyclerView.setRefresh(true);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContentView contentView = new ContentView.ContentViewBuilder()
                .hasBackBtn(true)
                .setTitleId(R.string.local_notifi)
                .setlayout(R.layout.notice_activity).build();
        applyContentView(contentView);

        initList();
    }
}
