/*
 * Lists the colleges taking part in a fair and lets the user start a video call to one of them.
 * onCreate reads status, fair id and title from the extras, builds the adapter, then requests the
 * list for the fair id; an empty or missing list shows the empty view instead. The adapter reports
 * video requests back, and startSingleChat checks the network and camera and audio permissions
 * before it starts an outgoing video call tied to the fair.
 */
package com.fentavik.activity.action;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.adapter.project.CollegeListAdapter;
import com.fentavik.protocol.data.OnlineActionCollegeListResponse;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import java.util.HashMap;

public class FairCollegeListActivity extends SideTransitionBaseActivity {

    private String fairId;
    private ListView listView;
    private CollegeListAdapter adapter;
    private int status;
    private View emptyView;
    private String title;

    private void loadColleges(){
        HashMap<String,String> params = new HashMap<String, String>();
        // Appending "" turns fairId into a string; a null fairId becomes "null".
        params.put("eId", fairId + "");
        final SignedPostProtocol request = new SignedPostProtocol();
        request.setUrl(ApiConfig.getInstance().collegeListUrl);
        request.setParams(params);
        request.setResponseClass(OnlineActionCollegeListResponse.class);
        TaskUtil.TaskThread tt = TaskUtil.startTask(request, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int errorCode, KyException error, Bundle paramBundle) {
                closeProgressBar();
                if (errorCode == 1) {
                    OnlineActionCollegeListResponse response = (OnlineActionCollegeListResponse) request.getResponse();
                    // A missing response, missing data or an empty list all show the empty view
                    // and leave the adapter unchanged.
                    if(response == null || response.data == null || response.data.collegeList == null || response.data.collegeList.size() <= 0){
                        emptyView.setVisibility(View.VISIBLE);
                        return;
                    }
                    emptyView.setVisibility(View.GONE);
                    adapter.setData(response.data.collegeList);
                } else {
                    sendNetException(errorCode, error);
                }
            }
        });
        startProgressBarThread(tt);
        registerThread(tt);
    }

    private void initViews() {
        emptyView = findViewById(R.id.empty_view);
        listView = (ListView)findViewById(R.id.rv_fair_inisitute);
        // The adapter gets the fair id, title and status, so the rows can use them without calling
        // back here.
        adapter = new CollegeListAdapter(this, fairId, title, status);
        adapter.setListener(new CollegeListAdapter.OnVideoRequestListener() {
            @Override
            public void onVideoRequest(String account, String name) {
                startSingleChat(account, name);
            }
        });
        listView.setAdapter(adapter);
    }

    private void startSingleChat(final String account, final String name){
        // Offline, a toast is shown and no permission is checked.
        if(!NetworkUtil.isNetworkAvailable(this)){
            ToastUtils.showToast(this, R.string.network_is_not_available);
            return;
        }
        // On API 23 and above, camera then audio are checked in order with request codes 100 and
        // 106; if either is not yet granted, the method returns without calling.
        boolean isPermissionNeeded = Build.VERSION.SDK_INT > 22;
        if(isPermissionNeeded){
            if(!checkAndRequestPermission(this, Manifest.permission.CAMERA, 100)){
                return;
            }
            if(!checkAndRequestPermission(this, Manifest.permission.RECORD_AUDIO, 106)){
                return;
            }
            AVChatKit.outgoingCall(this, account, name, AVChatType.VIDEO.getValue(), 1, fairId);
        }else{
            // Below API 23 the code checks the camera and recorder itself; when one is
            // unavailable, it passes the matching message resource to checkSetPermissions.
            if(isCameraAvailable()){
                if(checkRecorderPermission()){
                    AVChatKit.outgoingCall(this, account, name, AVChatType.VIDEO.getValue(), 1, fairId);
                }else{
                    checkSetPermissions(R.string.record_permission_plugin, Manifest.permission.CAMERA);
                }
            }else{
                checkSetPermissions(R.string.camera_permission_plugin, Manifest.permission.CAMERA);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // status defaults to 0 when absent, unlike the detail screen, which defaults to 1.
            status = extras.getInt("com.fentavik.status");
            fairId = extras.getString("com.fentavik.fairId");
            title = extras.getString("com.fentavik.title");
            setContentViewWithTitleBar(R.string.fair_insitute_list_title, R.layout.fair_college_list_activity, false, 0);
            initViews();
            loadColleges();
        } else {
            finish();
        }
    }
}
