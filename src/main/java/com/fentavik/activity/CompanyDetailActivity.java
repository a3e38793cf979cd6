/*
 * Shows a company's detail page in a WebView, using a serialized CompanyDetailInfo from the
 * launching intent's extras for the page URL, the share fields and the owner's userId. onCreate
 * reads that object and builds the title bar with a share drawable. It then configures and loads
 * the WebView. When the company has a userId, it fetches that user's info in the background and
 * shows the bottom chat bar. Tapping the talk button opens a point-to-point chat when logged in
 * and the login screen otherwise, and the title bar's right button triggers sharing.
 */
package com.fentavik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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

import com.velmetia.middleplugin.utils.ShareUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.myInterface.JsWebViewInterface;
import com.fentavik.protocol.data.GetUserInfoResponse;
import com.fentavik.protocol.data.mode.CompanyDetailInfo;
import com.fentavik.utils.ClickUtil;
import com.netease.nim.uikit.api.NimUIKit;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * 文件描述：企业展示详情
 */
public class CompanyDetailActivity extends SideTransitionBaseActivity implements View.OnClickListener{
	//保存Url及标题
	private CompanyDetailInfo companyInfo;
	/**
	 * Created in initWebView; onPause and onResume check it for null because onCreate can finish
	 * before initWebView runs.
	 */
	private WebView webView;
	/**
	 * Filled asynchronously by loadUserInfo and null until that request succeeds with data;
	 * startChat does nothing while it is null, so a talk tap before the response arrives has no
	 * effect.
	 */
	private GetUserInfoResponse.BaseInfo userBaseInfo;

	/**
	 * 获取用户信息
	 */
	private void loadUserInfo(String userName) {
		// The value sent as "userName" is whatever the caller passes; onCreate passes
		// companyInfo.userId.
		HashMap<String, String> params = new HashMap<String, String>();
		SignedPostProtocol protocol = new SignedPostProtocol();
		params.put("userName", userName);
		protocol.setParams(params);
		protocol.setResponseClass(GetUserInfoResponse.class);
		protocol.setUrl(ApiConfig.getInstance().userInfoUrl);

		// The callback only stores the result and refreshes no view; startChat reads it on the
		// next talk tap.
		registerThread(TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
			@Override
			public void onComplete(int status, KyException error, Bundle bundle) {
				// Only status 1 is treated as success; any other status goes to sendNetException, and
				// a success with no data leaves userBaseInfo unchanged.
				if (status == 1) {
					GetUserInfoResponse mResponse = (GetUserInfoResponse) protocol.getResponse();
					if (mResponse != null && mResponse.data != null) {
						userBaseInfo = mResponse.data;
					}
				} else {
					sendNetException(status, error);
				}
			}
		}));
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initWebView() {
		//先获取webView对象
		webView = (WebView) findViewById(R.id.wv_com_webview);
		// Returning true consumes every long press, so the WebView's own long-press handling, such
		// as text selection, never runs.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		//初始化聊天按钮
		findViewById(R.id.talkBtn).setOnClickListener(this);

		// Removes these interface names in case the system WebView has registered them, leaving
		// "keyiJs" as the bridge this screen adds for page scripts.
		webView.removeJavascriptInterface("searchBoxJavaBridge");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");


		//然后获取webView的设置项
		WebSettings webSettings = webView.getSettings();

		//进行下面的一些必要的设置：

		webSettings.setJavaScriptEnabled(true);  //设置使用够执行JS脚本
		//设置缓存
		webSettings.setCacheMode(NetworkUtil.isNetworkAvailable(this) ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
		// setSavePassword is only called on API 18 and below.
		if (Build.VERSION.SDK_INT <= 18) {
			//不保存密码
			webSettings.setSavePassword(false);
		}

		//禁用访问本地文件
		webSettings.setAllowFileAccess(false);
		// Besides plain file access, pages loaded from file URLs may not read other files or reach
		// other origins.
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);

		//开启手势缩放
		webSettings.setBuiltInZoomControls(true);
		//设置插件
		webSettings.setPluginState(WebSettings.PluginState.ON);

		//不支持缩放
		webSettings.setSupportZoom(false);
		//自动打开窗体
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		//https加载http的数据问题
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Lets an https page load passive http resources such as images; http scripts stay
			// blocked on API 21 and above.
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
		// to an external browser; onPageFinished only defers to the default.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling makes any load with a certificate error fail outright, with no prompt
				// letting the user continue.
				handler.cancel();  //证书错误时中止连接
			}
		});

		//给图文详情webView注册一个js交互接口
		webView.addJavascriptInterface(new JsWebViewInterface() {
			// Exposed to page scripts as keyiJs.setTitle(title); the @JavascriptInterface
			// annotation is what makes the method callable from JavaScript on API 17 and later,
			// and the text is forwarded to the base class title.
			@Override
			@JavascriptInterface
			public void setTitle(String title) {
				CompanyDetailActivity.super.setTitleText(title);
			}
		}, "keyiJs");

		//用于处理信息提示框、收藏、图标等
		webView.setWebChromeClient(new WebChromeClient());

		//加载网页
		if(!TextUtils.isEmpty(companyInfo.url)){
			// When url is null or empty nothing is loaded and the WebView stays blank.
			webView.loadUrl(companyInfo.url);
		}
	}


	/**
	 * 打开登录
	 */
	private void openLogin() {
		// Started without a request code, so returning from login does not reload userBaseInfo.
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}

	// 分享展示
	private void shareCompany() {
		// Example: a 150-character shareContent becomes its first 100 characters plus "...", 103
		// in all; null content is passed on as null.
		String content = companyInfo.shareContent;
		if (content != null && content.length() > 100) {
			content = content.substring(0, 100) + "...";
		}
		// Missing share URL and image are sent as empty strings rather than null.
		String url = "";
		if (!TextUtils.isEmpty(companyInfo.shareUrl)) {
			url = companyInfo.shareUrl;
		}
		String image = "";
		if (!TextUtils.isEmpty(companyInfo.shareImg)) {
			image = companyInfo.shareImg.replace("//upload/", "/upload/");
		}
		ShareUtils.shareWithDefaultCallback(this, companyInfo.shareTitle, content, url, image);
	}

	private void startChat() {
		// Chat needs both the loaded user info and a non-empty company userId; if either is
		// missing the tap is ignored.
		if (userBaseInfo != null && !TextUtils.isEmpty(companyInfo.userId)) {
			// 启动点对点聊天界面
			NimUIKit.startP2PSession(this, companyInfo.userId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.talkBtn:
				// A second tap within the ClickUtil interval is dropped.
				if (ClickUtil.isFastDoubleClick()) {
					break;
				}
				if (UserSession.hasLoginInfo()) {
					startChat();
				} else {
					openLogin();
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without extras there is no company to show, so the activity closes before any layout is
		// set.
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			companyInfo = (CompanyDetailInfo) bundle.getSerializable("com.fentavik.object");
		} else {
			finish();
			return;
		}
		// The title starts empty and is expected to be set by the page through keyiJs.setTitle.
		setContentViewWithTitleDrawable("", R.layout.single_webview_layout, getResources().getDrawable(R.drawable.share),
				false, 0);

		//初始化Webview
		initWebView();

		// The bottom chat bar is only shown when there is a userId to chat with.
		if (companyInfo != null && !TextUtils.isEmpty(companyInfo.userId)) {
			//获取企业用户信息
			loadUserInfo(companyInfo.userId);
			findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ll_bottom).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (webView != null) {
			try {
				// Looks up WebView's public onPause by name at runtime and invokes it, pausing the
				// page along with the activity; any reflection failure is only printed.
				webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			try {
				// Mirrors onPause: resumes the WebView through its onResume method found at
				// runtime.
				webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onRightButton1Click() {
		super.onRightButton1Click();
		// The title bar's right button, which carries the share drawable, shares the company.
		shareCompany();
	}
}
