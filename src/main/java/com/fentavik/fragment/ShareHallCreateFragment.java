/*
 * Offers three entry points on the share-hall create screen: two open ActionActivity with type 1
 * or 2, and the third scans a code. A scan starts CaptureActivity with request code 0. The result
 * string comes back through onActivityResult and is posted to the scan URL. When the response
 * carries a non-empty url, OfflineActionActivity opens with it.
 */
package com.fentavik.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.activity.ActionActivity;
import com.fentavik.activity.OfflineActionActivity;
import com.fentavik.protocol.data.ScanResponse;
import com.zxing.activity.CaptureActivity;

import java.util.HashMap;

public class ShareHallCreateFragment extends LazyBaseFragment implements View.OnClickListener {
	
	private TextView enterSystemView;
	private TextView enterLiveView;
	private TextView scanView;

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.share_hall_create_action_layout, null, false);
	}

	@Override
	protected void initData() {
		enterSystemView = (TextView) rootView.findViewById(R.id.tv_enter_system);
		enterSystemView.setOnClickListener(this);
		enterLiveView = (TextView) rootView.findViewById(R.id.tv_enter_live);
		enterLiveView.setOnClickListener(this);
		scanView = (TextView) rootView.findViewById(R.id.tv_scan);
		scanView.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
	}


	/**
	 * Only a RESULT_OK result with request code 0, the code used by startCapture, and a non-null
	 * intent reaches handleScanResult.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
								 Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 扫描二维码/条码回传
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0) {
				if (null != intent) {
					String result = intent.getStringExtra(CaptureActivity.SCAN_RESULT);
					handleScanResult(result);
				}
			}
		}
	}

	/** 处理扫描并扫描完成后的消息 */
	private void handleScanResult(String result) {
		// The raw scan text is sent as the "content" parameter.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("content", result);
		final SignedPostProtocol protocol = new SignedPostProtocol();
		protocol.setUrl(ApiConfig.getInstance().scanUrl);
		protocol.setResponseClass(ScanResponse.class);
		protocol.setParams(params);
		TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
			@Override
			public void onComplete(int runState, KyException e, Bundle result) {
				// The progress dialog is dismissed before any branch, so it closes on success, on
				// error and on an empty response alike.
				dismissProgress();
				// runState 1 is the success case here, and every other value goes to handleError.
				if (runState == 1) {
					ScanResponse mResponse = (ScanResponse) protocol.getResponse();
					if (mResponse == null) {
						return;
					}
					// A missing data object or an empty url ends the flow without any message.
					if ((mResponse.data != null) && (!TextUtils.isEmpty(mResponse.data.url))) {
						openOfflineAction(mResponse.data.url);
					}
				} else {
					handleError(runState, e);
				}
			}
		});
		// The thread is registered with addThread before it is started.
		addThread(thread);
		startTask(thread);
	}

	private void openAction(int type) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ActionActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}

   // 启动二维码扫描
	private void startCapture() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), CaptureActivity.class);
		intent.putExtra("from", CaptureActivity.FROM_SHARE_HALL);
		// Request code 0 is the value that onActivityResult checks for.
		startActivityForResult(intent, 0);
	}

	private void openOfflineAction(String code) {
		Intent intent = new Intent(getActivity(), OfflineActionActivity.class);
		// The url from the scan response is passed under the "com.fentavik.string" key.
		intent.putExtra("com.fentavik.string", code);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// The system button maps to type 1 and the live button to type 2, the same numbers
		// ShareHallJoinFragment uses. Any other id is ignored.
		switch(v.getId()) {
		  case R.id.tv_enter_system:
			  openAction(1);
		  	break;
			case R.id.tv_enter_live:
				openAction(2);
			break;
			case R.id.tv_scan:
				startCapture();
			break;
		}
	}
}
