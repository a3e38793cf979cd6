/*
 * Shows an expert's profile. onCreate reads the type, id and serialized expert info from the
 * intent extras, builds the views, and initData posts a signed request whose response fills the
 * name, unit, images and three introduction sections. The collect state is kept in a local
 * database: loadCollectState, saveCollect and cancelCollect run on worker threads and report back
 * through message codes to the main-thread handler, which updates isCollected, the icon,
 * broadcasts and toasts. Collecting needs a login; without one the login screen opens with request
 * code 1, and onActivityResult loads the state on return. Request errors show an empty view whose
 * retry button reruns initData.
 */
package com.fentavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velmetia.middleplugin.utils.ShareUtils;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.keyiimageview.CircleImageView;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.protocol.data.ExpertDetailResponse;
import com.fentavik.protocol.data.mode.ExpertDetailInfor;
import com.fentavik.protocol.data.mode.ResExpertInfo;
import com.fentavik.utils.ClickUtil;
import com.fentavik.utils.DisplayUtils;
import app.database.base.BaseDao;
import app.database.entity.CollectRecord;
import app.database.dao.CollectDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AskExpertDetailActivity extends SideTransitionBaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private ImageView shareButton;
	private CircleImageView avatarView;
	private TextView unitView;
	private TextView nameView;
	private LinearLayout introLayout;
	private ImageView bgImage;
	private View emptyView;
	private RelativeLayout rootLayout;
	private TextView noDataText;
	private ImageButton retryButton;
	private String expertUserId;
    /**
     * Overwritten by the "type" extra in onCreate and sent as the string parameter "expertType".
     */
    private int expertType=0;
	private ExpertDetailInfor expertInfo;
	private ImageView collectButton;
	/**
	 * True when the current user has a saved record for this expert; it is written only inside the
	 * handler callback, on the main thread.
	 */
	private boolean isCollected;
	/**
	 * Keeps the collect state from being queried twice, once after the detail loads while logged
	 * in and once after login returns.
	 */
	private boolean collectLoaded;
    /**
     * Comes from the extras and is stored as JSON in a saved record; when it is null, saveCollect
     * does nothing and sends no message.
     */
    private ResExpertInfo resExpertInfo;
	private final int MSG_SAVE_RESULT = 0;
	private final int MSG_LIST_LOADED = 1;
	private final int MSG_CANCEL_DONE = 2;//删除收藏
	/**
	 * Refilled on each MSG_LIST_LOADED; cancelCollect deletes the id of its first entry.
	 */
	private List<CollectRecord> collectList = new ArrayList<CollectRecord>();
	/**
	 * Created when the activity is constructed, so it is bound to the main looper; worker threads
	 * post results here so that view changes happen on the UI thread.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_SAVE_RESULT:
					isCollected = (Boolean) msg.obj;

					// Reloading the list after a save puts the new record's id into collectList,
					// which a later cancel needs.
					if (isCollected) {
						sendRefreshCollectBroadcast();
						sendRefreshCollectListBroadcast();
						loadCollectState();
						ToastUtils.showToast(AskExpertDetailActivity.this, getString(R.string.tribe_collect_success));
					} else {
						ToastUtils.showToast(AskExpertDetailActivity.this, getString(R.string.collect_fail));
					}

					updateCollectIcon();
					break;
				case MSG_LIST_LOADED:
					collectList.clear();
					List<CollectRecord> list = (List<CollectRecord>) msg.obj;
					// Any matching row counts as collected, e.g. 2 rows gives true and 0 rows
					// gives false.
					if (list.size() > 0) {
						isCollected = true;
					}
					else {
						isCollected = false;
					}
					collectList.addAll(list);
					updateCollectIcon();
					break;
				case MSG_CANCEL_DONE:
					sendRefreshCollectBroadcast();
					sendRefreshCollectListBroadcast();
					isCollected = false;
					updateCollectIcon();
					ToastUtils.showToast(AskExpertDetailActivity.this, getString(R.string.tribe_cancel_collect_success));
					break;
			}
			return false;
		}
	});

	private void shareExpert() {
		if (expertInfo != null) {
			String shareContent = expertInfo.shareContent;
			// A 150-character text becomes its first 100 characters plus "...", 103 in total.
			if (shareContent != null && shareContent.length() > 100) {
				shareContent = shareContent.substring(0, 100) + "...";
			}

			String url = expertInfo.shareUrl;
			// A null or empty URL is passed to the share call as "".
			if (TextUtils.isEmpty(expertInfo.shareUrl)) {
				url = "";
			}

			String imgPath = expertInfo.shareImg;
			if (!TextUtils.isEmpty(expertInfo.shareImg)) {
				// Collapses a doubled slash before the upload segment, e.g. "host//upload/a.jpg"
				// becomes "host/upload/a.jpg".
				imgPath = imgPath.replace("//upload/", "/upload/");
			} else {
				imgPath = "";
			}

			ShareUtils.shareWithDefaultCallback(AskExpertDetailActivity.this, expertInfo.shareTitle, shareContent, url, imgPath);
		}
	}

	private void goToLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		// Request code 1 is the value onActivityResult checks before loading the collect state.
		this.startActivityForResult(intent, 1);
	}

	private void fillExpertInfo() {
		nameView.setText(expertInfo.showName);
		unitView.setText(expertInfo.unit);
		ImageLoader.getInstance().loadImage(expertInfo.sysPubPhoto, bgImage);
		ImageLoader.getInstance().loadImage(expertInfo.facePhoto, avatarView);
		fillIntroduction();
	}

	private void initData() {
		HashMap<String, String> params = null;
		params = new HashMap<String, String>();

		SignedPostProtocol protocol = new SignedPostProtocol();
		params.put("expertUserId", expertUserId);
		params.put("expertType",expertType + "");
		protocol.setUrl(ApiConfig.getInstance().expertDetailUrl);
		protocol.setResponseClass(ExpertDetailResponse.class);
		protocol.setParams(params);

		showLoadingDialog();

		// A result code of 1 means success; views are filled only when the response and its data
		// are both non-null, otherwise the screen is left unchanged.
		registerThread(TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
			@Override
			public void onComplete(int resultCode, KyException exception, Bundle bundle) {
				dismissLoadingDialog();
				if (resultCode == 1) {
					ExpertDetailResponse inforResponse = (ExpertDetailResponse) protocol.getResponse();
					if (inforResponse != null && inforResponse.data != null) {
						expertInfo = inforResponse.data;
						fillExpertInfo();
						emptyView.setVisibility(View.GONE);

						// The collect state is queried at most once here, and only for a logged-in
						// user.
						if (UserSession.hasLoginInfo() && !collectLoaded) {
							loadCollectState();
							collectLoaded = true;
						} else {
							collectLoaded = false;
						}
					}
				} else {
					// The exception's message becomes the text of the empty view.
					showError(exception.getMessage());
					sendNetException(resultCode, exception);
				}
			}
		}));
	}

	private void cancelCollect() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				BaseDao<CollectRecord> dao = new CollectDao(AskExpertDetailActivity.this);

				if (collectList.size() > 0 && collectList != null) {
					//删除收藏
					dao.delete(collectList.get(0).id);
					Message message = handler.obtainMessage();
					message.what = MSG_CANCEL_DONE;
					message.sendToTarget();
				}
			}
		}).start();
	}

	private void loadCollectState() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				CollectDao dao = new CollectDao(AskExpertDetailActivity.this);
				// Matches type 1, the same type saveCollect writes, together with the current user
				// and this expert's id as the typeId.
				List<CollectRecord> list = dao.query(null, "type=? and userId =? and typeId=?", new String[]{"1", UserSession.getUserId(), expertUserId + ""}, null, null, null, null);
				Message message = handler.obtainMessage();
				message.what = MSG_LIST_LOADED;
				message.obj = list;
				message.sendToTarget();
			}
		}).start();
	}

	private void updateCollectIcon() {
		if (isCollected) {
			collectButton.setImageResource(R.drawable.collection_selected);
		} else {
			collectButton.setImageResource(R.drawable.collection);
		}
	}

	private void initEmptyView() {
		emptyView = getLayoutInflater().inflate(R.layout.pull_to_refresh_empty, null, false);
		RelativeLayout mEmptyView = (RelativeLayout) emptyView.findViewById(R.id.rl_no_data);
		retryButton = (ImageButton) emptyView.findViewById(R.id.imageButton1);
		// The no-data block is pushed down by one sixth of the screen height, e.g. 320 px on a
		// 1920 px screen. The cast expects that block's parent in the layout to be a LinearLayout.
		int height = DisplayUtils.getScreenHeight(this) / 6;
		android.widget.LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mEmptyView.getLayoutParams();
		params1.setMargins(0, height, 0, 0);
		mEmptyView.setLayoutParams(params1);
		noDataText = (TextView) emptyView.findViewById(R.id.no_data);
		emptyView.setVisibility(View.GONE);
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Spans the whole root layout and stays hidden until showError.
		rootLayout.addView(emptyView, lp);
	}

	private void fillIntroduction() {
		// Clearing first keeps a retry from stacking a second set of sections.
		introLayout.removeAllViews();
		// Builds three fixed sections by index. An empty field leaves that section's content text
		// as the layout inflated it.
		for (int i = 0; i < 3; i++) {
			View view = getLayoutInflater().inflate(R.layout.ask_expert_introduction_item, null, false);
			TextView title = (TextView) view.findViewById(R.id.tv_ask_expert_introduction_title);
			TextView content = (TextView) view.findViewById(R.id.tv_ask_expert_introduction_content);
			switch (i) {
				case 0:
					title.setText(getString(R.string.research_areas));
					if (!TextUtils.isEmpty(expertInfo.subject)) {
						// Html.fromHtml renders the HTML markup from the server as styled text.
						content.setText(Html.fromHtml(expertInfo.subject));
					}
					break;
				case 1:
					title.setText(getString(R.string.business_experience));
					if (!TextUtils.isEmpty(expertInfo.cases)) {
						content.setText(Html.fromHtml(expertInfo.cases));
					}
					break;
				case 2:
					title.setText(getString(R.string.major_achievements));
					if (!TextUtils.isEmpty(expertInfo.achievement)) {
						content.setText(Html.fromHtml(expertInfo.achievement));
					}
					break;
				default:
					break;
			}

			introLayout.addView(view);
		}
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.ask_expert_detail_activity);
		bgImage = (ImageView) findViewById(R.id.rl_ask_expert_detail_bg);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bgImage.getLayoutParams();
		params.width = DisplayUtils.getScreenWidth(this);
		// The background is a third as tall as the screen is wide, e.g. 1080 px wide gives 360 px.
		params.height = DisplayUtils.getScreenWidth(this) / 3;
		bgImage.setLayoutParams(params);
		backButton = (ImageView) findViewById(R.id.iv_ask_expert_detail_titlebar_back);
		collectButton = (ImageView) findViewById(R.id.iv_ask_expert_detail_titlebar_collection);
		shareButton = (ImageView) findViewById(R.id.iv_ask_expert_detail_titlebar_share);
		avatarView = (CircleImageView) findViewById(R.id.cv_ask_expert_detail_fhoto);
		nameView = (TextView) findViewById(R.id.tv_ask_expert_detail_name);
		unitView = (TextView) findViewById(R.id.tv_ask_expert_detail_unit);
		introLayout = (LinearLayout) findViewById(R.id.ll_ask_expert_detail_introduction);

		bindListeners();
	}

	private void goBack() {
		finish();
	}

	private void saveCollect() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Gson gson = new Gson();
                // Returns without a message, so no toast is shown and the icon does not change.
                if(resExpertInfo==null)
                    return;
				String content = gson.toJson(resExpertInfo);
				BaseDao<CollectRecord> dao = new CollectDao(AskExpertDetailActivity.this);
				CollectRecord record = new CollectRecord();
				record.type = 1;
				record.channelId = UserSession.getChannelId();
				record.userId = UserSession.getUserId();
				record.content = content;
				// Stored as a string so that it matches the typeId argument in loadCollectState's
				// query.
				record.typeId = expertUserId + "";
				long result = dao.insert(record);

				Message message = handler.obtainMessage();
				message.what = MSG_SAVE_RESULT;
				// Insert returns the new row id, so any positive value counts as success.
				message.obj = result > 0;
				message.sendToTarget();
			}
		}).start();
	}

	private void sendRefreshCollectBroadcast() {
		Intent intent = new Intent();
		intent.setAction("action.refresh.collect");
		sendBroadcast(intent);
	}

	private void sendRefreshCollectListBroadcast() {
		Intent intent = new Intent();
		intent.setAction("action.refresh.collect.list");
		// Only receivers holding this permission get the list refresh; the other broadcast has no
		// permission.
		sendBroadcast(intent, "com.fentavik.permission.RECEIVE_MSG");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The state is reloaded only after a successful return from the login screen opened by
		// goToLogin.
		if (resultCode == RESULT_OK && requestCode == 1) { // 收藏
			if (resultCode == RESULT_OK && !collectLoaded) {
				loadCollectState();
				collectLoaded = true;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// 忽略快速重复点击
		if (ClickUtil.isFastClick()) {
			return;
		}

		switch (v.getId()) {
			case R.id.iv_ask_expert_detail_titlebar_back:
				goBack();
				break;
			case R.id.iv_ask_expert_detail_titlebar_collection:
				if (!UserSession.hasLoginInfo()) {
					goToLogin();
				} else {
					// Toggles by the last known state, so a tap before the state has loaded is
					// treated as not collected.
					if (isCollected) {
						cancelCollect();
					} else {
						saveCollect();
					}
				}
				break;
			case R.id.iv_ask_expert_detail_titlebar_share:
				shareExpert();
				break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// Without extras the activity finishes before any content view is set.
		if (bundle == null) {
			finish();
		} else {
			expertType = bundle.getInt("type");
			expertUserId = bundle.getString("id");
			resExpertInfo =(ResExpertInfo)bundle.getSerializable("com.fentavik.content");
			// The order matters: initViews finds rootLayout, initEmptyView attaches to it, and
			// initData may call showError, which uses the empty view.
			setContentView(R.layout.ask_expert_detail_activity);
			initViews();
			initEmptyView();
			initData();
		}
	}

	public void showError(String error) {
		emptyView.setVisibility(View.VISIBLE);
		noDataText.setText(error);

		// The retry icon depends on connectivity: a no-service image when offline and a no-data
		// image otherwise.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			retryButton.setImageResource(R.drawable.ic_no_service);
		} else {
			retryButton.setImageResource(R.drawable.ic_no_data);
		}
	}
}
