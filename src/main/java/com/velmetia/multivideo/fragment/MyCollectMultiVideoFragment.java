/*
 * Fragment that lists the user's collected media items in a ListView with an empty view, fetched
 * by a signed POST with type "3". A load runs in loadData when a login session exists, and again
 * each time the refresh-collection broadcast arrives. The receiver is registered in initView and
 * unregistered in onDestroy. Tapping an item opens the detail screen for a result; a returned
 * position removes that row locally without another request.
 */
package com.velmetia.multivideo.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fentavik.fragment.LazyBaseFragment;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.velmetia.multivideo.R;
import com.velmetia.multivideo.activity.MultiVideoDetailActivity;
import com.velmetia.multivideo.adapter.MultiVideoAdapter;
import com.velmetia.multivideo.task.data.MyMultiVideoRsponse;
import com.velmetia.multivideo.task.data.mode.MultiVideoInfo;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;

import java.util.ArrayList;
import java.util.HashMap;

public class MyCollectMultiVideoFragment extends LazyBaseFragment {

	/**
	 * Lives from initView to onDestroy; it is the same instance that is registered and later
	 * unregistered.
	 */
	private CollectRefreshReceiver receiver;
	private TextView noDataText;
	private ListView listView;
	private MultiVideoAdapter adapter;
	private View emptyView;

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.my_collect_video_fragment, null, false);

		receiver = new CollectRefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.key.refresh.collect.video");
		// The permission argument means only senders holding it can deliver this broadcast.
		getActivity().registerReceiver(receiver, filter, "com.fentavik.permission.RECEIVE_MSG", null);
	}

	@Override
	protected void initData() {
		emptyView = rootView.findViewById(R.id.empty_view);
		noDataText = (TextView) rootView.findViewById(R.id.no_data);
		noDataText.setText(R.string.multi_video_no_data_tip);

		listView = (ListView) rootView.findViewById(R.id.my_collect_video_list);
		adapter = new MultiVideoAdapter(getActivity());
		listView.setAdapter(adapter);

		adapter.setOnDockClickListener(new MultiVideoAdapter.OnDockClickListener() {
			@Override
			public void onDockClick(int dockId, int position) {
				openDetail(dockId, position);
			}
		});
	}

	@Override
	protected void loadData() {
		// Without a login session no request is made.
		if (UserSession.hasLoginInfo()) {
			loadCollectedVideos();
		}
	}

	/**
	 * The position travels with the intent so the result can name the row to remove; request code
	 * 1 is matched in onActivityResult.
	 */
	private void openDetail(int dockId, int position) {
		if (!NetworkUtil.isNetworkConnected(getActivity())) {
			ToastUtils.showToast(getActivity(), R.string.net_no_work);
			return;
		}
		Intent intent = new Intent();
		intent.setClass(getActivity(), MultiVideoDetailActivity.class);
		intent.putExtra("com.fentavik.int", dockId);
		intent.putExtra("position", position);
		startActivityForResult(intent, 1);
	}

	private void loadCollectedVideos() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "3");
		final SignedPostProtocol protocol = new SignedPostProtocol();
		protocol.setUrl(ApiConfig.getInstance().myMultiVideoUrl);
		protocol.setParams(params);
		protocol.setResponseClass(MyMultiVideoRsponse.class);

		TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
			@Override
			public void onComplete(int statusCode, KyException e, Bundle b) {
				dismissProgress();
				if (statusCode == 1) {
					MyMultiVideoRsponse rsponse = (MyMultiVideoRsponse) protocol.getResponse();
					// A null response, null data and an empty list all show the empty view and
					// clear the old items from the adapter.
					if (rsponse != null && rsponse.data != null && rsponse.data.size()>0) {
						emptyView.setVisibility(View.GONE);
						adapter.setItems(rsponse.data);
					} else {
						adapter.setItems(new ArrayList<MultiVideoInfo>());
						emptyView.setVisibility(View.VISIBLE);
					}
				} else {
					handleError(statusCode, e);
				}
			}
		});
		startTask(taskThread);
		addThread(taskThread);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on an OK result for request 1 that carries data; -1 is the default when no
		// position came back. For example, position 2 removes row 2, and if no rows are left the
		// empty view is shown.
		if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null) {
			int position = data.getIntExtra("position", -1);
			if (position != -1) {
				adapter.removeItem(position);
				if (adapter.getCount() <= 0) {
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initView.
		getActivity().unregisterReceiver(receiver);
	}

	private class CollectRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action check keeps any other delivered intent from triggering a reload.
			if ("action.key.refresh.collect.video".equals(intent.getAction())) {
				loadCollectedVideos();
			}
		}
	}

}
