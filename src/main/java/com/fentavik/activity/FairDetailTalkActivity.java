/*
 * Shows the talk log for a fair together with an appraise entry. onCreate reads the fair id from
 * the extras, sets the titled layout, stores itself in a static field, binds the views and
 * requests the talk list for that fair. The appraise button's visibility comes from
 * AppPrefs.getUnApprise. refreshAppraiseVisibility is public and recomputes it on each call.
 * Clicking the button opens AppraiseActivity.
 */
package com.fentavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.AppPrefs;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.activity.chat.AppraiseActivity;
import com.fentavik.protocol.data.GetFairTalkListResponse;

import java.util.HashMap;

/**
 * 文件描述：交流洽谈
 */
public class FairDetailTalkActivity extends SideTransitionBaseActivity {
	/**
	 * Set to the most recently created instance in onCreate.
	 */
	private static FairDetailTalkActivity instance;
	private String fairId;
	private int talkCount;
	private ListView talkListView;
	private View appraiseButton ;

	/**
	 * 获取交流列表
	 */
	private void loadTalkList() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The fair id is sent under the key "eid".
		params.put("eid", fairId);
		SignedPostProtocol protocol = new SignedPostProtocol();
		protocol.setParams(params);
		protocol.setResponseClass(GetFairTalkListResponse.class);
		protocol.setUrl(ApiConfig.getInstance().talkLogMeetUrl);

		registerThread(TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
			@Override
			public void onComplete(int status, KyException error, Bundle bundle) {
				if (status == 1) {
					GetFairTalkListResponse mResponse = (GetFairTalkListResponse) protocol.getResponse();
				} else {
					sendNetException(status, error);
				}
			}
		}));
	}

	private void initViews() {
		appraiseButton = findViewById(R.id.il_fair_detail_talk_appraise);
		talkListView = (ListView) findViewById(R.id.comListView);
		// Runs after appraiseButton is found, since it calls setVisibility on it.
		refreshAppraiseVisibility();

		appraiseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FairDetailTalkActivity.this, AppraiseActivity.class);
				startActivity(intent);
			}
		});
	}

	protected void hideAppraise(){
		appraiseButton.setVisibility(View.GONE);
	}

	protected void showAppraise(){
		appraiseButton.setVisibility(View.VISIBLE);
	}

	public void refreshAppraiseVisibility(){
		talkCount = AppPrefs.getUnApprise();

		// Only exactly 0 hides the button; any other value, negative included, shows it.
		if(talkCount == 0){
			hideAppraise();
		}else{
			showAppraise();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			fairId = bundle.getString("com.fentavik.fairId");
		} else {
			finish();
			// Returning skips the layout and network setup once finish has been called.
			return;
		}
		// The layout must be set before initViews, whose findViewById calls rely on it.
		setContentViewWithTitleBar(R.string.fair_talk_log, R.layout.fair_detail_talk_activity, false, 0);
		//保存对象到静态变量
		instance = this;
		//初始化界面
		initViews();
		//获取交流列表
		loadTalkList();
	}
}
