/*
 * Loads collected items of one type from the server and shows them in a ListView. onCreate
 * requires intent extras: title sets the title bar, and type configures the adapter and is sent as
 * the request parameter; without extras the activity finishes at once. A signed POST fills items
 * and passes them to the adapter, or shows emptyView when nothing returns. A
 * "action.refresh.collect.list" broadcast carrying a position removes that row from the adapter.
 */
package com.fentavik.activity.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.collect.adapter.CollectListAdapter;
import com.fentavik.protocol.data.CollectListResponse;
import com.fentavik.protocol.data.mode.CollectInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectListActivity extends SideTransitionBaseActivity {
    private String type = "";
    private String title = "";
    private ListView listView;    //显示动态数据
    private CollectListAdapter adapter;
    private View emptyView;    //暂无数据提示

    private RefreshBroadcastReceiver refreshReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Bundle.getString returns null for a missing key, so the "" defaults are replaced by
            // null when the extras lack these entries.
            type = b.getString("type");
            title = b.getString("title");
            setTitleBar(title, R.layout.collect_list_layout, false, 0);
            initViews();
            initData();
            //注册广播接收器
            refreshReceiver = new RefreshBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("action.refresh.collect.list");
            registerReceiver(refreshReceiver, filter, "com.fentavik.permission.RECEIVE_MSG", null);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 没有extras时直接finish，接收器未注册
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
    }

    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.refresh.collect.list")) {
                // -1 is the default when the extra "com.fentavik.int" is missing, and such a
                // broadcast is ignored.
                int position = intent.getIntExtra("com.fentavik.int", -1);
                // Only the adapter's rows change; items keeps what was loaded.
                if (position != -1 && adapter != null) {
                    //更新列表信息
                    adapter.removeItem(position);
                }
            }
        }
    }

    private void initViews() {
        emptyView = findViewById(R.id.empty_view);
        listView = (ListView) findViewById(R.id.lv_collect_list);
        adapter = new CollectListAdapter(this, type);
        listView.setAdapter(adapter);
    }

    private ArrayList<CollectInfo> items = new ArrayList<>();
    /**
     * Called once from onCreate, so items is empty when the response arrives and addItems receives
     * exactly the downloaded records.
     */
    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        final SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setParams(params);
        protocol.setUrl(ApiConfig.getInstance().collectListUrl);
        protocol.setResponseClass(CollectListResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int status, KyException e, Bundle response) {
                // Closed before the status is checked, so the progress bar goes away on success,
                // empty result and failure alike.
                closeProgressBar();
                // 1 is the only success value handled; any other status goes with its exception to
                // sendNetException.
                if (status == 1) {
                    CollectListResponse collectListResponse = (CollectListResponse) protocol.getResponse();
                    // A null response, null data or data of size 0 all show emptyView and add
                    // nothing to items or the adapter.
                    if (collectListResponse != null && collectListResponse.data != null && collectListResponse.data.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        items.addAll(collectListResponse.data);
                        adapter.addItems(items);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {  //失败
                    sendNetException(status, e);
                }
            }
        });
        startProgressBarThread(thread);
        registerThread(thread);
    }
}
