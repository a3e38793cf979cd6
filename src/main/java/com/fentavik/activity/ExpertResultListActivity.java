/*
 * Lists one expert's results. onCreate reads the expert's user id and display name from the
 * extras, puts the name into the title, and then setupList wires a refreshable RecyclerView to an
 * AchievementListAdapter keyed by that user id. Without extras the activity finishes at once.
 */
package com.fentavik.activity;

import android.os.Bundle;

import com.fentavik.R;
import com.fentavik.adapter.AchievementListAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 专家成果列表
 */
public class ExpertResultListActivity extends SideTransitionBaseActivity {

    private MyRefreshRecyclerView resultList;
    /**
     * Empty until onCreate; Bundle.getString returns null when a key is absent.
     */
    private String expertUserId = "", expertName = "";

    private void setupList() {
        resultList = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager layoutManager = new AnimRFLinearLayoutManager(this);
        resultList.setLayoutManager(layoutManager);

        // The layout manager is set before the adapter attaches itself, and the adapter gets the
        // expert's user id.
        AchievementListAdapter adapter = new AchievementListAdapter(this, expertUserId);
        adapter.initRecyclerView(resultList);
        resultList.setRefresh(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            expertUserId = bundle.getString("userId");
            expertName = bundle.getString("showName");
            // The name fills the format argument of the title string resource.
            setTitleBar(getString(R.string.expert_result_title, expertName), R.layout.expert_result_list_activity_layout, false, 0);
            setupList();
        } else {
            finish();
        }

    }
}
