/*
 * Drives paged loading for a pull-to-refresh RecyclerView. Subclasses supply the URL, page
 * parameter key, request parameters, response class and a mapper from response to rows, and this
 * class sends signed POST requests. initRecyclerView installs the adapter and registers refresh
 * and load-more callbacks that call loadData. On success the task callback passes the mapped rows
 * to refreshData, which merges them into the shared data list, picks a UI state through setUiState
 * and records currentPage. Page 1 replaces the list and later pages append to it. When offline, no
 * request is sent, and either the no-network page or a footer is shown, depending on whether rows
 * are already on screen.
 */
package com.velmetia.multivideo.adapter;

import android.content.ComponentName;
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
import com.velmetia.multivideo.R;
import com.fentavik.utils.DisplayUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.AppContext;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.sch.rfview.AnimRFRecyclerView;
import com.sch.rfview.MyRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BasePageAdapter extends RecyclerView.Adapter {
    private static String TAG = "f";
    /**
     * Rows behind the list: page 1 results replace them, later pages append, and getItemCount
     * reports their size.
     */
    protected ArrayList<BaseData> data = new ArrayList<>();
    protected LayoutInflater inflater;
    public View emptyView;
    public NestedScrollView emptyScrollView;
    private TextView emptyText;
    private String emptyTip = "";
    private int emptyImageRes = 0;
    public ImageButton emptyButton;
    private FragmentActivity activity;
    private AnimRFRecyclerView recyclerView;
    /**
     * Last value given to setUiState: 0 reset, 1 no network, 2 no more pages, 3 more pages, 4
     * empty; the named constants below hold the same numbers.
     */
    public int uiState;
    protected final int stateNone = 0;
    protected final int stateNetError = 1;
    protected final int stateNoMore = 2;
    protected final int stateHasMore = 3;
    protected final int stateEmpty = 4;
    private CompleteListener completeListener;
    private ResponseListener responseListener;
    private DataListener dataListener;
    private MyRefreshRecyclerView refreshView;
    protected Context context;
    // 默认当前页为第一页
    private int currentPage = 1;
    /**
     * When false, the empty button's click does not reload; set only by initRecyclerView.
     */
    private boolean autoLoad;
    // 总单元数
    private int totalCount = 0;
    // 不分页，此变量为true
    private boolean noPaging = false;
    // 首次刷新标记
    private boolean firstLoad = true;
    private boolean showNoDataFooter;
    /**
     * Login state read at init and, when needLogin is true, read again on each pull refresh; it
     * decides between the login prompt and the empty tip, and where the empty button leads.
     */
    private boolean loggedIn;
    private boolean needLogin = false;

    /**
     * A null or empty emptyTip falls back to the no_data_tip string, which the empty state shows.
     */
    public BasePageAdapter(Context context, String emptyTip) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.emptyTip = emptyTip;
        if (TextUtils.isEmpty(emptyTip)) {
            this.emptyTip = context.getResources().getString(R.string.no_data_tip);
        }
    }

    @Override
    public int getItemCount() {
        return (this.data == null) ? 0 : this.data.size();
    }

    /**
     * Overload with autoLoad on, so the empty button reloads page 1.
     */
    public void initRecyclerView(final MyRefreshRecyclerView refreshView) {
        initRecyclerView(refreshView, true);
    }

    /**
     * Call this before any load. setUiState dereferences emptyView, emptyButton and emptyText, and
     * these are inflated here when autoLoad or needLogin is true, or when no empty view exists yet.
     */
    public void initRecyclerView(final MyRefreshRecyclerView refreshView, final boolean autoLoad) {
        this.autoLoad = autoLoad;
        this.refreshView = refreshView;
        this.recyclerView = refreshView.getAnimRFRecyclerView();
        loggedIn = UserSession.hasLoginInfo();
        // The empty view is built on the first call, or whenever autoLoad or needLogin is set; a
        // later call with both off keeps the earlier view and its click listener.
        if (autoLoad || needLogin || this.emptyView == null) {
            this.emptyView = this.inflater.inflate(R.layout.pull_to_refresh_empty, null, false);
            RelativeLayout layout = (RelativeLayout) this.emptyView.findViewById(R.id.rl_no_data);
            emptyScrollView = (NestedScrollView) this.emptyView.findViewById(R.id.nsv_pull_view);
            this.emptyButton = (ImageButton) this.emptyView.findViewById(R.id.imageButton1);
            // The no-data block's top margin is one sixth of the screen height, e.g. a height of
            // 1920 gives 320.
            int screenHeight = DisplayUtils.getScreenHeight(this.context) / 6;
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) layout.getLayoutParams();
            ll.setMargins(0, screenHeight, 0, 0);
            layout.setLayoutParams(ll);
            this.emptyText = (TextView) this.emptyView.findViewById(R.id.no_data);
            this.emptyView.setVisibility(View.GONE);
            if (needLogin) {
                if (!loggedIn) {
                    emptyText.setText(context.getString(R.string.to_login_multi));
                }
            }
            // Sends a user who is not logged in to login when login is needed; otherwise it
            // reloads page 1 only if autoLoad is on.
            this.emptyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (needLogin && !loggedIn) {
                        toLoginActivity();
                    } else {
                        if (autoLoad)
                            loadData(1);
                    }
                }
            });
            refreshView.setEmptyView(this.emptyView);
        }
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setAdapter(this);
        // A list limited to pull-refresh at the start keeps that mode; any other mode becomes both
        // directions.
        if (this.recyclerView.getMode() != AnimRFRecyclerView.Mode.PULL_REFRESH_ONLY_START) {
            this.recyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_BOTH);
        }
        this.recyclerView.setLoadDataListener(new AnimRFRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // In no-paging mode, load-more restarts from page 1 instead of asking for the next
                // page.
                if (noPaging) {
                    currentPage = 1;
                    loadData(currentPage);
                } else {
                    loadData(currentPage + 1);
                }
            }

            @Override
            public void onRefresh() {
                if (needLogin) {
                    loggedIn = UserSession.hasLoginInfo();
                }
                // Only a no-paging list, after its first refresh, asks for currentPage + 1 on
                // pull; every other refresh restarts from page 1.
                if (noPaging && !firstLoad) {
                    loadData(currentPage + 1);
                } else {
                    currentPage = 1;
                    loadData(currentPage);
                }
                firstLoad = false;
            }
        });
        // Starts in state 0, with the list visible and the empty view hidden.
        setUiState(0);
    }

    /**
     * The page key is already in the map; whatever value it holds after this call is what the
     * callback later reads back as the response page.
     */
    public abstract void onSetRequestParams(HashMap<String, String> hashMap, int currentPage);

    /**
     * Class the response is parsed into; null is only logged and is still passed to the request.
     */
    public abstract Class<? extends BaseResponse> onGetResponseType();

    /**
     * Maps a response to rows for the page; null or empty means the page had no rows.
     */
    public abstract ArrayList<? extends BaseData> onRefreshData(BaseResponse baseResponse, int currentPage);

    public abstract String onGetUrl();

    /**
     * Key under which the page is sent and later read back with Integer.parseInt, so its value
     * must stay a decimal integer.
     */
    public abstract String onGetPageParameterKey();

    public void setResponseListener(ResponseListener listener) {
        this.responseListener = listener;
    }

    /**
     * When the network is up, sends one page request; success runs the response listener,
     * onRefreshData and refreshData, and failure broadcasts the error and either shows the empty
     * state or keeps the rows.
     */
    private void loadData(final int page) {
        if (NetworkUtil.isNetworkAvailable(this.context)) {
            HashMap<String, String> params = new HashMap<>();
            params.put(onGetPageParameterKey(), String.valueOf(page));
            onSetRequestParams(params, page);
            final SignedPostProtocol protocol = new SignedPostProtocol();
            protocol.setParams(params);
            String url = onGetUrl();
            // An empty URL or null response class is only logged; the request is still built and
            // started.
            if (TextUtils.isEmpty(url)) {
                Log.e(TAG, "请求的URL不能为空");
            }
            protocol.setUrl(url);
            Class<? extends BaseResponse> respClass = onGetResponseType();
            if (respClass == null) {
                Log.e(TAG, "请设置返回的类型");
            }
            protocol.setResponseClass(respClass);
            TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
                @Override
                public void onComplete(int statusCode, KyException e, Bundle result) {
                    // Ends the refresh spinner for both outcomes.
                    if (recyclerView.isRefreshing()) {
                        recyclerView.refreshComplete();
                    }
                    // Status 1 is taken as success; any other status goes to the failure branch.
                    if (statusCode == 1) {
                        //成功前置钩子
                        BaseResponse respData = protocol.getResponse();
                        // The page comes from the request parameters rather than the captured page
                        // argument.
                        int responsePage = Integer.parseInt(protocol.getParams().get(onGetPageParameterKey()));
                        ArrayList<? extends BaseData> d=null;
                        if(responseListener!=null)
                        responseListener.onResponse(respData,responsePage);
                        // The response listener sees the raw response before the rows are mapped
                        // and merged.
                        d = onRefreshData(respData, responsePage);
                        Log.e(TAG,"KyException.STATUS_OK");
                        refreshData(d, responsePage, totalCount);
                        //操作成功钩子
                        if(completeListener!=null)
                        completeListener.complete(responsePage);
                        // A first page of more than 10 rows scrolls back to the top, e.g. 20 rows
                        // on page 1; 8 rows, or any later page, only turns off stack-from-end on a
                        // linear layout manager.
                        if (!noPaging && responsePage == 1 && d != null && d.size() > 10) {
                            refreshView.scrollToPosition(0);
                        } else {
                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                            if (layoutManager instanceof LinearLayoutManager) {
                                ((LinearLayoutManager) layoutManager).setStackFromEnd(false);
                            }
                        }
                    } else {
                        // Failures are broadcast with the status code and error message to holders
                        // of the named permission; status -99 also opens a tip dialog.
                        Intent intent = new Intent("com.velmetia.netexception");
                        intent.putExtra("code", statusCode);
                        intent.putExtra("message", e.getMessage());
                        context.sendBroadcast(intent, "com.fentavik.permission.RECEIVE_MSG");
                        if (statusCode == -99) {
                            TipDialogUtils.showTipDialog(context, e.getMessage());
                        }
                        setUiState(4);
                        // An empty list shows the empty state; a non-empty list keeps its rows and
                        // load-more stays on so the failed page can be retried.
                        if (data.size() <= 0) {
                            refreshData(null, 0, 0);
                        } else {
                            setUiState(3);
                        }
                    }
                }
            });
            return;
        }
        // Offline with no rows shows the full no-network page; with rows, the list stays and the
        // footer reports the network error.
        if (this.data.size() == 0) {
            setUiState(1);
        } else {
            setFooterViewNetNoWork();
        }
        if (this.recyclerView != null) {
            this.recyclerView.refreshComplete();
        }
        ToastUtils.showToast(this.context, this.context.getString(R.string.exception_net_error_multi));
    }

    /**
     * Keeps the existing rows visible and moves the network error into the footer.
     */
    private void setFooterViewNetNoWork() {
        this.recyclerView.setVisibility(View.VISIBLE);
        this.emptyView.setVisibility(View.GONE);
        this.recyclerView.setFootViewRefreshString(AnimRFRecyclerView.FooterViewState.NET_NO_WORK, "");
    }

    /**
     * Public, so rows can also be pushed in without a request; returns true only when rows were
     * added.
     */
    public boolean refreshData(ArrayList<? extends BaseData> dataList, int page, int totalCount) {
        if (dataList == null || dataList.size() == 0) {
            // With no rows: an empty list shows the empty state, page 1 clears stale rows and
            // shows empty, and a later page keeps the list and marks no more pages; currentPage is
            // not updated in any of these.
            if (this.data.size() <= 0) {
                setUiState(4);
                if(showNoDataFooter)
                this.recyclerView.setFootViewRefreshString(AnimRFRecyclerView.FooterViewState.NO_DATA, "下拉刷新");
            } else if (page == 1) {
                this.data.clear();
                this.recyclerView.getAdapter().notifyDataSetChanged();
                setUiState(4);
            } else {
                setUiState(2);
            }
            return false;
        }
        // Fewer than 10 rows marks the last page, e.g. 7 rows with totalCount 0 gives state 2,
        // while 10 rows gives state 3; loadData passes the totalCount field, which this class
        // never changes from 0.
        if (dataList.size() < 10 && totalCount < 10) {
            setUiState(2);
        } else {
            setUiState(3);
        }
        // Page 1 replaces the list; any other page appends to it.
        if (1 == page) {
            this.data.clear();
        }
        this.data.addAll(dataList);
        this.recyclerView.getAdapter().notifyDataSetChanged();
        this.currentPage = page;
        if(dataListener!=null)
            dataListener.isOk(data);
        return true;
    }

    /**
     * Applies a numbered state to the list, empty view and footer; no state changes a
     * PULL_REFRESH_ONLY_START mode, and values outside 0 to 4 only record uiState.
     */
    private void setUiState(int state) {
        this.uiState = state;
        switch (state) {
            case 0:
                this.recyclerView.setVisibility(View.VISIBLE);
                this.emptyView.setVisibility(View.GONE);
                this.emptyButton.setVisibility(View.VISIBLE);
                this.emptyText.setVisibility(View.GONE);
                if (this.recyclerView.getMode() == AnimRFRecyclerView.Mode.PULL_REFRESH_ONLY_START) {
                    return;
                }
                this.recyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_BOTH);
                return;
            // Hides the list and shows the empty view with the no-service icon and network text.
            case 1:
                this.recyclerView.setVisibility(View.GONE);
                this.emptyView.setVisibility(View.VISIBLE);
                this.emptyButton.setVisibility(View.VISIBLE);
                this.emptyButton.setImageResource(R.drawable.ic_no_service);
                this.emptyText.setVisibility(View.VISIBLE);
                this.emptyText.setText(context.getResources().getString(R.string.net_no_work));
                return;
            // Turns off load-more and shows the no-more footer.
            case 2:
                this.recyclerView.setVisibility(View.VISIBLE);
                this.emptyView.setVisibility(View.GONE);
                if (this.recyclerView.getMode() == AnimRFRecyclerView.Mode.PULL_REFRESH_ONLY_START) {
                    return;
                }
                this.recyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_START);
                this.recyclerView.setFootViewRefreshString(AnimRFRecyclerView.FooterViewState.NO_MORE, "");
                return;
            // Enables both directions; the has-more footer is skipped while the list is empty.
            case 3:
                this.recyclerView.setVisibility(View.VISIBLE);
                this.emptyView.setVisibility(View.GONE);
                if (this.recyclerView.getMode() == AnimRFRecyclerView.Mode.PULL_REFRESH_ONLY_START) {
                    return;
                }
                this.recyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_BOTH);
                if (this.data.size() == 0) {
                    return;
                }
                this.recyclerView.setFootViewRefreshString(AnimRFRecyclerView.FooterViewState.HAS_MORE, "");
                return;
            case 4:
                // With fewer than two header views the full empty page is shown; with more, the
                // list stays visible so its headers remain, and only load-more is turned off.
                if (this.recyclerView.getHeaderViewSize() < 2) {
                    this.recyclerView.setVisibility(View.GONE);
                    this.emptyView.setVisibility(View.VISIBLE);
                    this.emptyButton.setVisibility(View.VISIBLE);
                    if (this.emptyImageRes != 0) {
                        this.emptyButton.setImageResource(this.emptyImageRes);
                    }else {
                        this.emptyButton.setImageResource(R.drawable.ic_no_data);
                    }
                    this.emptyText.setVisibility(View.VISIBLE);
                    // A user who is not logged in, when login is needed, sees the login prompt
                    // instead of the empty tip.
                    if(needLogin) {
                        if (!loggedIn) {
                            this.emptyText.setText(context.getString(R.string.to_login_multi));
                            return;
                        }
                    }
                    this.emptyText.setText(this.emptyTip);
                    return;
                }
                this.recyclerView.setVisibility(View.VISIBLE);
                this.emptyView.setVisibility(View.GONE);
                this.emptyButton.setVisibility(View.GONE);
                this.emptyText.setVisibility(View.GONE);
                if (this.recyclerView.getMode() == AnimRFRecyclerView.Mode.PULL_REFRESH_ONLY_START) {
                    return;
                }
                this.recyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_START);
                return;
            default:
                return;
        }
    }

    /**
     * Opens the login activity by class name within this app's package, for result with request
     * code 5; does nothing until initRecyclerView has set refreshView.
     */
    private void toLoginActivity() {
        if(refreshView!=null){
            Intent intent=new Intent();
            intent.setComponent(new ComponentName(AppContext.application.getPackageName(),"com.fentavik.activity.login.LoginActivity"));
            this.activity.startActivityForResult(intent, 5);
        }
    }

    /**
     * Receives the raw response and its page before rows are mapped and merged.
     */
    public interface ResponseListener {
        void onResponse(BaseResponse response, int page);
    }

    /**
     * Notified with the page after a successful response has been merged.
     */
    public interface CompleteListener {
        void complete(int page);
    }

    /**
     * Receives the whole row list after each refreshData call that adds rows.
     */
    public static interface DataListener {
        void isOk(ArrayList<BaseData> data);
    }
}
