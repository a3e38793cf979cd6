/*
 * Drives a paged, pull-to-refresh list. Subclasses supply the URL, the page-parameter key, extra
 * request parameters, the response class and a way to pull items out of a response. This class
 * builds a SignedPostProtocol, runs it through TaskUtil and merges the items into mDataList.
 * initRecyclerView must be called first: it binds this adapter to the inner AnimRFRecyclerView,
 * can build an empty view, and routes refresh and load-more gestures to loadData. Every result
 * passes through refreshData, which replaces or appends items, then calls setUiState. setUiState
 * switches between list and empty view, the refresh mode and the footer text, and records the
 * state in stateType.
 */
package com.fentavik.view.recyclerview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.utils.TipDialogUtils;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.utils.DisplayUtils;
import com.sch.rfview.AnimRFRecyclerView;
import com.sch.rfview.MyRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

// 带下拉刷新和分页加载的列表适配器基类，使用前需调用initRecyclerView
public abstract class MyRefreshRecyclerBaseAdapter extends RecyclerView.Adapter {
	// 日志
	private static String TAG = MyRefreshRecyclerBaseAdapter.class.getSimpleName();

	protected String searchKey;
	/**
	 * Holds the last value passed to setUiState, always one of the STATE_ constants below.
	 */
	public int stateType;// 状态类型
	private MyRefreshRecyclerView myRefreshRecyclerView;
	/**
	 * Shared with subclasses; page 1 replaces its contents and later pages append to it.
	 */
	protected ArrayList<BaseData> mDataList = new ArrayList<BaseData>();
	private String noDataTip = "";// 没有数据时的提示
	private int noDataImg = 0;// 没有数据时的图片
	private AnimRFRecyclerView animRFRecyclerView;
	/**
	 * Built only when initRecyclerView runs with isEmptyView true or with isNeedLogin already set;
	 * otherwise it stays null, and every use of it, iBtn and tvNoDataTip is guarded by a null
	 * check on emptyView.
	 */
	public View emptyView;
	public NestedScrollView mScrollView;
	public ImageButton iBtn;
	private TextView tvNoDataTip;
	private boolean isEmptyView;// 是否显示ViewEmpty
	/**
	 * Only set by setIsNeedLogin, and only read by toLoginActivity to start the login screen for a
	 * result.
	 */
	private FragmentActivity activity;
	// 状态
	protected final int STATE_INIT = 0;// 初始化
	protected final int STATE_NET_BROKEN = 1;// 网络不可用
	protected final int STATE_NO_MORE = 2;// 没有更多数据
	protected final int STATE_HAVE_MORE = 3;// 还有更多数据
	protected final int STATE_NO_DATA = 4;// 没有数据
	// 全局变量：上下文，布局加载器
	protected Context mContext;
	protected LayoutInflater mInflater;

	// 当前的页码 默认第一页
	private int pageIndex = 1;
	// 每页的个数 设置这个值 决定上下拉动是否显示footview
	private int pageSize = 0;
	// 逆向
	private boolean reverse = false;
	// 首次加载到页面
	private boolean firstLoad = true;

	// 响应后回调
	private ResponseCallback responseCallback;
	// 初始化完毕后回调
	private InitViewCompleteCallback initViewCompleteCallback;
	// 添加数据后的回调
	private AddDataOk addDataOk;

	/** 是否需要检测登录状态 */
	private boolean isNeedLogin = false;
	/** 是否已经登录 */
	private boolean isLogin;
	/**
	 * When true, an empty first result also writes a NO_DATA footer with pull-down text.
	 */
	private boolean isShow;

	/**
	 * A null or empty tip falls back to the no_data_tip string resource.
	 */
	public MyRefreshRecyclerBaseAdapter(Context context, String noDataTip) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.noDataTip = noDataTip;
		if (TextUtils.isEmpty(noDataTip)) {
			this.noDataTip = context.getResources().getString(R.string.no_data_tip);
		}
	}

	public ArrayList<BaseData> getDataList() {
		return mDataList;
	}

	// （1）返回URL
	// （2）返回分页参数
	// （3）设置其它参数
	// （4）返回是需要刷新的数据
	// 返回URL
	public abstract String onGetUrl();

	// 分页参数的key
	public abstract String onGetPageParameterKey();

	// 设置其它参数（这里注意：分页参数不需要设置）
	// 这个int是设置的分页参数
	public abstract void onSetRequestParams(HashMap<String, String> request, int pageNum);

	// 返回需要刷新的数据
	public abstract ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int pageNum);

	// 返回的类型
	public abstract Class<? extends BaseResponse> onGetResponseType();

	public void setNoDataImg(int drawable_id) {
		this.noDataImg = drawable_id;
	}

	/**
	 * 设置初始化配置参数 默认显示空视图
	 * 
	 * @param recyclerView
	 *            需要设置的列表
	 */
	public void initRecyclerView(MyRefreshRecyclerView recyclerView) {
		// Same as the two-argument form with the empty view enabled.
		initRecyclerView(recyclerView, true);
	}

	/**
	 * 自定义下拉刷新的模式
	 * 
	 * @param recyclerView
	 *            需要设置的列表
	 */
	public void initRecyclerView(final MyRefreshRecyclerView recyclerView, final boolean isEmptyView) {
		this.isEmptyView = isEmptyView;
		myRefreshRecyclerView = recyclerView;
		animRFRecyclerView = recyclerView.getAnimRFRecyclerView();
		// Login status is read once here and read again on each pull-to-refresh while isNeedLogin
		// is true.
		isLogin = UserSession.hasLoginInfo();
		// isNeedLogin only counts here if setIsNeedLogin was called before initRecyclerView.
		if (isEmptyView || isNeedLogin) {
			emptyView = mInflater.inflate(R.layout.pull_to_refresh_empty, null, false);
			RelativeLayout rlNoData = (RelativeLayout) emptyView.findViewById(R.id.rl_no_data);
			mScrollView = (NestedScrollView) emptyView.findViewById(R.id.nsv_pull_view);
			iBtn = (ImageButton) emptyView.findViewById(R.id.imageButton1);
			// 重新计算位置
			int height = DisplayUtils.getScreenHeight(mContext);
			// Pushes the no-data block down by a sixth of the screen height, e.g. a 1920 px screen
			// gives a 320 px top margin; the cast needs rl_no_data to sit in a LinearLayout.
			int tempHeight = height / 6;
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rlNoData.getLayoutParams();
			lp.setMargins(0, tempHeight, 0, 0);
			rlNoData.setLayoutParams(lp);
			tvNoDataTip = (TextView) emptyView.findViewById(R.id.no_data);
			emptyView.setVisibility(View.GONE);
			if (isNeedLogin && !isLogin) {
				tvNoDataTip.setText(mContext.getString(R.string.to_login));
			}

			// Tapping the image opens login when login is needed but absent, otherwise reloads
			// page 1 if the empty view was requested.
			iBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isNeedLogin && !isLogin) {
						toLoginActivity();
					} else {
						if (isEmptyView) {
							loadData(1);
						}
					}
				}
			});

			recyclerView.setEmptyView(emptyView);
		}

		// 初始化数据
		animRFRecyclerView.setHasFixedSize(true);
		animRFRecyclerView.setAdapter(MyRefreshRecyclerBaseAdapter.this);
		// Keeps a start-only mode the caller set on the list; any other mode becomes refresh plus
		// load-more.
		if (animRFRecyclerView.getMode() != AnimRFRecyclerView.Mode.PULL_REFRESH_ONLY_START) {
			animRFRecyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_BOTH);
		}
		animRFRecyclerView.setLoadDataListener(new AnimRFRecyclerView.LoadDataListener() {

			@Override
			public void onRefresh() {
				if (isNeedLogin) {
					isLogin = UserSession.hasLoginInfo();
				}
				// In reverse mode the first pull still loads page 1, and every later pull asks for
				// the next page. Otherwise a pull always restarts at page 1.
				if (reverse && !firstLoad) {
					loadData(pageIndex + 1);
				} else {
					pageIndex = 1;
					loadData(pageIndex);
				}
				firstLoad = false;

			}

			@Override
			public void onLoadMore() {
				// Reverse mode swaps the gestures: load-more reloads page 1 instead of fetching
				// pageIndex + 1.
				if (reverse) {
					pageIndex = 1;
					loadData(pageIndex);
				} else {
					loadData(pageIndex + 1);
				}
			}

		});
		// Shows the list and hides the empty view until the first response arrives.
		setUiState(STATE_INIT);
	}

	/**
	 * With no network it ends the refresh animation, shows a toast and returns. It shows the
	 * net-broken empty view when there are no items, and only a footer when items exist.
	 */
	private void loadData(int pageIndex) {
		// 网络不可用
		if (!NetworkUtil.isNetworkAvailable(mContext)) {
			if (mDataList.size() <= 0) {
				setUiState(STATE_NET_BROKEN);
			} else {
				setFooterViewNetNoWork();
			}

			if (animRFRecyclerView != null) {
				animRFRecyclerView.refreshComplete();
			}
			ToastUtils.showToast(mContext, mContext.getString(R.string.exception_net_error));
			return;
		}
		// 获取页面需要传的参数
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(onGetPageParameterKey(), String.valueOf(pageIndex));
		// 需要的参数
		onSetRequestParams(params, pageIndex);

		// The page key is put first and onSetRequestParams runs after it, so a subclass that
		// writes the same key changes the page actually sent. The callback reads the page back
		// from these params.
		SignedPostProtocol pro = new SignedPostProtocol();
		pro.setParams(params);
		// Final alias so the callback can read the response and the params of this same request.
		final SignedPostProtocol proTemp = pro;
		String url = onGetUrl();
		// An empty URL or a null response class is only logged; the request is still started.
		if (TextUtils.isEmpty(url)) {
			Log.e(TAG, "请求的URL不能为空");
		}
		pro.setUrl(url);
		Class<? extends BaseResponse> classResp = onGetResponseType();
		if (classResp == null) {
			Log.e(TAG, "请设置返回的类型");
		}
		pro.setResponseClass(classResp);

		// 开始请求的任务
		TaskUtil.startTask(pro, new TaskUtil.TaskCallback() {

			@Override
			public void onComplete(int resultCode, KyException exception, Bundle data) {
				// 结束请求
				if (animRFRecyclerView.isRefreshing()) {
					animRFRecyclerView.refreshComplete();
				}

				if (resultCode == 1) {// 请求成功
					BaseResponse baseResp = proTemp.getResponse();
					// 返回当前页数
					int pageIndex = Integer.parseInt(proTemp.getParams().get(onGetPageParameterKey()));

					// Callback order: responseCallback sees the raw response first, then
					// onRefreshData extracts items, refreshData updates the list and state, and
					// initViewCompleteCallback runs last.
					if (responseCallback != null) {
						responseCallback.onResponse(baseResp, pageIndex);
					}

					ArrayList<? extends BaseData> newDataList = onRefreshData(baseResp, pageIndex);
					Log.e(TAG, "KyException.STATUS_OK");
					// Passes the pageSize field from setPageSize, which can keep load-more enabled
					// for short pages.
					refreshData(newDataList, pageIndex, pageSize);
					// 回调已经请求成功
					if (initViewCompleteCallback != null) {
						initViewCompleteCallback.complete(baseResp, pageIndex);
					}
					// 处理列表位置
					if (!reverse && pageIndex == 1 && (newDataList != null) && newDataList.size() > 10) {
						// Only page 1 in normal order with more than 10 new items jumps to the
						// top, e.g. 11 items scroll and 10 do not. Otherwise stack-from-end is
						// switched off on a LinearLayoutManager.
						myRefreshRecyclerView.scrollToPosition(0);
					} else {
						RecyclerView.LayoutManager lManager = animRFRecyclerView.getLayoutManager();
						if (lManager instanceof LinearLayoutManager) {
							LinearLayoutManager layoutManager = (LinearLayoutManager) lManager;
							layoutManager.setStackFromEnd(false);
						}
					}
				} else {
					// A result code of -99 only shows a dialog through showSingleGignOn, with no
					// no-data state and no toast.
					if (resultCode == -99) {// 单点登录
						showSingleGignOn(exception);
					} else {

						// Other failures show the no-data state, then a toast with the exception
						// message or a default retry text.
						setUiState(STATE_NO_DATA);
						String mesage = "请求失败，请重试！";
						if (!TextUtils.isEmpty(exception.getMessage())) {
							mesage = exception.getMessage();
						}
						ToastUtils.showToast(mContext, mesage);
					}
					/** 请求失败时也要刷新一下数据 **/
					if (mDataList.size() <= 0) {
						// With no items, refreshData re-enters the no-data state and applies the
						// isShow footer. With items, they stay and load-more is re-enabled so the
						// page can be retried.
						refreshData(null, 0, 0);
					} else {
						setUiState(STATE_HAVE_MORE);
					}
				}
			}
		});
	}

	// 显示有数据但网络不可用的情况
	private void setFooterViewNetNoWork() {
		// Keeps existing items visible and only marks the footer as offline.
		animRFRecyclerView.setVisibility(View.VISIBLE);
		if (emptyView != null) emptyView.setVisibility(View.GONE);
		animRFRecyclerView.setFootViewRefreshString(AnimRFRecyclerView.FooterViewState.NET_NO_WORK, "");
	}

	/**
	 * 设置UI的状态为整个加载的状态
	 * 
	 * @param _state
	 *            STATE_INIT, STATE_NET_BROKEN, STATE_NO_MORE, STATE_HAVE_MORE,
	 *            STATE_NO_DATA
	 * 
	 */
	private void setUiState(int _state) {
		// stateType is written before the switch, so it reflects the request even when a case
		// exits early.
		stateType = _state;
		switch (_state) {
		case STATE_INIT:// 初始化状态
			animRFRecyclerView.setVisibility(View.VISIBLE);
			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
				iBtn.setVisibility(View.VISIBLE);
				tvNoDataTip.setVisibility(View.GONE);
			}
			if (animRFRecyclerView.getMode() != AnimRFRecyclerView.Mode.PULL_REFRESH_ONLY_START) {
				animRFRecyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_BOTH);
			}
			break;
		case STATE_NET_BROKEN:// 网络不可用
			animRFRecyclerView.setVisibility(View.GONE);
			if (emptyView != null) {
				emptyView.setVisibility(View.VISIBLE);
				iBtn.setVisibility(View.VISIBLE);
				iBtn.setImageResource(R.drawable.ic_no_service);
				tvNoDataTip.setVisibility(View.VISIBLE);
				tvNoDataTip.setText(mContext.getResources().getString(R.string.net_no_work));
			}
			break;
		case STATE_NO_MORE:// 没有更多数据
			animRFRecyclerView.setVisibility(View.VISIBLE);
			if (emptyView != null) emptyView.setVisibility(View.GONE);
			// A start-only list keeps its mode and footer untouched; the same check recurs in the
			// later cases.
			if (animRFRecyclerView.getMode() == AnimRFRecyclerView.Mode.PULL_REFRESH_ONLY_START) {
				break;
			}
			// Turns off load-more and marks the footer as having no more items.
			animRFRecyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_START);
			animRFRecyclerView.setFootViewRefreshString(AnimRFRecyclerView.FooterViewState.NO_MORE, "");
			break;
		case STATE_HAVE_MORE:// 还有更多数据
			animRFRecyclerView.setVisibility(View.VISIBLE);
			if (emptyView != null) emptyView.setVisibility(View.GONE);
			if (animRFRecyclerView.getMode() == AnimRFRecyclerView.Mode.PULL_REFRESH_ONLY_START) {
				break;
			}
			animRFRecyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_BOTH);
			// With an empty list, load-more is re-enabled but no HAS_MORE footer is written.
			if (mDataList.size() == 0) {
				break;
			}
			animRFRecyclerView.setFootViewRefreshString(AnimRFRecyclerView.FooterViewState.HAS_MORE, "");
			break;
		case STATE_NO_DATA:// 没有数据
			// With fewer than 2 header views, the whole list is swapped for the empty view. With 2
			// or more, or with no empty view, the list stays visible so the headers remain shown,
			// and only load-more is turned off.
			if (emptyView != null && animRFRecyclerView.getHeaderViewSize() < 2) {
				animRFRecyclerView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				iBtn.setVisibility(View.VISIBLE);
				// A value of 0 means setNoDataImg was never called, so the default no-data image
				// is used.
				if (noDataImg != 0) {
					iBtn.setImageResource(noDataImg);
				} else {
					iBtn.setImageResource(R.drawable.ic_no_data);
				}
				tvNoDataTip.setVisibility(View.VISIBLE);
				// The login prompt replaces the no-data tip while login is required but missing.
				if (isNeedLogin && !isLogin) {
					tvNoDataTip.setText(mContext.getString(R.string.to_login));
				} else {
					tvNoDataTip.setText(noDataTip);
				}
			} else {
				animRFRecyclerView.setVisibility(View.VISIBLE);
				if (emptyView != null) {
					emptyView.setVisibility(View.GONE);
					iBtn.setVisibility(View.GONE);
					tvNoDataTip.setVisibility(View.GONE);
				}
				if (animRFRecyclerView.getMode() == AnimRFRecyclerView.Mode.PULL_REFRESH_ONLY_START) {
					break;
				}
				animRFRecyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_START);
			}
			break;
		}
	}

	/**
	 * 刷新页面 传递的参数是刷新的页码和每页的数据个数
	 * 
	 * @return true:如果数据不为空 <br>
	 *         false:如果数据为空
	 */
	public boolean refreshData(ArrayList<? extends BaseData> newDataList, int pageindex, int pageSize) {
		// Returns true only when new items were added. An empty result with an empty list shows
		// no-data. An empty page 1 clears existing items and shows no-data. An empty later page
		// shows no-more and leaves pageIndex unchanged.
		boolean result = false;
		if (newDataList == null || newDataList.size() == 0) {
			if (mDataList.size() <= 0) {
				setUiState(STATE_NO_DATA);
				if (isShow) {
					animRFRecyclerView.setFootViewRefreshString(AnimRFRecyclerView.FooterViewState.NO_DATA,
							"下拉刷新");
				}
			} else {
				if (pageindex == 1) {
					mDataList.clear();
					animRFRecyclerView.getAdapter().notifyDataSetChanged();
					setUiState(STATE_NO_DATA);
				} else {
					setUiState(STATE_NO_MORE);
				}
			}
		} else {
			if (1 == pageindex) {
				mDataList.clear();
			}
			mDataList.addAll(newDataList);
			// Both counts must be under 10 to stop paging, e.g. 8 items with pageSize 0 gives
			// no-more, 8 items with pageSize 20 gives have-more, and 10 items gives have-more.
			if ((newDataList.size() < 10) && (pageSize < 10)) {
				setUiState(STATE_NO_MORE);
			} else {
				setUiState(STATE_HAVE_MORE);
			}
			animRFRecyclerView.getAdapter().notifyDataSetChanged();
			// pageIndex advances only here, so load-more next asks for the page after the last
			// non-empty one.
			this.pageIndex = pageindex;
			result = true;
			// The listener receives mDataList itself, holding every loaded item, not just the new
			// page.
			if (addDataOk != null) {
				addDataOk.isOk(mDataList);
			}
		}
		return result;
	}

	@Override
	public int getItemCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	/**
	 * 响应返回类型
	 * 
	 */
	public interface ResponseCallback {
		void onResponse(BaseResponse body, int pageIndex);
	}

	public void setResponseCallback(ResponseCallback responseCallback) {
		this.responseCallback = responseCallback;
	}

	/**
	 * 当数据初始化完毕时回调
	 * 
	 */
	public interface InitViewCompleteCallback {
		void complete(BaseResponse body, int pageIndex);
	};

	public void setInitViewCompleteCallback(InitViewCompleteCallback initViewCompleteCallback) {
		this.initViewCompleteCallback = initViewCompleteCallback;
	};

	public String getKeyWord() {
		return searchKey;
	}

	public void setSearchKey(String key) {
		this.searchKey = key;
	}

	/**
	 * 设置每页显示的个数
	 * 
	 * @param ps
	 */
	public void setPageSize(int ps) {
		// A value of 10 or more keeps load-more on even when a page returns fewer than 10 items.
		this.pageSize = ps;
	}

	/**
	 * 设置从大变小的排列方式
	 * 
	 * @param state
	 */
	public void setReverseLoad(boolean state) {
		// Swaps what pull-to-refresh and load-more fetch; see the load listener in
		// initRecyclerView.
		this.reverse = state;
	}

	public int getStateType() {
		return stateType;
	}

	/**
	 * 清空数据
	 */
	public void clear() {
		// The list is emptied first, so refreshData takes its no-data path; the 15 has no effect
		// there.
		mDataList.clear();
		refreshData(new ArrayList(), 1, 15);
		animRFRecyclerView.getAdapter().notifyDataSetChanged();
	}

	// 获取布局文件对象
	public MyRefreshRecyclerView getMyRefreshRecyclerView() {
		return myRefreshRecyclerView;
	}

	public void setListenAddData(AddDataOk ok) {
		this.addDataOk = ok;
	}

	public interface AddDataOk {
		public void isOk(ArrayList<BaseData> beans);
	}

	/**
	 * 设置是否需要检测登录状态
	 * 
	 * @param needLogin
	 *            是否需要登录
	 * 
	 * @param activity
	 *            上下文
	 */
	public void setIsNeedLogin(boolean needLogin, FragmentActivity activity) {
		// Must be called before initRecyclerView for the login prompt and empty view to be built.
		// The activity is used to start login for a result.
		this.isNeedLogin = needLogin;
		this.activity = activity;
	}

	public void myNotifyDataSetChanged() {
		animRFRecyclerView.getAdapter().notifyDataSetChanged();
	}

	public void reMove(int position) {
		// Adapter positions include header views, so data position p is adapter position p plus
		// the header count. The removal is announced, the item is removed, and then the remaining
		// rows are rebound from the first data position.
		int headerViewSize = getMyRefreshRecyclerView().getAnimRFRecyclerView().getHeaderViewSize();
		animRFRecyclerView.getAdapter().notifyItemRemoved(position + headerViewSize);
		mDataList.remove(position);
		animRFRecyclerView.getAdapter().notifyItemRangeChanged(headerViewSize, mDataList.size());
	}

	public void isShowHint(boolean show) {
		isShow = show;
	}

	/**
	 * Does nothing before initRecyclerView has run, and shows no dialog when the exception is
	 * null.
	 */
	private synchronized void showSingleGignOn(KyException exception) {
		if (myRefreshRecyclerView == null) {
			return;
		}
		if (exception != null) {
			TipDialogUtils.showTipDialog(mContext, exception.getMessage());
		}
	}

	// 跳转到登录页面
	private void toLogin() {
		if (myRefreshRecyclerView != null) {
			Intent intent = new Intent();
			intent.setClass(myRefreshRecyclerView.getContext(), LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("com.fentavik.boolean", false);
			myRefreshRecyclerView.getContext().startActivity(intent);
		}
	}

	private void toLoginActivity() {
		if (myRefreshRecyclerView != null) {
			Intent intent = new Intent();
			intent.setClass(myRefreshRecyclerView.getContext(), LoginActivity.class);
			// Starts login with request code 5 from the activity given to setIsNeedLogin.
			activity.startActivityForResult(intent, 5);
		}
	}
}
