/*
 * Shows a refreshable list of requirements for one fair and opens a detail screen for the tapped
 * entry. onCreate reads the fair id, status and title from the launching intent's extras.
 * setupRecyclerView wires the list to RequireListAdapter. The adapter's click callback then hands
 * the position to openDetail, which forwards the same values.
 */
package com.fentavik.activity.action;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.adapter.project.RequireListAdapter;
import com.fentavik.utils.DisplayUtils;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.decoration.DividerItemDecoration;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

public class ActionRequireListActivity extends SideTransitionBaseActivity {

    private RequireListAdapter adapter;

    private MyRefreshRecyclerView recyclerView;

    private String title = "";

    private String fairId = "";

    private int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extras at all the screen closes at once, before any layout is set.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            fairId = data.getString("com.fentavik.fairId");
            status = data.getInt("com.fentavik.status");
            title = data.getString("com.fentavik.title");
            // The title bar uses a fixed string resource; the passed title is only stored for
            // forwarding to the detail screen.
            setTitleBar(getResources().getString(R.string.fair_require), R.layout.action_require_list_activity, false, 0);
            setupRecyclerView();
        } else {
            finish();
        }
    }

    private void setupRecyclerView() {
        recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
        adapter = new RequireListAdapter(this, fairId);
        LinearLayoutManager layoutManager = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        //分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(
                this, layoutManager.getOrientation(), false, false, DisplayUtils.dpToPx(10.0F)));

        // The adapter takes over the list only after its layout manager and divider are in place.
        adapter.initRecyclerView(recyclerView);
        adapter.setListener(new RequireListAdapter.OnRequireClickListener() {

            @Override
            public void onItemClick(int position) {
                openDetail(position);
            }
        });
        recyclerView.setRefresh(true);
    }

    private void openDetail(int position) {
        Intent intent = new Intent(ActionRequireListActivity.this, ActionRequireDetailActivity.class);
        intent.putExtra("com.fentavik.title", title);
        // The detail screen receives the tapped list position, not an item id.
        intent.putExtra("com.fentavik.int", position);
        intent.putExtra("com.fentavik.fairId", fairId);
        intent.putExtra("com.fentavik.status", status);
        intent.putExtra("type", 2);
        startActivity(intent);
    }
}
