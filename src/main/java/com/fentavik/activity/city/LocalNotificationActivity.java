/*
 * Lists market notifications for a signed-in user with NotificationListAdapter, with reverse
 * loading switched on and refresh allowed only from the start edge. onCreate finishes immediately
 * when the session has no user id. After each page loads, the adapter's completion callback
 * scrolls the list and stores the new item count in itemCountBefore, so the next load can work out
 * how many items it added.
 */
package com.fentavik.activity.city;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.adapter.NotificationListAdapter;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.sch.rfview.AnimRFRecyclerView;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.decoration.DividerItemDecoration;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 市场通知更多列表
 * 
 */
public class LocalNotificationActivity extends SideTransitionBaseActivity{
    MyRefreshRecyclerView recyclerView;
    NotificationListAdapter adapter;
    /**
     * Holds the item count after the previous page load; it stays zero until the first load
     * completes.
     */
    private int itemCountBefore = 0;

    private void initList(){
        recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
        LinearLayoutManager linearLayoutManager = new AnimRFLinearLayoutManager(this);
        // 设置RecyclerView布局管理器
        recyclerView.setLayoutManager(linearLayoutManager);
        //添加分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(this, linearLayoutManager.getOrientation(), true,
                DisplayUtils.dpToPx(10.0F)));
        adapter = new NotificationListAdapter(this);
        recyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_ONLY_START);
        adapter.setInitViewCompleteCallback(new MyRefreshRecyclerBaseAdapter.InitViewCompleteCallback() {
            @Override
            public void complete(BaseResponse resp, int pageNo) {
                // On the first page with more than two items, the list jumps to the end. Otherwise
                // it scrolls to the count of newly added items: with 20 items before and 35 after,
                // it goes to position 35 - 20 = 15.
                if(pageNo == 1 && adapter.getItemCount() > 2){
                    recyclerView.scrollToPosition(adapter.getItemCount());
                } else {
                    recyclerView.scrollToPosition(adapter.getItemCount() - itemCountBefore);
                }
                itemCountBefore = adapter.getItemCount();
            }
        });
        // Set before initRecyclerView, so the flag is already in place when the adapter attaches
        // to the list.
        adapter.setReverseLoad(true);
        adapter.initRecyclerView(recyclerView);
        recyclerView.setRefresh(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(UserSession.getUserId())) {
            finish();
            return;
        }
        setTitleBar(getString(R.string.notification), R.layout.single_recyclerview, false, 0);
        initList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
