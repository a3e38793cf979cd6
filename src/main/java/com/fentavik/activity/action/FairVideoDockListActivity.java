/*
 * Fetches the video conference rooms of one fair from the server and shows them in a list.
 * onCreate reads the fair id and sets up the screen, then initViews creates the list and its
 * adapter, then loadVideoDockList posts the id and waits for the reply. The request runs on a task
 * thread. Its callback closes the progress bar, then either hands the rooms to the adapter or
 * shows the empty view.
 */
package com.fentavik.activity.action;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.adapter.project.ExhVideoAdapter;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.protocol.data.GetExhVideoDockListResponse;
import com.fentavik.protocol.data.mode.ExhVideoDockInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the video conference rooms of one fair, identified by the "com.fentavik.fairId" extra.
 */
public class FairVideoDockListActivity extends SideTransitionBaseActivity {

    /**
     * Taken from the "com.fentavik.fairId" extra in onCreate and sent as the "exhId" request
     * parameter.
     */
    private String fairId;
    private ListView institutionList;
    private ExhVideoAdapter adapter;
    /**
     * Shown when a successful reply has no rooms and hidden when it has some. A failed request
     * leaves it as it was.
     */
    private View emptyView;

    private void loadVideoDockList() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("exhId", "" + fairId);

        final SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().exhVideoDockListUrl);
        protocol.setParams(params);
        protocol.setResponseClass(GetExhVideoDockListResponse.class);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int status, KyException e, Bundle ext) {
                closeProgressBar();
                // A request code of 1 is treated as success. Any other code goes to sendNetException.
                if (status == 1) {
                    GetExhVideoDockListResponse response = (GetExhVideoDockListResponse) protocol.getResponse();
                    // Stays false when the response is null, its data is null, or its data is an
                    // empty list. Any of these shows the empty view.
                    boolean hasVideoDockList = false;
                    if (response != null) {
                        ArrayList<ExhVideoDockInfo> videoDocks = response.data;
                        if (videoDocks != null && videoDocks.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            adapter.setDockList(response.data);
                            hasVideoDockList = true;
                        }
                    }
                    if (!hasVideoDockList) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    sendNetException(status, e);
                }
            }
        });
        // The same task thread goes to the progress bar and to registerThread.
        startProgressBarThread(taskThread);
        registerThread(taskThread);
    }

    private void initViews() {
        emptyView = findViewById(R.id.empty_view);
        institutionList = (ListView) findViewById(R.id.rv_fair_inisitute);
        adapter = new ExhVideoAdapter(this);
        institutionList.setAdapter(adapter);
    }

    /**
     * The layout passed to setTitleBar holds the views that initViews looks up, and the request
     * callback uses emptyView and adapter. So this order must be kept.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fairId = bundle.getString("com.fentavik.fairId");
            setTitleBar("视频会议室", R.layout.fair_video_dock_list_activity_layout, false, 0);
            initViews();
            loadVideoDockList();
        } else {
            // With no extras there is no fair id, so the screen closes before any view or request
            // is set up.
            finish();
        }
    }
}
