/*
 * Abstract RecyclerView adapter that fills a pull-to-refresh list from stored CollectRecord rows
 * and switches between that list and an empty or login view. A subclass supplies the column names,
 * their argument values and the BaseData type to parse into. Each pull-to-refresh runs loadData on
 * a new thread, which builds an equality WHERE clause, queries CollectDao and posts the result to
 * handler. handler parses each record's JSON, copies the rows into mDataList and picks a UI state.
 * initRecyclerView must run before any load or state change, because it sets animRFRecyclerView,
 * the empty view and the refresh listener.
 */
package com.fentavik.view.recyclerview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.database.base.BaseDao;
import app.database.entity.CollectRecord;
import app.database.dao.CollectDao;

import com.google.gson.Gson;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.utils.LogUtil2;
import com.sch.rfview.AnimRFRecyclerView;
import com.sch.rfview.MyRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class RefreshRecyclerWithDeleteBaseAdapter extends RecyclerView.Adapter {

    private static String TAG = RefreshRecyclerWithDeleteBaseAdapter.class.getSimpleName();

    protected LayoutInflater mInflater;
    private AnimRFRecyclerView animRFRecyclerView;
    /**
     * mDataList holds the rows shown; mDataAllList holds every row from the last query, in query
     * order. reMove removes the same index from both, so they must stay aligned.
     */
    protected ArrayList<BaseData> mDataList = new ArrayList<>();
    protected ArrayList<BaseData> mDataAllList = new ArrayList<>();
    private String noDataTip = "";
    protected Context mContext;

    private MyRefreshRecyclerView myRefreshRecyclerView;

    /**
     * setUiState changes the view only for INIT, HAVE_MORE, NO_DATA and NO_MORE. STATE_HAVE_DATA
     * falls to the default branch and is only stored in stateType.
     */
    protected final int STATE_INIT = 0;
    protected final int STATE_HAVE_DATA = 1;
    protected final int STATE_NO_MORE = 2;
    protected final int STATE_HAVE_MORE = 3;
    protected final int STATE_NO_DATA = 4;
    public int stateType;

    private boolean firstLoad = true;
    private boolean isEmptyView;
    private boolean isShow;

    public View emptyView;// 在没有数据的时候显示的空View
    public NestedScrollView mScrollView;
    public ImageButton iBtn;
    private boolean isNeedLogin = false;// 是否需要登录
    private boolean isLogin;// 如果滚动控件需要登录，是否登录过
    private TextView tvNoDataTip;
    private FragmentActivity activity;
    /**
     * Optional; when null, loaded records reach only the list.
     */
    private ResponseCallback responseCallback;

    public RefreshRecyclerWithDeleteBaseAdapter(Context context, String noDataTip) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.noDataTip = noDataTip;
        // A null or empty tip falls back to the no_data_tip string resource.
        if (TextUtils.isEmpty(noDataTip)) {
            this.noDataTip = mContext.getResources().getString(R.string.no_data_tip);
        }
    }

    public abstract Class<? extends BaseData> onGetResponseType();

    public abstract String[] setSelectionArgs();

    public abstract String[] setSqlType();

    /**
     * Created in a field initializer, so it binds to the Looper of the thread that constructs the
     * adapter, and the UI work for loadData's worker thread runs there. what 1 carries the queried
     * records; what 4 means none were found.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what){
                //查询数据库操作
                case 1:
                    mDataAllList.clear();

                    // Only loadData sends what 1, and it always sets obj to the queried
                    // List<CollectRecord>.
                    List<CollectRecord> records = (List<CollectRecord>)msg.obj;

                    Class<? extends BaseData> obj =
                            onGetResponseType();
                    Gson gson = new Gson();

                    for(CollectRecord record : records){
                        // Each record's content is parsed as JSON into the subclass's response
                        // type, keeping the query order.
                        BaseData mData = (BaseData) gson.fromJson(record.content, obj);
                        mDataAllList.add(mData);
                    }

                    // The callback gets the raw records before the visible list is updated.
                    if(null != responseCallback){
                        responseCallback.onResponse(records);
                    }
                    updataCollectInfor();
                    break;
                case 4:
                    // Stops the refresh indicator that the pull started.
                    if(null != animRFRecyclerView)animRFRecyclerView.refreshComplete();
                    // Rows from an earlier query go too, as a list kept visible for its headers
                    // would still show them.
                    mDataAllList.clear();
                    mDataList.clear();
                    myNotifyDataSetChanged();
                    setUiState(STATE_NO_DATA);

                    break;
            }

            return false;
        }
    });

    /**
     * 从数据库获取数据
     */
    private void loadData(){
        // Each refresh starts a new thread. Results come back through handler, so the lists and
        // views are only touched on the handler's thread.
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {

                BaseDao<CollectRecord> collectDao = new CollectDao(mContext);

                StringBuffer str = new StringBuffer();
                String[] selectionArgs = setSelectionArgs();
                String[] strArr = setSqlType();
                // Joins the column names into equality tests. For example, {"type", "uid"} becomes
                // "type=? and uid=?", so setSelectionArgs must return one value per column, in the
                // same order.
                for (int i = 1, len = strArr.length; i <= len; ++i) {
                    str.append(strArr[i - 1]);
                    str.append(i < len ? "=? and " : "=?");
                }

                LogUtil2.log("loadData()", str.toString());
                List<CollectRecord> queriedRecords = collectDao.query(null, str.toString(),selectionArgs,
                        null, null, null, null);

                // A null result and an empty result are treated alike as no data.
                if(null == queriedRecords || queriedRecords.size() <= 0){
                    Message msg = handler.obtainMessage();
                    msg.what = 4;
                    msg.sendToTarget();
                }else{
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = queriedRecords;
                    msg.sendToTarget();
                }
            }
        }).start();
    }

    /**
     * 设置RecyclerView界面状态
     *
     * @param type
     */
    private void setUiState(int type) {
        // Stored before the switch, so the value is recorded even on an early return or an
        // unhandled type.
        this.stateType = type;
        switch (type) {
            case STATE_INIT:
                animRFRecyclerView.setVisibility(View.VISIBLE);
                if (this.emptyView != null) {
                    this.emptyView.setVisibility(View.GONE);
                    // iBtn and tvNoDataTip are looked up together with emptyView in
                    // initRecyclerView, so the emptyView check covers them too.
                    iBtn.setVisibility(View.VISIBLE);
                    this.tvNoDataTip.setVisibility(View.GONE);
                }
                // A list in PULL_REFRESH_ONLY_START mode keeps that mode in every state. This case
                // and the three below return before setMode.
                if(animRFRecyclerView.getMode() == AnimRFRecyclerView.Mode.PULL_REFRESH_ONLY_START){
                    return;
                }
                animRFRecyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_BOTH);
                break;
            case STATE_HAVE_MORE:
                animRFRecyclerView.setVisibility(View.VISIBLE);
                if (this.emptyView != null) this.emptyView.setVisibility(View.GONE);
                if(animRFRecyclerView.getMode() == AnimRFRecyclerView.Mode.PULL_REFRESH_ONLY_START){
                    return;
                }
                animRFRecyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_BOTH);
                // With no rows there is no footer text to show, so setting it is skipped.
                if(0 == mDataList.size()){
                    return;
                }
                animRFRecyclerView.setFootViewRefreshString(
                        AnimRFRecyclerView.FooterViewState.HAS_MORE, "");
                break;
            case STATE_NO_DATA:
                // With fewer than 2 header views the list is swapped for the empty view. Otherwise
                // the list stays visible, so its headers still show, and only pull-to-refresh from
                // the start stays enabled. A list set up without an empty view always stays visible.
                if (this.emptyView != null && animRFRecyclerView.getHeaderViewSize() < 2 ) {
                    animRFRecyclerView.setVisibility(View.GONE);
                    this.emptyView.setVisibility(View.VISIBLE);

                    iBtn.setVisibility(View.VISIBLE);
                    this.tvNoDataTip.setVisibility(View.VISIBLE);
                    // Shows the login prompt instead of the normal tip while login is required and
                    // no login info exists.
                    if(isNeedLogin && !isLogin){
                        tvNoDataTip.setText(mContext.getString(R.string.to_login));
                    }else{
                        tvNoDataTip.setText(noDataTip);
                    }

                } else {
                    animRFRecyclerView.setVisibility(View.VISIBLE);
                    if (this.emptyView != null) {
                        this.emptyView.setVisibility(View.GONE);

                        iBtn.setVisibility(View.GONE);
                        this.tvNoDataTip.setVisibility(View.GONE);
                    }
                    if(animRFRecyclerView.getMode() == AnimRFRecyclerView.Mode.PULL_REFRESH_ONLY_START){
                        return;
                    }
                    animRFRecyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_START);
                }
                break;
            case STATE_NO_MORE:
                this.animRFRecyclerView.setVisibility(View.VISIBLE);
                if (this.emptyView != null) this.emptyView.setVisibility(View.GONE);
                if(animRFRecyclerView.getMode() == AnimRFRecyclerView.Mode.PULL_REFRESH_ONLY_START){
                    return;
                }
                // All rows come from one query, so load-more is turned off and the footer shows
                // the NO_MORE text.
                animRFRecyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_START);
                animRFRecyclerView.setFootViewRefreshString(
                        AnimRFRecyclerView.FooterViewState.NO_MORE, "");
                break;
            default:
                break;
        }
    }

    /**
     * 添加数据.
     *
     * @param list
     * @return
     */
    protected void addData(List<BaseData> list) {
        // Replaces the shown rows rather than appending to them.
        mDataList.clear();
        mDataList.addAll(list);
    }

    public ArrayList<BaseData> getDataList() {
        return mDataList;
    }

    public MyRefreshRecyclerView getMyRefreshRecyclerView() {
        return myRefreshRecyclerView;
    }

    /**
     * 初始化RecyclerView
     * @param view
     */
    public void initRecyclerView(MyRefreshRecyclerView view) {
        // Uses the default of building an empty view.
        initRecyclerView(view, true);
    }

    /**
     * 初始化RecyclerView
     * @param view
     * @param isEmptyView 是否设置EmptyView,(默认true)
     */
    public void initRecyclerView(MyRefreshRecyclerView view, boolean isEmptyView) {
        this.isEmptyView = isEmptyView;
        myRefreshRecyclerView = view;
        animRFRecyclerView = myRefreshRecyclerView.getAnimRFRecyclerView();

        // Snapshot of the login state. It is refreshed only on a pull when isNeedLogin is set.
        isLogin = UserSession.hasLoginInfo();

        // The login prompt can only appear if setIsNeedLogin was called before this method, since
        // the empty view is built only here.
        if(isEmptyView || isNeedLogin ){
            this.emptyView = mInflater.inflate(R.layout.pull_to_refresh_empty, null, false);
            RelativeLayout mRlNoData = (RelativeLayout) emptyView.findViewById(R.id.rl_no_data);
            mScrollView = (NestedScrollView) emptyView.findViewById(R.id.nsv_pull_view);
            iBtn = (ImageButton) emptyView.findViewById(R.id.imageButton1);
            // The no-data block is pushed down by a sixth of the screen height; on a 1920-pixel
            // screen that is a 320-pixel top margin.
            int mHeight = (DisplayUtils.getScreenHeight(mContext)) / 6;
            LinearLayout.LayoutParams mLps = (LinearLayout.LayoutParams) mRlNoData.getLayoutParams();
            mLps.setMargins(0, mHeight, 0, 0);
            mRlNoData.setLayoutParams(mLps);
            this.tvNoDataTip = (TextView) this.emptyView.findViewById(R.id.no_data);
            this.emptyView.setVisibility(View.GONE);
            if(isNeedLogin && !isLogin){
                tvNoDataTip.setText(mContext.getString(R.string.to_login));
            }
            iBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap only opens login when login is required and missing; otherwise the
                    // button does nothing.
                    if(isNeedLogin && !isLogin){
                        toLoginActivity();
                    }
                }
            });

            myRefreshRecyclerView.setEmptyView(this.emptyView);
        }

        // This adapter is installed on the list here, which myNotifyDataSetChanged and reMove
        // depend on.
        animRFRecyclerView.setHasFixedSize(true);
        animRFRecyclerView.setAdapter(this);
        // Keeps PULL_REFRESH_ONLY_START if it was already set; any other mode becomes
        // PULL_REFRESH_BOTH.
        if(animRFRecyclerView.getMode() != AnimRFRecyclerView.Mode.PULL_REFRESH_ONLY_START) {
            animRFRecyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_BOTH);
        }
        animRFRecyclerView.setLoadDataListener(new AnimRFRecyclerView.LoadDataListener() {

            @Override
            public void onLoadMore() {}

            @Override
            public void onRefresh() {
                // Rechecks the session before each query, so a login made since initialisation
                // changes the tip.
                if(isNeedLogin){
                    isLogin = UserSession.hasLoginInfo();
                }
                loadData();

                firstLoad = false;
            }

        });

        // Starts with the list visible and the empty view hidden until the first refresh returns.
        setUiState(STATE_INIT);
    }

    /**
     *是否需要外部提示
     * 默认为false
     *
     * @param isShow
     */
    public void isShowHint(boolean isShow) {
        this.isShow = isShow;
    }

    /**
     * 更新数据源
     */
    public void myNotifyDataSetChanged() {

        // Notifies through the adapter the list reports rather than through this object directly.
        // It needs initRecyclerView to have run, or animRFRecyclerView is null.
        animRFRecyclerView.getAdapter().notifyDataSetChanged();
    }

    public int getStateType() {
        return stateType;
    }

    @Override
    public int getItemCount() {
        // Counts only data rows; header views are not included.
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * 是否需要登录才能查看，默认不需要
     * @param isNeedLogin
     */
    public void setIsNeedLogin(boolean isNeedLogin, FragmentActivity activity){
        this.isNeedLogin = isNeedLogin;
        this.activity = activity;
    }

    private void toLogin(){
        if(null != myRefreshRecyclerView){
            Intent intent = new Intent();
            intent.setClass(myRefreshRecyclerView.getContext(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.putExtra("com.fentavik.boolean", false);

            myRefreshRecyclerView.getContext().startActivity(intent);
        }
    }

    private void toLoginActivity() {
        if (myRefreshRecyclerView != null) {
            Intent intent = new Intent();
            intent.setClass(myRefreshRecyclerView.getContext(), LoginActivity.class);
            // Request code 5 is returned to the activity passed to setIsNeedLogin, which can then
            // trigger a new refresh.
            activity.startActivityForResult(intent, 5);
        }
    }

    /**
     * position is an index into the data rows, with headers not counted.
     */
    public void reMove(int position){
        // Adapter positions are shifted by the header count. With one header, data row 2 is
        // adapter item 3.
        int count = getMyRefreshRecyclerView().getAnimRFRecyclerView().getHeaderViewSize();
        animRFRecyclerView.getAdapter().notifyItemRemoved(position + count);
        mDataList.remove(position);
        // Relies on mDataAllList matching mDataList index for index, as updataCollectInfor leaves
        // them.
        mDataAllList.remove(position);
        // Rebinds the remaining rows so any position-based content matches the shorter list.
        animRFRecyclerView.getAdapter().notifyItemRangeChanged(count, mDataList.size());
    }

    /**
     * 更新收藏界面
     */
    private void updataCollectInfor(){
        if(null != animRFRecyclerView){
            animRFRecyclerView.refreshComplete();
        }

        // Copies every parsed row into the shown list; later changes to mDataAllList do not resize
        // mDataList.
        addData(mDataAllList.subList(0,mDataAllList.size()));
        // One query returns everything, so the state after a successful load is always NO_MORE.
        setUiState(STATE_NO_MORE);
        myRefreshRecyclerView.getAnimRFRecyclerView().getAdapter().notifyDataSetChanged();
    }

    public void setResponseCallback(ResponseCallback responseCallback){
        this.responseCallback = responseCallback;
    }

    /**
     * Receives the raw CollectRecord list from each non-empty load, on the handler's thread.
     */
    public interface ResponseCallback{
        void onResponse(List<CollectRecord> mData);
    }

}
