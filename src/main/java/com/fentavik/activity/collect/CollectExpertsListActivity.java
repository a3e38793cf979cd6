/*
 * Lists stored collect records of one kind with pull-to-refresh and deletion. initViews binds the
 * adapter and a presenter over CollectDataSource to one recycler view, and the adapter's response
 * callback copies every loaded batch into items. On delete, the record is taken from items,
 * removed with CollectDao on a background thread and handed to deleteHandler, which removes it
 * from adapter and items and broadcasts "action.refresh.collect". Receiving
 * "action.refresh.collect.list" only sets needsRefresh; the reload waits for onResume.
 */
package com.fentavik.activity.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fentavik.R;
import com.fentavik.activity.SearchActivity;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.collect.adapter.CollectExpertAdapter;
import com.fentavik.mvp.CollectDataSource;
import com.fentavik.mvp.CollectPresenter;
import com.fentavik.myInterface.CollectDeleteCallbackInterface;
import com.fentavik.view.ContentView;
import com.fentavik.view.recyclerview.RefreshRecyclerWithDeleteBaseAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import app.database.entity.CollectRecord;
import app.database.dao.CollectDao;

public class CollectExpertsListActivity extends SideTransitionBaseActivity implements CollectDeleteCallbackInterface {

    private MyRefreshRecyclerView recyclerView;

    private RefreshBroadcastReceiver refreshReceiver;//关注的广播接收器
    private CollectPresenter presenter;    //datasource、presenter
    private CollectDataSource dataSource;
    private CollectExpertAdapter adapter;    //adapter
    /**
     * Set by the receiver and reset in onResume, so two or more broadcasts while the screen is
     * hidden produce one reload.
     */
    private boolean needsRefresh = false;    //本界面从新加载时 需要刷新界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContentView contentView = new ContentView.ContentViewBuilder().hasBackBtn(true).setlayout(R.layout.collect_experts_list_activity).
                setTitleId(R.string.type_experts).setFirstDrawableId(R.drawable.ic_search).build();
        applyContentView(contentView);
        // Must come after applyContentView, because initViews finds the recycler view in that
        // layout.
        initViews();

        //注册广播接收器
        refreshReceiver = new RefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refresh.collect.list");
        // Only broadcasters holding the com.fentavik.permission.RECEIVE_MSG permission can deliver
        // to this receiver; a "action.refresh.collect.list" broadcast marks the list for reload on
        // the next resume.
        registerReceiver(refreshReceiver, filter, "com.fentavik.permission.RECEIVE_MSG", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }

    private void initViews() {
        recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager animRFLinearLayoutManager = new AnimRFLinearLayoutManager(CollectExpertsListActivity.this);
        recyclerView.setLayoutManager(animRFLinearLayoutManager);
        adapter = new CollectExpertAdapter(this);
        adapter.initRecyclerView(recyclerView);
        dataSource = new CollectDataSource();
        presenter = new CollectPresenter(dataSource);
        presenter.bindRecyclerView(recyclerView.getAnimRFRecyclerView());
        // items is cleared and refilled on each response, so it tracks the adapter's latest order
        // that deleteCallback indexes into.
        adapter.setResponseCallback(new RefreshRecyclerWithDeleteBaseAdapter.ResponseCallback() {
            @Override
            public void onResponse(List<CollectRecord> models) {
                items.clear();
                items.addAll(models);
            }
        });
        recyclerView.setRefresh(true);
    }

    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.refresh.collect.list")) {
                // adapter is already set by initViews when the receiver is registered, so every
                // delivered broadcast passes this check.
                if (adapter != null) {
                    needsRefresh = true;//设置要刷新
                }
            }
        }
    }

    /**
     * 发送数据刷新广播
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        // Not the action the receiver filters for, so deleting here never marks this screen for
        // reload.
        intent.setAction("action.refresh.collect");
        sendBroadcast(intent);
    }

    private ArrayList<CollectRecord> items = new ArrayList<>();

    /**
     * 删除数据库中对应的条目后，由此handler移除界面条目
     */
    Handler deleteHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the main thread; msg.obj carries the record, and adapter and items must
            // drop its current index to stay aligned.
            int index = items.indexOf(msg.obj);
            // The record is looked up by indexOf instead of msg.what, so if items was reloaded
            // during the delete, its current position is removed; if it is absent (-1) the list
            // stays as is and the broadcast is still sent.
            if (index >= 0) {
                adapter.reMove(index);
                items.remove(index);
            }
            //发送广播，
            sendRefreshBroadcast();
            return false;
        }
    });

    @Override
    public void deleteCallback(final int position) {
        // Reads items on the calling main thread; position must still be within items, or get
        // throws IndexOutOfBoundsException.
        final CollectRecord collectRecord = items.get(position);
        // Each delete gets its own thread for the database call; deleteHandler brings the record
        // back to change adapter and items.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //根据model取到唯一标志id，删除对应的数据
                CollectDao collectDao = new CollectDao(CollectExpertsListActivity.this);
                // The record was fixed before the thread started, so the deleted id does not
                // change if items is modified meanwhile.
                collectDao.delete(collectRecord.id);
                //发送handler
                Message handlerMessage = deleteHandler.obtainMessage();
                handlerMessage.what = position;                                //返回一个位置
                handlerMessage.obj = collectRecord;
                handlerMessage.sendToTarget();

            }
        }).start();
    }

    @Override
    protected void onRightButton1Click() {
        super.onRightButton1Click();
        Intent intent = new Intent();
        intent.setClass(CollectExpertsListActivity.this, SearchActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload is deferred here so a broadcast received while SearchActivity was showing is
        // applied once on return; the flag is then cleared.
        if (needsRefresh) {
            recyclerView.refresh();
            needsRefresh = false;
        }
    }
}
