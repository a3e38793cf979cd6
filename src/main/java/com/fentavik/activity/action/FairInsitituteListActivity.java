/*
 * Shows the experts of a fair's colleges in a pull-to-refresh list. onCreate reads the status,
 * fair id and title from the extras, and initList hands them to CollegeExpertAdapter, which binds
 * itself to the list. The screen closes when there are no extras.
 */
package com.fentavik.activity.action;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.adapter.project.CollegeExpertAdapter;
import com.fentavik.utils.DisplayUtils;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.decoration.DividerItemDecoration;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

public class FairInsitituteListActivity extends SideTransitionBaseActivity {

    private String fairId;
    private MyRefreshRecyclerView recyclerView;
    private int status;
    private String title;

    private void initList(){
        recyclerView = (MyRefreshRecyclerView)findViewById(R.id.rv_fair_inisitute);
        // The animated linear manager supplies the orientation for the 1dp divider between rows.
        LinearLayoutManager llm = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, llm.getOrientation(), false,
                DisplayUtils.dpToPx(1.0F)));
        CollegeExpertAdapter adapter = new CollegeExpertAdapter(this, fairId, status, title);
        adapter.initRecyclerView(recyclerView);
        // Refresh is switched on only after the adapter has been bound to the view.
        recyclerView.setRefresh(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            status = extras.getInt("com.fentavik.status");
            fairId = extras.getString("com.fentavik.fairId");
            // The title is read from the "title" key, while the college list uses
            // "com.fentavik.title".
            title = extras.getString("title");
            setContentViewWithTitleBar(R.string.fair_insitute_list_title, R.layout.fair_inisitute_list_activity, false, 0);
            initList();
        } else {
            finish();
        }

    }
}
