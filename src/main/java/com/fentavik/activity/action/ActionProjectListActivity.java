/*
 * Lists the projects of one event. onCreate reads event id, status, event title, page title and
 * user name from the extras, or finishes when there are none. initViews binds a ProjectListAdapter
 * to a pull-to-refresh list and listens for item taps, and each tap opens
 * ActionRequireDetailActivity in project mode, passing the event id, status and event title along.
 */
package com.fentavik.activity.action;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.adapter.project.ProjectListAdapter;
import com.fentavik.utils.DisplayUtils;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.decoration.DividerItemDecoration;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 活动-项目列表
 */
public class ActionProjectListActivity extends SideTransitionBaseActivity{

	private MyRefreshRecyclerView recyclerView;
	private ProjectListAdapter adapter;

	/**
	 * These empty defaults are replaced by getString, which yields null for any missing key.
	 */
	private String fairId = "";
	private int status;
	private String title = "";		// 活动标题
	private String pageTitle = "";	// 页面标题(需求、项目)
	private String username = "";

	/**
	 * 初始化视图
	 */
	private void initViews() {
		recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
		adapter = new ProjectListAdapter(this, fairId, username);
		LinearLayoutManager layoutMgr = new AnimRFLinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutMgr);
		recyclerView.addItemDecoration(new DividerItemDecoration(this, layoutMgr.getOrientation(), false, false,
				DisplayUtils.dpToPx(10.0F)));
		adapter.initRecyclerView(recyclerView);
		recyclerView.setRefresh(true);

		// The listener is set after binding; each tap hands over the tapped project's id.
		adapter.setListener(new ProjectListAdapter.OnProjectClickListener() {
			@Override
			public void onItemClick(int id) {
				openRequireDetail(id);
			}
		});
	}

	/**
	 * 项目详情
	 * @param id 项目id
	 */
	private void openRequireDetail(int id) {
		Intent intent = new Intent(this, ActionRequireDetailActivity.class);
		intent.putExtra("com.fentavik.title", title);		// 活动标题
		// The detail screen reads this id with getIntExtra, falling back to 0.
		intent.putExtra("com.fentavik.int", id);
		intent.putExtra("com.fentavik.fairId", fairId);
		intent.putExtra("com.fentavik.status", status);
		// Type 1 makes the detail screen request project details.
		intent.putExtra("type", 1);			// 页面类型
		startActivity(intent);
	}

	/**
	 * 活动--创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			fairId = bundle.getString("com.fentavik.fairId");
			status = bundle.getInt("com.fentavik.status");
			title= bundle.getString("com.fentavik.title");
			pageTitle = bundle.getString("title");
			username = bundle.getString("username");
			// The title bar uses the page title, while the event title is only passed on to the
			// detail screen.
			setTitleBar(pageTitle, R.layout.action_require_list_activity, false, 0);
			initViews();
		} else {
			finish();
		}
	}
}
