/*
 * Shows the user's saved event records in a pull-to-refresh list where rows can be deleted. The
 * adapter loads the rows and reports them through a callback that mirrors them into
 * collectedItems. deleteCallback receives a position, deletes that record from the database on a
 * worker thread, and messageHandler then removes the row on the main thread and broadcasts the
 * change. The broadcast receiver only sets needsRefresh, and onResume performs the reload, so
 * changes made on other screens appear when the user returns.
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
import com.fentavik.adapter.CollectOfflineListAdapter;
import com.fentavik.helper.SwipeCallback;
import com.fentavik.helper.SwipeHelper;
import com.fentavik.myInterface.CollectDeleteCallbackInterface;
import com.fentavik.view.ContentView;
import com.fentavik.view.recyclerview.RefreshRecyclerWithDeleteBaseAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CollectOfflineListActivity extends SideTransitionBaseActivity
        implements CollectDeleteCallbackInterface {
    private MyRefreshRecyclerView recyclerView;
    private CollectOfflineListAdapter collectAdapter;
    private SwipeCallback collectHelper;
    private SwipeHelper collectAdapterHelper;
    /**
     * Mirror of the rows the adapter last loaded, kept in the same order so that a position passed
     * to deleteCallback picks the same record that is shown on screen.
     */
    private ArrayList<CollectRecord> collectedItems = new ArrayList<CollectRecord>();
    private RefreshBroadcastReceiver refreshReceiver;
    /**
     * Set by the receiver when another screen changes saved records, and cleared once onResume has
     * reloaded the list.
     */
    private boolean needsRefresh = false;
    /**
     * Runs on the main thread after the background delete. It removes the row from the adapter and
     * from the mirror list at its current index, then tells other screens the collection changed.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Looks up the record object rather than using msg.what, because earlier deletes may
            // have shifted the positions while this delete ran on the worker thread.
            int index = collectedItems.indexOf(msg.obj);
            // A record that is already gone (index -1) is skipped, but other screens are still
            // told about the change.
            if (index >= 0) {
                collectAdapter.reMove(index);
                collectedItems.remove(index);
            }
            sendRefreshBroadcast();
            return false;
        }
    });

    private void initView() {
        recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager llm = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        collectAdapter = new CollectOfflineListAdapter(this);
        collectAdapter.initRecyclerView(recyclerView);
        collectHelper = new SwipeCallback();
        collectAdapterHelper = new SwipeHelper(collectHelper);
        collectAdapterHelper.attachToRecyclerView(recyclerView.getAnimRFRecyclerView());
        collectAdapter.setResponseCallback(new RefreshRecyclerWithDeleteBaseAdapter.ResponseCallback() {
            @Override
            public void onResponse(List<CollectRecord> results) {
                // Replaces the mirror rather than appending to it, so a reload never leaves stale
                // records that would misalign positions.
                collectedItems.clear();
                collectedItems.addAll(results);
            }
        });
        recyclerView.setRefresh(true);
    }

    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action.refresh.collect");
        sendBroadcast(intent);
    }

    @Override
    public void deleteCallback(final int position) {
        // The record is read on the main thread before the worker starts, so the worker deletes
        // the chosen row even if the list changes in the meantime.
        final CollectRecord record = collectedItems.get(position);
        new Thread(new Runnable() {
            @Override
            public void run() {
                CollectDao collectDao = new CollectDao(CollectOfflineListActivity.this);
                // Deletes by the record's id, not by its list position.
                collectDao.delete(record.id);

                Message msg = messageHandler.obtainMessage();
                msg.what = position;
                msg.obj = record;
                msg.sendToTarget();
            }
        }).start();
    }

    @Override
    protected void onRightButton1Click() {
        super.onRightButton1Click();
        Intent it = new Intent();
        it.setClass(this, SearchActivity.class);
        startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContentView cv = new ContentView.ContentViewBuilder()
                .hasBackBtn(true)
                .setlayout(R.layout.collect_offline_list_layout)
                .setTitleId(R.string.offline_activity)
                .setFirstDrawableId(R.drawable.ic_search)
                .build();
        this.applyContentView(cv);
        initView();
        refreshReceiver = new RefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refresh.collect.list");
        registerReceiver(refreshReceiver, filter);
    }

    public class RefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only records that a reload is due; the reload waits for onResume, so the list is not
            // refreshed while it is hidden behind another screen.
            if (intent.getAction().equals("action.refresh.collect.list")) {
                // Returns early when the list has not been built yet, because there is nothing to
                // reload.
                if (collectAdapter == null) {
                    return;
                }
                needsRefresh = true;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without this call the receiver would stay
        // registered after the activity is destroyed.
        unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For example, after an event is unsaved on the detail screen and the user presses back,
        // this reloads the list once and clears the flag.
        if (needsRefresh) {
            recyclerView.refresh();
            needsRefresh = false;
        }
    }

}
