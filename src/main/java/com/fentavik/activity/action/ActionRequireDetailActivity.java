/*
 * Shows the detail of a project, requirement or expert inside an event, chosen by the "type" extra
 * (1, 2 or 3). initViews wires the buttons, then one signed POST fetches the matching detail; its
 * callback stores the result in one of three info fields, sets the title and, when the response
 * holds a URL, loads it through loadWebPage. Those info fields feed startChat, behind the talk
 * button shown only for status 4, and share, behind the title bar icon; both do nothing until the
 * matching fetch has succeeded. The page's "keyiJs" bridge can open another project detail in a
 * new instance of this activity.
 */
package com.fentavik.activity.action;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velmetia.middleplugin.utils.ShareUtils;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.velmetia.multivideo.activity.MultiVideoDetailActivity;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.myInterface.ActionDetailH5Interface;
import com.fentavik.protocol.data.GetExpertDetailResponse;
import com.fentavik.protocol.data.GetProjectDetailResponse;
import com.fentavik.protocol.data.GetRequireDetailResponse;
import com.fentavik.utils.ClickUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.keyi.ActionEntity;

import java.util.HashMap;

/**
 * 活动--需求/项目/专家详情
 */
public class ActionRequireDetailActivity extends SideTransitionBaseActivity {

	private WebView webView;
	private TextView talkButton;		// 在线洽谈按钮
	private TextView dockButton;		// 项目路演按钮

	private String title;	// 活动标题
	private int itemId;
	private String fairId = "";

	/**
	 * Empty until a detail response supplies a URL; loadWebPage is only called after that.
	 */
	private String url = "";
	private int status;
	/**
	 * The dock button acts only when this is non-zero; it starts at 0.
	 */
	private int selectedVideo = 0;
	/**
	 * Defaults to 1 in onCreate when the extra is absent.
	 */
	private int type; //1 项目 2 需求 3 专家

	/**
	 * Only one of these three is filled per screen, since initViews sends just the request that
	 * type selects.
	 */
	private GetProjectDetailResponse.ProjectDetailInfo projectInfo;     // 项目
	private GetRequireDetailResponse.RequireDetailInfo requireInfo;     // 需求
	private GetExpertDetailResponse.ExpertInfor expertInfo;     // 专家

	/**
	 * 专家详情
	 */
	private void loadExpertDetail() {
		HashMap<String, String> params = new HashMap<>();
		// Values are sent as strings, e.g. itemId 42 becomes "42"; the expert request keys the id
		// as expertUserId.
		params.put("eId", "" + fairId);
		params.put("expertUserId", "" + itemId);

		final SignedPostProtocol protocol = new SignedPostProtocol();
		protocol.setParams(params);
		protocol.setUrl(ApiConfig.getInstance().expertDetailUrl);
		protocol.setResponseClass(GetExpertDetailResponse.class);

		TaskUtil.TaskThread runnable = TaskUtil.startTask(protocol,
				new TaskUtil.TaskCallback() {

					@Override
					public void onComplete(int status, KyException error,
										   Bundle param) {
						// The progress bar is closed first, whatever the outcome.
						closeProgressBar();

						// Status 1 counts as success; any other status goes to sendNetException,
						// and a null response or null data is ignored.
						if (status == 1) {
							GetExpertDetailResponse resp = (GetExpertDetailResponse) protocol
									.getResponse();
							if (resp != null) {
								if (resp.data != null) {
									GetExpertDetailResponse.ExpertInfor data = resp.data;
									expertInfo = data;

									if (!TextUtils.isEmpty(expertInfo.showName)) {
										setTitleText(expertInfo.showName);
									}

									// With no URL the WebView is neither configured nor loaded,
									// and stays blank.
									if (!TextUtils.isEmpty(expertInfo.url)) {
										url = expertInfo.url;
										loadWebPage();
									}

									// Only the expert view hides the divider and the dock button;
									// project and requirement views keep them.
									findViewById(R.id.line).setVisibility(View.GONE);
									dockButton.setVisibility(View.GONE);
								}
							}
						} else {
							sendNetException(status, error);
						}
					}
				});

		startProgressBarThread(runnable);

		registerThread(runnable);
	}

	/**
	 * 项目详情
	 */
	private void loadProjectDetail() {
		HashMap<String, String> params = new HashMap<>();
		params.put("eId", "" + fairId);
		params.put("id", "" + itemId);

		final SignedPostProtocol protocol = new SignedPostProtocol();
		protocol.setParams(params);
		protocol.setUrl(ApiConfig.getInstance().projectDetailUrl);
		protocol.setResponseClass(GetProjectDetailResponse.class);

		TaskUtil.TaskThread runnable = TaskUtil.startTask(protocol,
				new TaskUtil.TaskCallback() {

					@Override
					public void onComplete(int status, KyException error,
										   Bundle param) {
						closeProgressBar();

						if (status == 1) {
							GetProjectDetailResponse resp = (GetProjectDetailResponse) protocol
									.getResponse();
							if (resp != null) {
								if (resp.data != null) {
									GetProjectDetailResponse.ProjectDetailInfo data = resp.data;
									projectInfo = data;

									if (!TextUtils.isEmpty(projectInfo.name)) {
										setTitleText(projectInfo.name);
									}

									// As in the expert request, an empty URL leaves the page
									// unloaded.
									if (!TextUtils.isEmpty(projectInfo.url)) {
										url = projectInfo.url;
										loadWebPage();
									}
								}
							}
						} else {
							sendNetException(status, error);
						}
					}
				});

		startProgressBarThread(runnable);

		registerThread(runnable);
	}

	/**
	 * 需求详情
	 */
	private void loadRequireDetail() {
		HashMap<String, String> params = new HashMap<>();
		params.put("eId", "" + fairId);
		params.put("id", "" + itemId);

		final SignedPostProtocol protocol = new SignedPostProtocol();
		protocol.setParams(params);
		protocol.setUrl(ApiConfig.getInstance().requireDetailUrl);
		protocol.setResponseClass(GetRequireDetailResponse.class);

		TaskUtil.TaskThread runnable = TaskUtil.startTask(protocol,
				new TaskUtil.TaskCallback() {

					@Override
					public void onComplete(int status, KyException error,
										   Bundle param) {
						closeProgressBar();

						if (status == 1) {
							GetRequireDetailResponse resp = (GetRequireDetailResponse) protocol
									.getResponse();
							if (resp != null) {
								if (resp.data != null) {
									GetRequireDetailResponse.RequireDetailInfo data = resp.data;
									requireInfo = data;

									if (!TextUtils.isEmpty(requireInfo.name)) {
										setTitleText(requireInfo.name);
									}

									// As in the expert request, an empty URL leaves the page
									// unloaded.
									if (!TextUtils.isEmpty(requireInfo.url)) {
										url = requireInfo.url;
										loadWebPage();
									}
								}
							}
						} else {
							sendNetException(status, error);
						}
					}
				});

		startProgressBarThread(runnable);

		registerThread(runnable);
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		webView = (WebView) findViewById(R.id.wv_action_require_detail);
		// 消除长按事件
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				return true;
			}
		});
		talkButton = (TextView) findViewById(R.id.tv_action_require_detail_talk);
		dockButton = (TextView) findViewById(R.id.tv_enter_dock);
		// Only status 4 shows the talk button; the default status 1 hides it.
		talkButton.setVisibility(status == 4 ? View.VISIBLE : View.GONE);

		talkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fast second tap is ignored; users who are not logged in are sent to the login
				// screen instead of a chat.
				if (ClickUtil.isFastDoubleClick()) {
					return;
				}

				if (UserSession.isLogin()) {
					startChat();
				} else {
					openLogin();
				}
			}
		});

		dockButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a non-zero video id opens the player.
				if (selectedVideo != 0) {
					openVideoDetail(selectedVideo);
				}
			}
		});

		// Any other type sends no request, so the page stays empty.
		switch (type) {
			case 1:
				loadProjectDetail();    // 项目详情
				break;
			case 2:
				loadRequireDetail();    // 需求详情
				break;
			case 3:
				loadExpertDetail();    // 专家详情
				break;
			default:
				break;
		}
	}

	/**
	 * 发起对话
	 */
	private void startChat() {
		// Stays 0 and is sent as the chat's action type.
		int activityType = 0;       // 活动类型
		String userId = "";
		String username = "";
		// This local shadows the event title field, which is reached below as this.title.
		String title = "";

		// Each case returns if its detail has not loaded yet; the chat title is the item name, or
		// for experts the share title.
		switch (type) {
			case 1:
				if (projectInfo == null) {
					return;
				}
				userId = projectInfo.userId;
				username = projectInfo.showName;
				title = projectInfo.name;
				break;
			case 2:
				if (requireInfo == null) {
					return;
				}
				userId = requireInfo.userId;
				username = requireInfo.showName;
				title = requireInfo.name;
				break;
			case 3:
				if (expertInfo == null) {
					return;
				}
				userId = expertInfo.userId;
				username = expertInfo.showName;
				title = expertInfo.shareTitle;
				break;
		}
		// Catches a type outside 1 to 3, where the switch assigned nothing and no detail was
		// fetched.
		if (projectInfo == null && requireInfo == null && expertInfo == null) {
			return;
		}


		if (TextUtils.isEmpty(userId)) {
			return;
		}

		// Chatting with oneself is refused with a toast.
		if (UserSession.getUserId().equals(userId)) {
			ToastUtils.showToast(this, R.string.can_not_chat_whit_yourselft);
			return;
		}

		// The entity carries both user ids, the item id as a string, the event id as otherid, the
		// item title and the event title into the chat.
		ActionEntity actionEntity = new ActionEntity();
		actionEntity.channelcode = "act";
		actionEntity.fromuser = UserSession.getUserId();
		actionEntity.touser = userId;
		actionEntity.infoid = itemId + "";
		actionEntity.typecode = ActionEntity.TYPE_CODE_ACTION;

		actionEntity.otherid = fairId;
		actionEntity.title = title;

		actionEntity.actionType = activityType;
		actionEntity.actionTitle = this.title;

		NimUIKit.startP2PSessionWithAction(this, userId, actionEntity);
	}

	/**
	 * 开启登录界面
	 */
	private void openLogin() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * 开启视频播放界面
	 * @param id 视频id
	 */
	private void openVideoDetail(int id) {
		// Offline, a toast is shown and the player is not opened.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtils.showToast(this, R.string.net_no_work);
			return;
		}

		Intent intent = new Intent();
		intent.setClass(this, MultiVideoDetailActivity.class);
		intent.putExtra("com.fentavik.int", id);
		startActivity(intent);
	}

	private void share() {
		String shareTitle = "";
		String shareConent = "";
		String shareImg = "";
		String shareUrl = "";
		if (type == 1 && projectInfo != null) {
			// Content longer than 100 characters is cut to its first 100 plus "...", e.g. 150
			// characters become 103; null or shorter content passes unchanged.
			shareConent = (projectInfo.shareContent != null && projectInfo.shareContent.length() > 100) ? 
					(projectInfo.shareContent.substring(0, 100)+"...") : projectInfo.shareContent;
			shareUrl = projectInfo.shareUrl;
			shareTitle = projectInfo.shareTitle;
			shareImg = projectInfo.shareImg;
			// An empty or null share URL is passed on as "".
			if (!TextUtils.isEmpty(shareUrl)) {
				
			} else {
				shareUrl = "";
			} 
			if (!TextUtils.isEmpty(shareImg)) {
				// Collapses a doubled slash before the upload path, e.g. "host//upload/a.png"
				// becomes "host/upload/a.png"; an empty or null image becomes "".
				shareImg = shareImg.replace("//upload/", "/upload/") ; 
			} else {
				shareImg = "";
			}
		} else if (type == 2 && requireInfo != null) { 
			shareConent = (requireInfo.shareContent != null && requireInfo.shareContent.length() > 100) ? 
					(requireInfo.shareContent.substring(0, 100)+"...") : requireInfo.shareContent;
			shareUrl = requireInfo.shareUrl;
			shareTitle = requireInfo.shareTitle;
			shareImg = requireInfo.shareImg;
			if (!TextUtils.isEmpty(shareUrl)) {
				
			} else {
				shareUrl = "";
			} 
			if (!TextUtils.isEmpty(shareImg)) {
				shareImg = shareImg.replace("//upload/", "/upload/") ; 
			} else {
				shareImg = "";
			}
		} else if (type == 3 && expertInfo != null) {
			shareConent = (expertInfo.shareContent != null && expertInfo.shareContent.length() > 100) ? 
					(expertInfo.shareContent.substring(0, 100)+"...") : expertInfo.shareContent;
			shareUrl = expertInfo.shareUrl;
			shareTitle = expertInfo.shareTitle;
			shareImg = expertInfo.shareImg;
			if (!TextUtils.isEmpty(shareUrl)) {
				
			} else {
				shareUrl = "";
			} 
			if (!TextUtils.isEmpty(shareImg)) {
				shareImg = shareImg.replace("//upload/", "/upload/") ; 
			} else {
				shareImg = "";
			}
		} else {
			return;
		}

		ShareUtils.shareWithDefaultCallback(this, shareTitle, shareConent, shareUrl, shareImg);
	}

	/**
	 * 活动--创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Event id and item id come straight from the intent, the rest from the bundle;
			// defaults are item 0, status 1 and type 1.
			fairId = getIntent().getStringExtra("com.fentavik.fairId");
			itemId = getIntent().getIntExtra("com.fentavik.int", 0);
			status = bundle.getInt("com.fentavik.status", 1);
			title = bundle.getString("com.fentavik.title");
			type = bundle.getInt("type", 1);
			// The share icon is placed on the title bar, whose right button click reaches
			// onRightButton1Click.
			Drawable iconDrawable = getResources().getDrawable(R.drawable.share);
			setContentViewWithTitleDrawable(title, R.layout.action_require_detail_activity, iconDrawable, false, 0);

			initViews();
		} else {
			finish();
		}
	}

	/**
	 * 导航栏右侧按钮点击：分享
	 */
	@Override
	protected void onRightButton1Click() {
		super.onRightButton1Click();
		// A fast second tap is ignored so the share sheet is not opened twice.
		if (ClickUtil.isFastDoubleClick()) {
			return;
		}
		share();
	}

	/**
	 * 加载webView页面
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void loadWebPage() {
		// Loading starts first, then settings, clients and the bridge are applied; each fetch
		// calls this at most once.
		webView.loadUrl(url);

		webView.removeJavascriptInterface("searchBoxJavaBridge");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);//支持js
		//设置缓存
		webSettings.setCacheMode(NetworkUtil.isNetworkAvailable(this) ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
		if (Build.VERSION.SDK_INT <= 18) {
			webSettings.setSavePassword(false);
		}
		//禁止访问文件
		webSettings.setAllowFileAccess(false);
		// 禁止File域访问文件
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setBuiltInZoomControls(true);//支持缩放(适配)
		webSettings.setPluginState(WebSettings.PluginState.ON);//支持插件
		webSettings.setSupportZoom(false);//不支持缩放
		// 支持通过JS打开新窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 允许混合内容
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书错误时取消加载
				handler.cancel();
			}
			
			
		});
		
		webView.setWebChromeClient(new WebChromeClient());

		// The page calls keyiJs.exhProjectDetail(eid, pid) to open that project in a new instance
		// of this screen, keeping the current event title and status; a non-numeric pid makes
		// Integer.parseInt throw NumberFormatException.
		webView.addJavascriptInterface(new ActionDetailH5Interface() {
			
			@Override
			@JavascriptInterface
			public void exhProjectDetail(String eid, String pid) {
				Intent intent = new Intent(ActionRequireDetailActivity.this, ActionRequireDetailActivity.class);
				intent.putExtra("com.fentavik.title", title);		// 活动标题
				intent.putExtra("com.fentavik.int", Integer.parseInt(pid));
				intent.putExtra("com.fentavik.fairId", eid);
				intent.putExtra("com.fentavik.status", status);
				intent.putExtra("type", 1);			// 项目
				startActivity(intent);
			};
			
			
		}, "keyiJs");
	}
}
