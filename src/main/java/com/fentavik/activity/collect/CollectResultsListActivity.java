/*
 * Shows a pull-to-refresh list of collected records under the type_results title, with a search
 * button that opens SearchActivity. The adapter and presenter share one recycler view, and the
 * adapter's response callback copies each delivered list into resultItems, the position-to-record
 * map for deletes. A receiver with a permission only flags a pending reload, which onResume
 * carries out. A delete removes the database row on a worker thread, then the handler removes the
 * record from the adapter and resultItems and broadcasts "action.refresh.collect".
 */
package com.fentavik.activity.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.database.entity.CollectRecord;
import app.database.dao.CollectDao;
import com.fentavik.R;
import com.fentavik.activity.SearchActivity;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.collect.adapter.AchievementListAdapter;
import com.fentavik.mvp.CollectDataSource;
import com.fentavik.mvp.CollectPresenter;
import com.fentavik.myInterface.CollectDeleteCallbackInterface;
import com.fentavik.view.ContentView;
import com.fentavik.view.recyclerview.RefreshRecyclerWithDeleteBaseAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CollectResultsListActivity extends SideTransitionBaseActivity implements CollectDeleteCallbackInterface {
    private MyRefreshRecyclerView recyclerView;
    private AchievementListAdapter adapter;
    private CollectPresenter presenter;
    private CollectDataSource dataModel;

    /**
     * Must match the adapter's row order, since deleteCallback indexes it by row position and the
     * handler removes the same index from both.
     */
    private ArrayList<CollectRecord> resultItems = new ArrayList<CollectRecord>();
    private RefreshBroadcastReceiver refreshReceiver;

    /**
     * Must follow applyContentView, because findViewById needs the layout set in onCreate.
     */
    private void setupRecyclerView() {
        recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager linearLayoutManager = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AchievementListAdapter(this);
        adapter.initRecyclerView(recyclerView);
        dataModel = new CollectDataSource();
        presenter = new CollectPresenter(dataModel);
        presenter.bindRecyclerView(recyclerView.getAnimRFRecyclerView());
        adapter.setResponseCallback(new RefreshRecyclerWithDeleteBaseAdapter.ResponseCallback() {

            @Override
            public void onResponse(List<CollectRecord> responseArrayList) {
                // Clear then addAll makes this an exact copy of the latest response; 4 records
                // after 7 leaves 4.
                resultItems.clear();
                resultItems.addAll(responseArrayList);
            }
        });
        recyclerView.setRefresh(true);
    }

    /**
     * Raised by the receiver and cleared after one reload in onResume, which turns a burst of
     * broadcasts into a single refresh.
     */
    private boolean needsRefresh = false;

    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.refresh.collect.list")) {
                // The flag is set only after setupRecyclerView has created the adapter.
                if (adapter != null) {
                    needsRefresh = true;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 配置ContentView并apply
        ContentView.ContentViewBuilder builder = new ContentView.ContentViewBuilder();
        ContentView contentView = builder.hasBackBtn(true)
                .setlayout(R.layout.collect_results_list_activity)
                .setTitleId(R.string.type_results)
                .setFirstDrawableId(R.drawable.ic_search)
                .build();
        applyContentView(contentView);
        setupRecyclerView();

        refreshReceiver = new RefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refresh.collect.list");
        // Senders without this permission are not delivered; unregistered again in onDestroy.
        registerReceiver(refreshReceiver, filter, "com.fentavik.permission.RECEIVE_MSG", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsRefresh) {
            recyclerView.refresh();
            needsRefresh = false;
        }
    }

    @Override
    protected void onRightButton1Click() {
        super.onRightButton1Click();
        Intent intent = new Intent();
        intent.setClass(this, SearchActivity.class);
        startActivity(intent);
    }

    /**
     * The action differs from the filtered one, so this activity does not receive its own
     * broadcast.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action.refresh.collect");
        sendBroadcast(intent);
    }

    /**
     * Created while the activity is built, so messages run on the main thread where the adapter
     * may be changed.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // msg.obj carries the deleted record; adapter and resultItems drop its current index
            // to stay aligned.
            int index = resultItems.indexOf(msg.obj);
            // The record's current index is found by equals, so rows that shifted since the delete
            // began are still handled, and at -1 only the broadcast goes out.
            if (index >= 0) {
                adapter.reMove(index);
                resultItems.remove(index);
            }
            sendRefreshBroadcast();
            return false;
        }
    });

    @Override
    public void deleteCallback(final int position) {
        // Taken on the UI thread before the worker starts, so the deleted record stays fixed even
        // if resultItems is reloaded meanwhile.
        final CollectRecord record = resultItems.get(position);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The database delete, by record id, runs off the UI thread.
                new CollectDao(CollectResultsListActivity.this).delete(record.id);
                Message msg = handler.obtainMessage();
                // The record is passed in msg.obj so the handler removes the row that was deleted.
                msg.what = position;
                msg.obj = record;
                msg.sendToTarget();
            }
        }).start();
    }

}
