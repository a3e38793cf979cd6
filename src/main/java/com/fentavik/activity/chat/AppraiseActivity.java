/*
 * Shows a pull-to-refresh list of items waiting for an appraisal and sends each appraisal to the
 * server. The adapter's listener hands an item id and rate to sendAppraise, which posts them to
 * the appraise endpoint. On success it removes the matching row, lowers the stored unappraised
 * count and refreshes the list. The progress bar opened for the request is closed in the callback
 * whatever the outcome.
 */
package com.fentavik.activity.chat;

import android.os.Bundle;
import android.text.TextUtils;

import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.AppPrefs;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.adapter2.AppraiseListAdapter;
import com.fentavik.protocol.data.AppraiselistResponse;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 待评价界面
 */
public class AppraiseActivity extends SideTransitionBaseActivity {

	private MyRefreshRecyclerView recyclerView;
	AppraiseListAdapter adapter;

	private void sendAppraise(String id, String rate) {
		if (TextUtils.isEmpty(id)) {
			return;
		}

		final HashMap<String,String> params = new HashMap<String,String>();
		params.put("id", id);
		params.put("body", rate);
		// The id is parsed before any request is built, so a non-numeric id throws
		// NumberFormatException here and nothing is sent.
		final int appraiseId = Integer.parseInt(id);

		SignedPostProtocol protocol = new SignedPostProtocol();
		protocol.setParams(params);
		protocol.setUrl(ApiConfig.getInstance().appraiseUrl);
		protocol.setResponseClass(BaseResponse.class);
		TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {

			@Override
			public void onComplete(int status, KyException e, Bundle headers) {
				closeProgressBar();
				// A callback status of 1 is the only case treated as success; any other value goes to
				// sendNetException.
				if(status == 1) {
					if(adapter != null) {
						ArrayList<BaseData> adpList = adapter.getDataList();
						int count = adpList == null ? 0 : adpList.size();
						// Linear search by id; only the first row whose id matches is removed, and
						// if none matches the list is left as is.
						for(int i = 0; i < count; i++) {
							AppraiselistResponse.AppraiseInfo apInfo = (AppraiselistResponse.AppraiseInfo)adpList.get(i);
							if(apInfo.id == appraiseId) {
								adapter.reMove(i);
								break;
							}
						}
						// The stored count is only lowered when the adapter exists, and it never
						// goes below zero: 3 becomes 2, while 0 stays 0.
						int unAppraiseNum = AppPrefs.getUnApprise();
						AppPrefs.setUnApprise(unAppraiseNum > 0 ? unAppraiseNum - 1 : unAppraiseNum);
						adapter.notifyDataSetChanged();
					}
				} else {
					sendNetException(status, e);
				}
			}
		});
		// The progress bar shown here is the one closed at the start of the callback.
		startProgressBarThread(taskThread);
		registerThread(taskThread);
	}

	private void initViews() {
		recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
		AnimRFLinearLayoutManager layoutManager = new AnimRFLinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new AppraiseListAdapter(this);
		adapter.initRecyclerView(recyclerView);
		adapter.setAppraiseListener(new AppraiseListAdapter.AppraiseListener() {

			@Override
			public void onAppraise(String id, String rate) {
				sendAppraise(id, rate);
			}
		});
		recyclerView.setRefresh(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBar(getString(R.string.chat_appraise), R.layout.single_recyclerview, false, 0);
		initViews();
	}
}
