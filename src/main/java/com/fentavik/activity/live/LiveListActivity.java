/*
 * Shows a pull-to-refresh list of live activities. setTitleBar supplies the title and layout, then
 * initViews gives the recycler a linear layout manager, lets a LiveListAdapter built with the
 * value 1 attach itself, and starts a refresh so data loads when the screen opens.
 */
package com.fentavik.activity.live;

import android.os.Bundle;

import com.fentavik.R;
import com.fentavik.activity.BaseActivity;
import com.fentavik.adapter.LiveListAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

public class LiveListActivity extends BaseActivity {
	
	private MyRefreshRecyclerView recyclerView;
	private LiveListAdapter adapter;
	
	private void initViews() {
		recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
		AnimRFLinearLayoutManager layoutManager = new AnimRFLinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		
		// MyLiveListActivity differs only in its title and in passing 2 here.
		adapter = new LiveListAdapter(this, 1);
		adapter.initRecyclerView(recyclerView);
		recyclerView.setRefresh(true);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleBar(getString(R.string.live_list), R.layout.live_list_layout, false, 0);
        
        initViews();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }

}
