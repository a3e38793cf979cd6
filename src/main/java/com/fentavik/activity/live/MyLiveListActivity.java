/*
 * Shows a pull-to-refresh list of live activities under the "my live list" title. The layout comes
 * from setTitleBar, then the recycler gets a linear layout manager, a LiveListAdapter built with
 * the value 2 attaches itself, and a refresh starts as the screen opens.
 */
package com.fentavik.activity.live;

import android.os.Bundle;

import com.fentavik.R;
import com.fentavik.activity.BaseActivity;
import com.fentavik.adapter.LiveListAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

public class MyLiveListActivity extends BaseActivity {
	
	private MyRefreshRecyclerView recyclerView;
	private LiveListAdapter adapter;
	
	private void initViews() {
		recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
		AnimRFLinearLayoutManager layoutManager = new AnimRFLinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		
		// The value 2 is the only setup difference from LiveListActivity, which passes 1.
		adapter = new LiveListAdapter(this, 2);
		adapter.initRecyclerView(recyclerView);
		recyclerView.setRefresh(true);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBar(getString(R.string.my_live_list), R.layout.live_list_layout, false, 0);
        initViews();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }

}
