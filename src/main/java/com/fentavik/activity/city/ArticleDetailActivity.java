/*
 * Shows one article in a WebView, with a bottom bar of reply, praise and collect counts and a
 * share button. onCreate needs the article id extra and otherwise finishes at once; it then loads
 * the detail with a signed POST, and updateViews fills the page and counts from the loaded
 * articleDetail. articleDetail stays null until that load succeeds, so most actions check it
 * first. Reply, praise, collect, share and receipt each require a login (otherwise LoginActivity
 * opens), post to their own endpoint, and only change the local icons and counts after the server
 * returns status 1. On finish, the current collect state is handed back to the caller.
 */
package com.fentavik.activity.city;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmetia.middleplugin.utils.ShareUtils;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.protocol.data.ArticleDetailResponse;
import com.fentavik.utils.ClickUtil;
import com.fentavik.view.KeyboardLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 文章详情
 *
 */
public class ArticleDetailActivity extends SideTransitionBaseActivity implements View.OnClickListener {

	private WebView webView;
	private TextView replyView;
	private TextView praiseView;
	private TextView collectView;
	private ImageView shareView;
	private EditText replyInput;
	private View inputLayout;

	/**
	 * Null until loadArticleDetail succeeds; then replaced as a whole by the server's detail.
	 */
	private ArticleDetailResponse.ArticleDetail articleDetail;
	/**
	 * Taken from the launch intent in onCreate and sent as articleId in every request.
	 */
	private String articleId = "";

	/**
	 * Runs only after the server has confirmed a collect request. It flips isCollect between "1"
	 * and "0", swaps the icon and adjusts the count shown; any other isCollect value, null
	 * included, changes nothing.
	 */
	private void toggleCollect() {
		String collectString = "";
		int num = -1;
		if("1".equals(articleDetail.isCollect)) {
			ToastUtils.showToast(this, getString(R.string.tribe_cancel_collect_success));
			articleDetail.isCollect = "0";
			Drawable drawable= getResources().getDrawable(R.drawable.ic_bottom_collect_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			collectView.setCompoundDrawables(null, drawable, null, null);
			// An empty count text leaves the count alone. A non-numeric text would make parseInt
			// throw.
			collectString = collectView.getText().toString().trim();
			if(TextUtils.isEmpty(collectString)) {
				return;
			}
			num = Integer.parseInt(collectString);
			// The shown count never goes below zero: "3" becomes "2", while "0" stays "0".
			if(num <= 0) {
				return;
			}
			num--;
			collectView.setText("" + num);
		} else if("0".equals(articleDetail.isCollect)) {
			ToastUtils.showToast(this, getString(R.string.tribe_collect_success));
			articleDetail.isCollect = "1";
			Drawable drawable= getResources().getDrawable(R.drawable.ic_bottom_collect_icon2);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			collectView.setCompoundDrawables(null, drawable, null, null);
			collectString = collectView.getText().toString().trim();
			if(TextUtils.isEmpty(collectString)) {
				return;
			}
			num = Integer.parseInt(collectString);
			num++;
			collectView.setText("" + num);
		}
	}

	private void collectArticle() {
		final HashMap<String,String> params = new HashMap<String,String>();
		params.put("articleId", articleId);
		params.put("url", articleDetail.articleDetailUrl);
		// type carries the state as it stands before the request; the local flag only flips in
		// toggleCollect once the server accepts.
		params.put("type", articleDetail.isCollect);

		final SignedPostProtocol protocol = new SignedPostProtocol();
		protocol.setParams(params);
		protocol.setResponseClass(BaseResponse.class);
		protocol.setUrl(ApiConfig.getInstance().articleCollectUrl);
		TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {

			@Override
			public void onComplete(int status, KyException e, Bundle headers) {
				if(status == 1) {
					toggleCollect();
				} else {
					sendNetException(status, e);
				}
			}
		});
		registerThread(taskThread);
	}

	private void praiseArticle() {
		final HashMap<String,String> params = new HashMap<String,String>();
		params.put("articleId", articleId);
		final SignedPostProtocol protocol = new SignedPostProtocol();
		protocol.setParams(params);
		protocol.setResponseClass(BaseResponse.class);
		protocol.setUrl(ApiConfig.getInstance().articlePraiseUrl);
		TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {

			@Override
			public void onComplete(int status, KyException e, Bundle headers) {
				if(status == 1) {
					ToastUtils.showToast(ArticleDetailActivity.this, getString(R.string.praise_successfully));
					Drawable drawable= getResources().getDrawable(R.drawable.ic_bottom_parise_icon2);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					praiseView.setCompoundDrawables(null, drawable, null, null);
					// The new count comes from the loaded praiseSum plus one, not from the text
					// now on screen.
					praiseView.setText("" + (articleDetail.praiseSum + 1));
				} else {
					sendNetException(status, e);
				}
			}
		});
		registerThread(taskThread);
	}

	private void sendReceipt() {
		final HashMap<String,String> params = new HashMap<String,String>();
		params.put("articleId", articleId);
		final SignedPostProtocol protocol = new SignedPostProtocol();
		protocol.setParams(params);
		protocol.setResponseClass(BaseResponse.class);
		protocol.setUrl(ApiConfig.getInstance().articleReceiptUrl);
		TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {

			@Override
			public void onComplete(int status, KyException e, Bundle headers) {
				// Only failures are reported; a successful receipt changes nothing on screen.
				if(status != 1) {
					sendNetException(status, e);
				}
			}
		});
		registerThread(taskThread);
	}

	private void sendReply(String content) {
		final HashMap<String,String> params = new HashMap<String,String>();
		params.put("articleId", articleId);
		params.put("content", content);
		final SignedPostProtocol protocol = new SignedPostProtocol();
		protocol.setParams(params);
		protocol.setResponseClass(BaseResponse.class);
		protocol.setUrl(ApiConfig.getInstance().articleReplyUrl);
		TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {

			@Override
			public void onComplete(int status, KyException e, Bundle headers) {
				if(status == 1) {
					ToastUtils.showToast(ArticleDetailActivity.this, getString(R.string.reply_successfully));
					inputLayout.setVisibility(View.GONE);
					findViewById(R.id.ll_article_bottom_control).setVisibility(View.VISIBLE);
					if(articleDetail != null){
						// The reply count is the loaded replySum plus one; the page then runs its
						// own reloadDiv script.
						replyView.setText("" + (articleDetail.replySum + 1));
						webView.loadUrl("javascript:reloadDiv()");
					}
				} else {
					sendNetException(status, e);
				}
			}
		});
		registerThread(taskThread);
	}

	private void loadArticleDetail() {
		final HashMap<String,String> params = new HashMap<String,String>();
		params.put("articleId", articleId);
		final SignedPostProtocol protocol = new SignedPostProtocol();
		protocol.setParams(params);
		protocol.setResponseClass(ArticleDetailResponse.class);
		protocol.setUrl(ApiConfig.getInstance().articleDetailUrl);
		TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {

			@Override
			public void onComplete(int status, KyException e, Bundle headers) {
				closeProgressBar();
				if(status == 1) {
					ArticleDetailResponse response = (ArticleDetailResponse)protocol.getResponse();
					// A null response or null data leaves articleDetail and the views unchanged,
					// with no message.
					if(response != null) {
						ArticleDetailResponse.ArticleDetail detail = response.data;
						if(detail != null) {
							articleDetail = detail;
							updateViews();
						}
					}
				} else {
					sendNetException(status, e);
				}
			}
		});
		startProgressBarThread(taskThread);
		registerThread(taskThread);
	}

	/**
	 * Used when the back key is pressed while the reply panel is open.
	 */
	private void hideReplyInput() {
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(replyInput.getWindowToken(), 0);
		inputLayout.setVisibility(View.GONE);
		findViewById(R.id.ll_article_bottom_control).setVisibility(View.VISIBLE);
	}

	private void initViews() {
		webView = (WebView)findViewById(R.id.wv_com_webview);
		replyView = (TextView)findViewById(R.id.tv_article_recomment);
		praiseView = (TextView)findViewById(R.id.tv_article_parise);
		collectView = (TextView)findViewById(R.id.tv_article_collect);
		shareView = (ImageView)findViewById(R.id.iv_article_share);

		inputLayout = findViewById(R.id.rl_article_detail_input);
		// The reply panel starts hidden; the bottom bar is shown in its place.
		inputLayout.setVisibility(View.GONE);
		replyInput = (EditText)inputLayout.findViewById(R.id.etReply);
		KeyboardLayout layout = (KeyboardLayout)findViewById(R.id.atricle_detail_layRoot);
		// When the keyboard closes by any means, the reply panel is hidden and the bottom bar
		// comes back.
		layout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
			@Override
			public void onSoftInputShow() {
				replyInput.requestFocus();
			}

			@Override
			public void onSoftInputHide() {
				inputLayout.setVisibility(View.GONE);
				findViewById(R.id.ll_article_bottom_control).setVisibility(View.VISIBLE);
			}
		});
		replyView.setOnClickListener(this);
		praiseView.setOnClickListener(this);
		collectView.setOnClickListener(this);
		shareView.setOnClickListener(this);
	}

	private void gotoLogin() {
		startActivity(new Intent(this, LoginActivity.class));
	}

	private void updateViews() {
		Drawable drawable;
		// Returns early if no detail has been loaded yet.
		if(articleDetail == null) {
			return;
		}
		webView.loadUrl(articleDetail.articleDetailUrl);
		// A null isCollect or isPraise leaves that icon as it is; "1" picks the filled icon and
		// any other value the plain one.
		if(articleDetail.isCollect != null) {
			if("1".equals(articleDetail.isCollect)) {
				drawable = getResources().getDrawable(R.drawable.ic_bottom_collect_icon2);
			} else {
				drawable = getResources().getDrawable(R.drawable.ic_bottom_collect_icon);
			}
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			collectView.setCompoundDrawables(null, drawable, null, null);
		}
		if(articleDetail != null && articleDetail.isPraise != null) {
			if("1".equals(articleDetail.isPraise)) {
				drawable = getResources().getDrawable(R.drawable.ic_bottom_parise_icon2);
			} else {
				drawable = getResources().getDrawable(R.drawable.ic_bottom_parise_icon);
			}
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			praiseView.setCompoundDrawables(null, drawable, null, null);
		}
		replyView.setText("" + articleDetail.replySum);
		praiseView.setText("" + articleDetail.praiseSum);
		collectView.setText("" + articleDetail.collectSum);
		setTitleText(articleDetail.title);
	}

	@Override
	public void finish() {
		// Removes every view from the window's decor view before the activity ends.
		ViewGroup view = (ViewGroup) this.getWindow().getDecorView();
		view.removeAllViews();
		Intent intent = new Intent();
		// The boolean extra is true only when isCollect is "1"; with no detail loaded there is no
		// extra at all, but RESULT_OK is still set.
		if(articleDetail != null) {
			intent.putExtra("com.fentavik.boolean", "1".equals(articleDetail.isCollect));
		}
		setResult(RESULT_OK, intent);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_article_receipt:
				if(!UserSession.hasLoginInfo()) {
					gotoLogin();
					return;
				}
				if(articleDetail != null) {
					// Receipt type "1" and "2" open their own response screens; any other type is
					// sent straight to the server, a null receiptType included.
					if("1".equals(articleDetail.receiptType)) {
						Intent intent = new Intent(ArticleDetailActivity.this, JoinResponseActivity.class);
						intent.putExtra("com.fentavik.articleid", articleId);
						startActivityForResult(intent, 0);
					} else if("2".equals(articleDetail.receiptType)) {
						Intent intent = new Intent(ArticleDetailActivity.this, ArticleWordsRespActivity.class);
						intent.putExtra("com.fentavik.articleid", articleId);
						startActivityForResult(intent, 0);
					} else {
						sendReceipt();
					}
				}
				break;
			case R.id.sendBtn:
				// Empty or blank text only shows a toast. Otherwise the keyboard is hidden and
				// newlines are dropped before sending, so "a\nb" is sent as "ab".
				String text = replyInput.getEditableText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					ToastUtils.showToast(ArticleDetailActivity.this, getString(R.string.content_can_not_null));
				} else {
					InputMethodManager imm = (InputMethodManager) getApplicationContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(replyInput.getWindowToken(), 0);
					sendReply(text.toString().replace("\n", ""));
				}
				// The input is cleared 100 ms later in both cases.
				replyInput.postDelayed(new Runnable() {
					@Override
					public void run() {
						replyInput.setText("");
					}
				}, 100);
				break;
			case R.id.tv_article_recomment:
				if(!UserSession.hasLoginInfo()) {
					gotoLogin();
					return;
				}
				// Swaps the bottom bar for the reply panel and forces the keyboard open.
				inputLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.ll_article_bottom_control).setVisibility(View.GONE);
				replyInput.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(replyInput, InputMethodManager.SHOW_FORCED);
				break;
			case R.id.tv_article_parise:
				// The fast-click check comes before the login check, so a rapid repeat tap does
				// nothing at all.
				if (ClickUtil.isFastClick()) {
					return;
				}
				if(!UserSession.hasLoginInfo()) {
					gotoLogin();
					return;
				}
				if(articleDetail != null) {
					// An article already praised gets no request: it only shows a toast and the
					// filled icon again.
					if("1".equals(articleDetail.isPraise)) {
						ToastUtils.showToast(this, getString(R.string.you_have_praised));
						Drawable drawable= getResources().getDrawable(R.drawable.ic_bottom_parise_icon2);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						praiseView.setCompoundDrawables(null, drawable, null, null);
					} else {
						praiseArticle();
					}
				}
				break;
			case R.id.tv_article_collect:
				if (ClickUtil.isFastClick()) {
					return;
				}
				if(!UserSession.hasLoginInfo()) {
					gotoLogin();
					return;
				}
				if(articleDetail != null) {
					collectArticle();
				}
				break;
			case R.id.iv_article_share:
				if(!UserSession.hasLoginInfo()) {
					gotoLogin();
					return;
				}
				if(articleDetail != null) {
					String shareText = articleDetail.shareContent;
					// Share text longer than 100 characters is cut to its first 100 and followed
					// by "...".
					if(!TextUtils.isEmpty(shareText) && articleDetail.shareContent.length() > 100) {
						shareText = articleDetail.shareContent.substring(0, 100) + "...";
					}
					// The icon is shareImg if set, else firstImage, else an empty string.
					String iconUrl = "";
					if(!TextUtils.isEmpty(articleDetail.shareImg)) {
						iconUrl = articleDetail.shareImg;
					} else if(!TextUtils.isEmpty(articleDetail.firstImage)) {
						iconUrl = articleDetail.firstImage;
					}
					ShareUtils.shareWithDefaultCallback(this, articleDetail.shareTitle, shareText, articleDetail.shareUrl, iconUrl);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without an article id there is nothing to load, so the activity finishes before any
		// layout is set.
		articleId = getIntent().getStringExtra("com.fentavik.articleid");
		if(TextUtils.isEmpty(articleId)) {
			finish();
			return;
		}
		setTitleBar("", R.layout.article_detail_activity_layout, false, 0);
		// initViews must run before initWebView, which uses the webView it assigns, and the detail
		// load comes last because its callback writes to those views.
		initViews();
		initWebView();
		loadArticleDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed and cleared, so later null checks in onPause and onResume skip
		// it.
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with the reply panel open only closes the panel and keyboard; the activity stays.
		if (keyCode == KeyEvent.KEYCODE_BACK && inputLayout.getVisibility() == View.VISIBLE) {
			hideReplyInput();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (webView != null) {
			try {
				// WebView's onPause is called by reflection; any failure is only printed, and the
				// activity still pauses.
				Method m = webView.getClass().getMethod("onPause");
				m.invoke(webView, (Object[])null);
			}catch (IllegalAccessException e) {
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
		// The null check also covers the case where onCreate finished early and no views were
		// made.
		if (webView != null) {
			try {
				// Same reflective call pattern as onPause, for WebView's onResume.
				Method m = webView.getClass().getMethod("onResume");
				m.invoke(webView, (Object[])null);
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

	// 初始化网页设置
	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView() {
		//防止加载恶意网页
		webView.removeJavascriptInterface("searchBoxJavaBridge");
		// The accessibility bridges are removed along with the search box bridge above.
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");

		WebSettings webSettings = webView.getSettings();
		// 允许应用JavaScript
		webSettings.setJavaScriptEnabled(true);
		// With a network the page is never taken from the cache; offline, the default cache rules
		// apply so cached content can still show.
		webSettings.setCacheMode(NetworkUtil.isNetworkAvailable(this) ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
		//目的：提高系统安全级别。
		if (Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// Only applies on API 18 and lower.
			webSettings.setSavePassword(false);
		}
		//防止脚本攻击
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);

		//支持缩放
		webSettings.setBuiltInZoomControls(true);
		webSettings.setPluginState(android.webkit.WebSettings.PluginState.ON);
		webSettings.setSupportZoom(false);
		// 支持打开新窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// Long presses are consumed, so the WebView does no default long-press handling.
		webView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}

		});

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From API 21, mixed content is handled in compatibility mode.
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load instead of going on.
				handler.cancel();
			}

		});

		// A plain WebChromeClient, with no overrides.
		webView.setWebChromeClient(new WebChromeClient());
	}
}
