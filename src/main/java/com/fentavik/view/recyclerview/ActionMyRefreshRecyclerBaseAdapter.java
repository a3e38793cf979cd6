/*
 * Abstract paged list adapter that fetches pages of ActionProjectData rows with a signed POST and
 * shows them in an AnimRFRecyclerView, switching between the list and an inflated empty view.
 * Subclasses supply the URL, the response class, the request parameters, the page-number key and
 * the rows taken from each response. Pull-down and load-more in the view call loadData, whose task
 * callback passes the rows to refreshData; refreshData merges them into mDataList and picks a
 * state for setUiState. Rows set through setPreDataList are pinned ahead of page 1, and their ids
 * are dropped from every page that arrives. initRecyclerView must run before any loading, because
 * most methods dereference the view it binds.
 */
package com.fentavik.view.recyclerview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.AppPrefs;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.dialog.ConfirmDialog;
import com.fentavik.protocol.data.ActionProjectData;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.utils.ImagePickerConfig;
import com.fentavik.utils.LogUtil2;
import com.sch.rfview.AnimRFRecyclerView;
import com.sch.rfview.MyRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public abstract class ActionMyRefreshRecyclerBaseAdapter extends RecyclerView.Adapter {
    /**
     * Only stored here by setSearchKey, for subclasses to read when they build request parameters.
     */
    protected String searchKey;
    private static String TAG = "ActionMyRefreshRecyclerBaseAdapter";
    /**
     * Rows the list shows and getItemCount counts; page 1 replaces them and later pages append to
     * them.
     */
    protected ArrayList<ActionProjectData> mDataList = new ArrayList<>();
    /**
     * Inflated only in initRecyclerView, when isEmptyView or isNeedLogin is set; otherwise it
     * stays null and setUiState skips it.
     */
    public View emptyView;
    public NestedScrollView mScrollView;
    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Also decides whether the empty view's button reloads page 1.
     */
    private boolean isEmptyView;//为true时，数据为null则自动显示无数据界面
    private MyRefreshRecyclerView myRefreshRecyclerView;
    private AnimRFRecyclerView animRFRecyclerView;
    public ImageButton iBtn;
    private String noDataTip = "";
    private TextView tvNoDataTip;
    /**
     * Rows placed before page 1's rows; any incoming row with one of their ids is removed before
     * it is appended.
     */
    protected ArrayList<ActionProjectData> preDataList = new ArrayList<>();
    /**
     * The last state passed to setUiState, one of the STATE_ values below.
     */
    public int stateType;
    private InitViewCompleteCallback initViewCompleteCallback;
    /**
     * STATE_INIT is set at binding, and the others follow each load: offline with no rows, a short
     * page, a full page, or nothing to show.
     */
    protected final int STATE_INIT = 0;
    protected final int STATE_NET_BROKEN = 1;
    protected final int STATE_NO_MORE = 2;
    protected final int STATE_HAVE_MORE = 3;
    protected final int STATE_NO_DATA = 4;
    /**
     * With reverse, pull-down loads the next page after the first load, and load-more reloads page
     * 1.
     */
    private boolean reverse = false; //表示反向加载，默认false即正向(第二页、第三页....)加载，可通过子类来设置
    /**
     * True until the first onRefresh, so the first pull-down loads page 1 even in reverse mode.
     */
    private boolean firstLoad = true;
    /**
     * Last page applied with rows by refreshData, or 1 when a listener restarts; load-more asks
     * for pageIndex + 1.
     */
    private int pageIndex = 1;
    /**
     * When true, an empty result with no rows also puts the no-data text in the footer.
     */
    private boolean isShow;
    private boolean isNeedLogin = false; // 设置页面是否需要登录之后才显示数据；------------
    /**
     * Read from UserSession in initRecyclerView and again on each pull-down while isNeedLogin is
     * set.
     */
    private boolean isLogin = false;    // 若需要登录之后才显示数据，那么，用户是否已经登录！！！！！
    /**
     * Used only by toLoginActivity to start the login screen for a result; set by setIsNeedLogin.
     */
    private FragmentActivity activity;

    /**
     * 构造函数
     *
     * @param context
     * @param no_result_tip 提示文字
     */

    public ActionMyRefreshRecyclerBaseAdapter(Context context, String no_result_tip) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.noDataTip = no_result_tip;

        // A null or empty tip falls back to the no_data_tip string resource.
        if (TextUtils.isEmpty(no_result_tip)) {
            this.noDataTip = context.getResources().getString(R.string.no_data_tip);
        }
    }

    /**
     * Linear search that returns the index of the first row with a matching id, or -1; refreshData
     * calls it once for each pinned row.
     */
    private int isContainerId(ArrayList<? extends ActionProjectData> dataList, int id) {
        int length = dataList.size();
        for (int i = 0; i < length; i++) {
            ActionProjectData data = dataList.get(i);
            if (data.id == id) {
                return i;
            }
        }
        return -1;
    }


    /**
     * 加载分页数据
     *
     * @param pageIndex
     */
    private void loadData(final int pageIndex) {
        // Offline: with no rows the whole view shows the network-broken state; with rows they stay
        // and only the footer says so. No request is sent.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            if (mDataList.size() == 0) {
                setUiState(STATE_NET_BROKEN);
            } else {
                setFooterViewNetNoWork();
            }

            // Stops the pull spinner, because no task callback will arrive to do it.
            if (animRFRecyclerView != null) {
                animRFRecyclerView.refreshComplete();
            }
            ToastUtils.showToast(mContext, mContext.getString(R.string.exception_net_error));
            return;
        }
        HashMap<String, String> params = new HashMap<>();

        // The callback reads the page back from these params, so the value left under this key
        // after onSetRequestParams is the page that gets applied, and it must parse as an int.
        params.put(onGetPageParameterKey(), String.valueOf(pageIndex));
        onSetRequestParams(params, pageIndex);

        final SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setParams(params);
        String url = onGetUrl();
        // An empty URL and a missing response type are only logged, and the request is still sent.
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "请求的URL不能为空");
        }
        protocol.setUrl(url);
        Class<? extends BaseResponse> responseType = onGetResponseType();
        if (responseType == null) {
            Log.e(TAG, "请设置返回的类型");
        }
        protocol.setResponseClass(responseType);

        TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int status, KyException exception, Bundle bundle) {
                // The refresh animation is stopped first, whatever the outcome.
                if (animRFRecyclerView.isRefreshing()) {
                    animRFRecyclerView.refreshComplete();
                }
                if (status == 1) {
                    BaseResponse response = protocol.getResponse();
                    // Reads the page from the sent params, not from the method argument, so the
                    // result follows what was actually requested.
                    String pageIndexStr = protocol.getParams().get(onGetPageParameterKey());
                    int pageIndex = Integer.parseInt(pageIndexStr);
                    // Runs before onRefreshData and refreshData, so the callback sees the raw
                    // response before any rows are merged.
                    if (responseCallback != null) {
                        responseCallback.onResponse(response, pageIndex);
                    }
                    ArrayList<? extends ActionProjectData> dataList = onRefreshData(response, pageIndex);
                    Log.e(TAG, "KyException.STATUS_OK");
                    refreshData(dataList, pageIndex);
                    if (initViewCompleteCallback != null) {
                        initViewCompleteCallback.complete(pageIndex);
                    }
                } else {
                    // -99 signals a lost single sign-on; the prompt logs the user out.
                    if (status == -99) { //单点登录错误码是-99
                        showSingleGignOn(exception);
                    } else {
                        // NO_DATA is only provisional here, because the block below sets the final
                        // state.
                        setUiState(STATE_NO_DATA);
                        ToastUtils.showToast(mContext, "请求失败，请重试！");
                    }
                    // With no rows the empty view shows; with rows they stay and load-more stays on
                    // so the failed page can be retried.
                    if (mDataList.size() <= 0) {
                        // With mDataList empty, null goes down refreshData's no-rows path and ends
                        // in STATE_NO_DATA.
                        refreshData(null, 0);
                    } else {
                        setUiState(STATE_HAVE_MORE);
                    }
                }
            }
        });
    }

    /**
     * 设置网络已断开，但之前已经获得过数据（即：页面不是空数据界面）；
     * 此时，页面底部会显示网络已断开
     */
    private void setFooterViewNetNoWork() {
        // The list stays visible with its rows, and only the footer text changes to the
        // network-broken message.
        animRFRecyclerView.setVisibility(View.VISIBLE);
        if (emptyView != null) emptyView.setVisibility(View.GONE);
        animRFRecyclerView.setFootViewRefreshString(AnimRFRecyclerView.FooterViewState.NET_NO_WORK, "");
    }

    /**
     * Records the state and sets which view is visible. No branch changes a
     * PULL_REFRESH_ONLY_START mode; the other modes switch between BOTH (load-more on) and START
     * (pull-down only). A non-null emptyView means iBtn and tvNoDataTip were bound with it.
     */
    private void setUiState(int state) {
        this.stateType = state;
        switch (state) {
            case STATE_NET_BROKEN:
                // The list is hidden so the empty view can fill the space with the network message
                // and the retry button.
                animRFRecyclerView.setVisibility(View.GONE);
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                    iBtn.setVisibility(View.VISIBLE);
                    tvNoDataTip.setVisibility(View.VISIBLE);
                    tvNoDataTip.setText(mContext.getResources().getString(R.string.net_no_work));
                }
                break;
            case STATE_INIT:
                animRFRecyclerView.setVisibility(View.VISIBLE);
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                    iBtn.setVisibility(View.VISIBLE);
                    tvNoDataTip.setVisibility(View.GONE);
                }
                if (animRFRecyclerView.getMode() == AnimRFRecyclerView.Mode.PULL_REFRESH_ONLY_START) {
                    break;
                }
                // Load-more is switched on from the start, so the first page can be followed by
                // more.
                animRFRecyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_BOTH);
                break;
            case STATE_NO_MORE:
                animRFRecyclerView.setVisibility(View.VISIBLE);
                if (emptyView != null) emptyView.setVisibility(View.GONE);
                if (animRFRecyclerView.getMode() == AnimRFRecyclerView.Mode.PULL_REFRESH_ONLY_START) {
                    break;
                }
                // Load-more is switched off and the footer says there is no more.
                animRFRecyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_START);
                animRFRecyclerView.setFootViewRefreshString(AnimRFRecyclerView.FooterViewState.NO_MORE, "");
                break;
            case STATE_HAVE_MORE:
                animRFRecyclerView.setVisibility(View.VISIBLE);
                if (emptyView != null) emptyView.setVisibility(View.GONE);
                if (animRFRecyclerView.getMode() == AnimRFRecyclerView.Mode.PULL_REFRESH_ONLY_START) {
                    break;
                }
                animRFRecyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_BOTH);
                // refreshData sets the state before merging, so on a first page mDataList is still
                // empty here and the has-more footer is skipped.
                if (mDataList.size() == 0) {
                    break;
                }
                animRFRecyclerView.setFootViewRefreshString(AnimRFRecyclerView.FooterViewState.HAS_MORE, "");
                break;
            case STATE_NO_DATA:
                // Headers counted by getHeaderViewSize: with fewer than 2 the empty view replaces
                // the list; otherwise, or with no empty view, the list stays visible so its header
                // content is still shown.
                if (emptyView != null && animRFRecyclerView.getHeaderViewSize() < 2) {
                    animRFRecyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    iBtn.setVisibility(View.VISIBLE);
                    tvNoDataTip.setVisibility(View.VISIBLE);
                    // If login is required and the user is not logged in, the tip asks for login
                    // instead of showing the no-data text.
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
     * 子类重写此方法，获取URL
     *
     * @return
     */
    public abstract String onGetUrl();

    /**
     * 子类重写此方法，获取Response类型
     *
     * @return
     */
    public abstract Class<? extends BaseResponse> onGetResponseType();

    /**
     * @param map
     */
    public abstract void onSetRequestParams(HashMap<String, String> map, int pageIndex);

    /**
     * 获取下一页的参数的关键字；
     * 如：字段"pageIndex" = "1"
     * 此处返回 pageIndex
     *
     * @return
     * @call 系统会将本方法返回值作为关键字，将所需要加载的页码作为值，拼入请求参数中
     */
    public abstract String onGetPageParameterKey();

    /**
     * 子类重写此方法  根据返回对象，获取要添加的数据集合
     *
     * @param response
     * @param pageIndex
     * @return
     */
    public abstract ArrayList<? extends ActionProjectData> onRefreshData(BaseResponse response, int pageIndex);

    /**
     * 单点登录失效时弹出提示，点击确定后退出登录并跳转到登录界面
     */
    private synchronized void showSingleGignOn(final KyException exception) {
        // The showing flag in ImagePickerConfig is shared, so at most one prompt opens across
        // adapters; it is set as soon as this check passes. synchronized only serializes calls on
        // this adapter.
        if (ImagePickerConfig.isSingleSignOnShowing()) {
            return;
        }
        ImagePickerConfig.setSingleSignOnShowing(true);
        if (myRefreshRecyclerView == null) {
            return;
        }
        // With a null exception there is no message to show, so no dialog appears.
        if (exception != null) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(myRefreshRecyclerView.getContext(),
                    myRefreshRecyclerView.getContext().getString(R.string.tip), exception.getMessage());
            confirmDialog.setCancelable(false);
            confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void click() {
                    // On confirm, stored prefs and the session user are cleared, the push alias is
                    // set to an empty string, and then the login screen opens.
                    AppPrefs.clear();
                    UserSession.setUserInfo(null);
                    JPushInterface.setAlias(myRefreshRecyclerView.getContext().getApplicationContext(), "", new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {
                            // Code 0 is logged as success and any other code as failure; nothing
                            // else depends on the result.
                            if (i == 0) {
                                LogUtil2.log(TAG, "别名设置成功");
                            } else {
                                LogUtil2.log(TAG, "别名设置失败");
                            }
                        }
                    });
                    toLogin();
                }
            });
            // The broadcast is sent before the dialog is shown.
            Intent intentQuit = new Intent();
            intentQuit.setAction("com.velmetia.master.click");
            myRefreshRecyclerView.getContext().sendBroadcast(intentQuit);
            confirmDialog.show();
        }
    }

    private void toLogin() {
        if (myRefreshRecyclerView != null) {
            Intent intent = new Intent();
            intent.setClass(myRefreshRecyclerView.getContext(), LoginActivity.class);
            // NEW_TASK allows starting from a context that may not be an Activity; CLEAR_TOP
            // removes activities above an existing login screen in the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("com.fentavik.boolean", false);
            myRefreshRecyclerView.getContext().startActivity(intent);
        }
    }

    private void toLoginActivity() {
        if (myRefreshRecyclerView != null) {
            Intent intent = new Intent();
            intent.setClass(myRefreshRecyclerView.getContext(), LoginActivity.class);
            // activity comes from setIsNeedLogin; the result returns to that activity with request
            // code 5.
            activity.startActivityForResult(intent, 5);
        }
    }
    /**
     * 清空当前列表数据
     */
    public void clear() {
        // Emptying mDataList first makes refreshData take its no-rows path and show STATE_NO_DATA.
        mDataList.clear();
        ArrayList<? extends ActionProjectData> dataList = new ArrayList<>();
        refreshData(dataList, 1);
        animRFRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * 刷新数据
     *
     * @param dataList
     * @param pageIndex
     */
    public boolean refreshData(ArrayList<? extends ActionProjectData> dataList, int pageIndex) {
        // For an empty page: with no rows held, the state becomes NO_DATA; on page 1 the old rows
        // are dropped (NO_DATA); on a later page, e.g. 3, they stay (NO_MORE). pageIndex is not
        // advanced.
        if (dataList == null || dataList.size() == 0) {
            if (mDataList.size() <= 0) {
                setUiState(STATE_NO_DATA);
                if (isShow) {
                    animRFRecyclerView.setFootViewRefreshString(AnimRFRecyclerView.FooterViewState.NO_DATA, "下拉刷新");
                }
            } else {
                if (pageIndex == 1) {
                    mDataList.clear();
                    animRFRecyclerView.getAdapter().notifyDataSetChanged();
                    setUiState(STATE_NO_DATA);
                } else {
                    setUiState(STATE_NO_MORE);
                }
            }
            return false;

        } else {
            //首先去做是否是最后一条数据判断
            if (dataList.size() >= 10) {
                setUiState(STATE_HAVE_MORE); // 表示数据还没下拉完
            } else {
                setUiState(STATE_NO_MORE);
            }
            if (1 == pageIndex) {
                // Page 1 rebuilds the list as the pinned rows followed by the new rows.
                mDataList.clear();
                if (preDataList != null) {
                    mDataList.addAll(preDataList);
                }
            }
            // Removes rows from the caller's list whose ids match pinned rows, one match per
            // pinned row. For example, a 10-row page holding 2 pinned ids appends 8 rows.
            if (preDataList != null) {
                int length = preDataList.size();
                for (int i = 0; i < length; i++) {
                    ActionProjectData data = preDataList.get(i);
                    int deleteIndex = isContainerId(dataList, data.id);
                    if (deleteIndex >= 0) {
                        dataList.remove(deleteIndex);
                    }
                }
            }
            mDataList.addAll(dataList);
            animRFRecyclerView.getAdapter().notifyDataSetChanged();
            // The next load-more asks for this page + 1.
            this.pageIndex = pageIndex;
            return true;
        }
    }

    public void reMove(int pos) {
        // Treats data index pos as position pos + 1 in the adapter held by the view, then re-binds
        // positions 1 to size after the removal.
        animRFRecyclerView.getAdapter().notifyItemRemoved(pos + 1);
        mDataList.remove(pos);
        animRFRecyclerView.getAdapter().notifyItemRangeChanged(1, mDataList.size());
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * @param recyclerView
     */
    public void initRecyclerView(MyRefreshRecyclerView recyclerView) {
        // Uses the empty view by default.
        initRecyclerView(recyclerView, true);
    }

    public void initRecyclerView(MyRefreshRecyclerView myRefreshRecyclerView, boolean isEmptyView) {

        // Binds the view that loadData, setUiState and refreshData all dereference, so this must
        // run before any of them.
        this.isEmptyView = isEmptyView;
        this.myRefreshRecyclerView = myRefreshRecyclerView;
        this.animRFRecyclerView = myRefreshRecyclerView.getAnimRFRecyclerView();
        this.isLogin = UserSession.isLogin();
        // setIsNeedLogin must be called before this for the empty view to exist in login-required
        // mode.
        if (isEmptyView || isNeedLogin) {
            emptyView = mInflater.inflate(R.layout.pull_to_refresh_empty, null, false);
            RelativeLayout rlNoData = (RelativeLayout) emptyView.findViewById(R.id.rl_no_data);
            mScrollView = (NestedScrollView) emptyView.findViewById(R.id.nsv_pull_view);
            iBtn = (ImageButton) emptyView.findViewById(R.id.imageButton1);
            // Places the no-data block a sixth of the screen height from the top, e.g. 1920 px
            // gives a 320 px margin; the cast requires a LinearLayout parent.
            int height = DisplayUtils.getScreenHeight(mContext);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlNoData.getLayoutParams();
            params.setMargins(0, height / 6, 0, 0);
            rlNoData.setLayoutParams(params);
            tvNoDataTip = (TextView) emptyView.findViewById(R.id.no_data);

            //设置为不可见，显示的操作全部在setUiState()中
            emptyView.setVisibility(View.GONE);
            if (isNeedLogin && !isLogin) {
                tvNoDataTip.setText(mContext.getString(R.string.to_login));
            }
            // Logged out in login mode, the button opens login for a result; otherwise it reloads
            // page 1 only when isEmptyView is set.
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
            myRefreshRecyclerView.setEmptyView(emptyView);
        }
        animRFRecyclerView.setHasFixedSize(true);
        animRFRecyclerView.setAdapter(this);
        // A PULL_REFRESH_ONLY_START mode set earlier is kept, and any other mode enables both
        // pull-down and load-more.
        if (animRFRecyclerView.getMode() != AnimRFRecyclerView.Mode.PULL_REFRESH_ONLY_START) {
            animRFRecyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_BOTH);
        }
        animRFRecyclerView.setLoadDataListener(new AnimRFRecyclerView.LoadDataListener() {
            @Override
            public void onRefresh() {
                if (isNeedLogin) {
                    isLogin = UserSession.isLogin();
                }
                // In reverse mode after the first load, pull-down fetches the next page; otherwise
                // it restarts at page 1.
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
                // In forward mode it asks for pageIndex + 1, and pageIndex advances only if that
                // page returns rows.
                if (reverse) {
                    pageIndex = 1;
                    loadData(pageIndex);
                } else {
                    loadData(pageIndex + 1);
                }
            }
        });
        //最开始的状态
        setUiState(STATE_INIT);
    }

    public String getKeyWord(String keyWord) {
        return keyWord;
    }

    /**
     * 是否显示提示
     */
    public void isShowHint(boolean isShow) {
        // Read by refreshData when an empty result arrives and no rows are held.
        this.isShow = isShow;
    }

    public void setSearchKey(String key) {
        this.searchKey = key;
    }

    /**
     * Call before the first pull-down, because onRefresh and onLoadMore read it each time.
     */
    public void setReverseLoad(boolean reverse) {
        this.reverse = reverse;
    }

    public void setInitViewCompleteCallback(InitViewCompleteCallback initViewCompleteCallback) {
        this.initViewCompleteCallback = initViewCompleteCallback;
    }

    /**
     * Called after a successful response has been merged, with the page that was applied.
     */
    public interface InitViewCompleteCallback {
        void complete(int pageIndex);
    }

    /**
     * Receives each successful raw response before its rows are extracted.
     */
    private ResponseCallback responseCallback;

    public void setResponseCallback(ResponseCallback responseCallback) {
        this.responseCallback = responseCallback;
    }

    public interface ResponseCallback {
        void onResponse(BaseResponse response, int pageIndex);
    }

    public MyRefreshRecyclerView getMyRefreshRecyclerView() {
        return myRefreshRecyclerView;
    }

    public interface AddDataOk {
        void isOk(ArrayList<BaseData> dataList);
    }

    /**
     * Copies the list's elements into the pinned list; they take effect on the next page-1 result.
     */
    public void setPreDataList(ArrayList<? extends ActionProjectData> list) {
        preDataList.clear();
        preDataList.addAll(0, list);
        LogUtil2.log(TAG, "this.preDataList.size() = " + preDataList.size());
    }

    /**
     * Returns the live backing list; after changing it, call myNotifyDataSetChanged.
     */
    public ArrayList<ActionProjectData> getDataList() {
        return mDataList;
    }

    /**
     * Call before initRecyclerView so the empty view and the login prompt are set up.
     */
    public void setIsNeedLogin(boolean isNeedLoginChild, FragmentActivity activity) {
        isNeedLogin = isNeedLoginChild;
        this.activity = activity;
    }

    /**
     * Notifies the adapter held by the view, not this object directly.
     */
    public void myNotifyDataSetChanged() {
        animRFRecyclerView.getAdapter().notifyDataSetChanged();
    }

    public int getStateType() {
        return stateType;
    }
}
