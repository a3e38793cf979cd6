/*
 * Shows a list in a pull-to-refresh recycler view filled by FairListAdapter, with two icons over
 * it. One icon opens the customer-service web page and the other scrolls the list back to its
 * first item. The list is built once in initViews, which onCreate calls after setTitleBar has been
 * given the screen's layout.
 */
package com.fentavik.activity.hall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fentavik.R;
import com.fentavik.activity.ServerActivity;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.adapter.FairListAdapter;
import com.ky.syntask.request.ApiConfig;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

public class AllActionActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    private MyRefreshRecyclerView recyclerView;
    private ImageView serviceIcon, topIcon;
    private FairListAdapter adapter;

    /**
     * The layout manager is set before the adapter attaches itself through initRecyclerView, and
     * setRefresh(true) comes last, once both are in place.
     */
    private void initViews() {
        serviceIcon = (ImageView) findViewById(R.id.iv_service);
        topIcon = (ImageView) findViewById(R.id.iv_top);
        serviceIcon.setOnClickListener(this);
        topIcon.setOnClickListener(this);

        recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager manager = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new FairListAdapter(this);
        adapter.initRecyclerView(recyclerView);
        recyclerView.setRefresh(true);
    }

    /**
     * Opens ServerActivity with the customer-service URL from ApiConfig under the key
     * com.fentavik.string and the localized service title under title; no result is requested.
     */
    private void openService() {
        Intent intent = new Intent();
        intent.setClass(this, ServerActivity.class);
        intent.putExtra("com.fentavik.string", ApiConfig.getInstance().customerServiceUrl);
        intent.putExtra("title", getString(R.string.service));
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 is the only one that calls refresh on the list; the null check covers a result
        // that arrives before initViews has run.
        if (requestCode == 5 && recyclerView != null) {
            recyclerView.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        // Both icons share this listener and are told apart by view id; any other id falls through
        // and does nothing.
        switch (v.getId()) {
            case R.id.iv_service:
                openService();
                break;
            case R.id.iv_top:
                if (recyclerView != null) {
                    // The argument 0 is passed to smoothScrollToPosition on the list when the top icon is tapped.
                    recyclerView.smoothScrollToPosition(0);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTitleBar receives the layout resource that holds the views initViews looks up, so it
        // is called first.
        super.onCreate(savedInstanceState);
        setTitleBar(getResources().getString(R.string.science_innovate_fair), R.layout.all_action_activity, false, R.id.ll_all_action);
        initViews();
    }
}
