// Stand-in for com.sch.rfview.AnimRFRecyclerView (the refreshing-list library, not served): a
// RecyclerView that wraps the app's adapter with a pull-down refresh header, added header views and
// a footer that shows the load state, and calls the registered LoadDataListener for pull-to-refresh
// and load-more.
package com.sch.rfview;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AnimRFRecyclerView extends RecyclerView {

    /** 下拉刷新与加载更多的模式 */
    public enum Mode {
        /** 下拉刷新 + 滑到底部加载更多 */
        PULL_REFRESH_BOTH,
        /** 只下拉刷新（列表没有更多数据时） */
        PULL_REFRESH_START,
        /** 只下拉刷新，由使用者指定，适配器不再改动 */
        PULL_REFRESH_ONLY_START
    }

    /** 底部视图显示的状态 */
    public enum FooterViewState {
        HAS_MORE, NO_MORE, NET_NO_WORK, NO_DATA
    }

    /** 下拉刷新和加载更多的回调 */
    public interface LoadDataListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_FOOTER = Integer.MIN_VALUE;
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE + 1;

    private Mode mode = Mode.PULL_REFRESH_BOTH;
    private LoadDataListener loadDataListener;
    private final List<View> headerViews = new ArrayList<View>();
    private TextView refreshHeader;
    private LinearLayout footerView;
    private TextView footerText;
    private FooterViewState footerState;
    private String footerString = "";
    private WrapAdapter wrapAdapter;

    private boolean refreshing;
    private boolean loadingMore;
    private float lastY = -1;
    private float pulled;
    private float dragged;
    private int refreshHeight;

    public AnimRFRecyclerView(Context context) {
        this(context, null);
    }

    public AnimRFRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimRFRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeight = dp(50);
        refreshHeader = new TextView(context);
        refreshHeader.setGravity(Gravity.CENTER);
        refreshHeader.setTextColor(Color.GRAY);
        refreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        headerViews.add(refreshHeader);

        footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setTextColor(Color.GRAY);
        footerText.setPadding(0, dp(12), 0, dp(12));
        footerText.setVisibility(View.GONE);
        footerView.addView(footerText);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    checkLoadMore();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }
        });
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setLoadDataListener(LoadDataListener listener) {
        this.loadDataListener = listener;
    }

    /** 头部视图的个数，包括下拉刷新的头部 */
    public int getHeaderViewSize() {
        return headerViews.size();
    }

    public void addHeaderView(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /** 设置底部视图的状态，text 为空时显示该状态的默认文字 */
    public void setFootViewRefreshString(FooterViewState state, String text) {
        footerState = state;
        footerString = text == null ? "" : text;
        updateFooter();
    }

    private void updateFooter() {
        String text;
        if (loadingMore) {
            text = "正在加载...";
        } else if (footerState == null) {
            text = null;
        } else if (footerString.length() > 0) {
            text = footerString;
        } else {
            switch (footerState) {
                case HAS_MORE:
                    text = "上拉加载更多";
                    break;
                case NO_MORE:
                    text = "没有更多数据了";
                    break;
                case NET_NO_WORK:
                    text = "网络不可用";
                    break;
                default:
                    text = "暂无数据";
                    break;
            }
        }
        footerText.setText(text == null ? "" : text);
        footerText.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    /** true 时显示刷新头部并回调 onRefresh，false 时结束刷新 */
    public void setRefresh(boolean refresh) {
        if (!refresh) {
            refreshComplete();
            return;
        }
        if (refreshing) {
            return;
        }
        refreshing = true;
        refreshHeader.setText("正在刷新...");
        setHeaderHeight(refreshHeight);
        if (loadDataListener != null) {
            loadDataListener.onRefresh();
        }
    }

    /** 是否正在下拉刷新或加载更多 */
    public boolean isRefreshing() {
        return refreshing || loadingMore;
    }

    /** 结束下拉刷新和加载更多 */
    public void refreshComplete() {
        refreshing = false;
        loadingMore = false;
        pulled = 0;
        setHeaderHeight(0);
        updateFooter();
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeader.getLayoutParams();
        lp.height = height;
        refreshHeader.setLayoutParams(lp);
    }

    private void checkLoadMore() {
        if (mode != Mode.PULL_REFRESH_BOTH || loadDataListener == null || refreshing || loadingMore
                || wrapAdapter == null || wrapAdapter.inner.getItemCount() == 0) {
            return;
        }
        LayoutManager lm = getLayoutManager();
        if (!(lm instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        if (last >= wrapAdapter.getItemCount() - 1) {
            loadingMore = true;
            updateFooter();
            loadDataListener.onLoadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getRawY();
            dragged = 0;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                dragged += dy;
                if (!refreshing && !canScrollVertically(-1) && (pulled > 0 || dy > 0)) {
                    pulled = Math.max(0, pulled + dy / 2);
                    setHeaderHeight((int) pulled);
                    refreshHeader.setText(pulled >= refreshHeight ? "释放立即刷新" : "下拉刷新");
                    if (pulled > 0) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (pulled > 0) {
                    boolean start = pulled >= refreshHeight && ev.getActionMasked() == MotionEvent.ACTION_UP;
                    pulled = 0;
                    if (start) {
                        setRefresh(true);
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                if (dragged < 0) {
                    checkLoadMore();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            wrapAdapter.release();
            wrapAdapter = null;
        }
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    private static class FixedHolder extends ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
            setIsRecyclable(false);
        }
    }

    /** 在使用者的适配器前后加上头部和底部视图，位置按头部个数偏移 */
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter inner;
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeaderViewSize(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeaderViewSize(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderViewSize(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderViewSize(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                if (itemCount == 1) {
                    notifyItemMoved(fromPosition + getHeaderViewSize(), toPosition + getHeaderViewSize());
                } else {
                    notifyDataSetChanged();
                }
            }
        };

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(observer);
        }

        @SuppressWarnings("unchecked")
        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            return getHeaderViewSize() + inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int headers = getHeaderViewSize();
            if (position < headers) {
                return TYPE_HEADER_BASE + position;
            }
            if (position >= headers + inner.getItemCount()) {
                return TYPE_FOOTER;
            }
            return inner.getItemViewType(position - headers);
        }

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                detach(footerView);
                return new FixedHolder(footerView);
            }
            int index = viewType - TYPE_HEADER_BASE;
            if (index >= 0 && index < headerViews.size()) {
                View header = headerViews.get(index);
                detach(header);
                return new FixedHolder(header);
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        private void detach(View view) {
            if (view.getParent() instanceof ViewGroup && view.getParent() != AnimRFRecyclerView.this) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int headers = getHeaderViewSize();
            if (position >= headers && position < headers + inner.getItemCount()) {
                inner.onBindViewHolder(holder, position - headers);
            }
        }
    }
}
