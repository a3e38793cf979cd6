/*
 * Shows the local fair list in a pull-refresh recycler view filled by FairListAdapter2, plus two
 * floating icons. initViews wires both icons to this activity's onClick, sets a linear layout
 * manager with 1dp dividers, lets the adapter bind itself to the recycler view and then calls
 * setRefresh(true). The service icon opens ServerActivity with the service URL from ApiConfig and
 * a title. The top icon smooth-scrolls the list back to its first item.
 */
package com.fentavik.activity.city;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.ky.syntask.request.ApiConfig;
import com.fentavik.R;
import com.fentavik.activity.ServerActivity;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.adapter.FairListAdapter2;
import com.fentavik.utils.DisplayUtils;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.decoration.DividerItemDecoration;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 本地展会列表
 * 
 */
public class LocalFairActivity extends SideTransitionBaseActivity implements View.OnClickListener{
    private MyRefreshRecyclerView recyclerView;
    private ImageView serviceIcon;
    private ImageView topIcon;

    private void initViews(){
        serviceIcon = (ImageView) findViewById(R.id.iv_service);
        topIcon = (ImageView) findViewById(R.id.iv_top);
        serviceIcon.setOnClickListener(this);
        topIcon.setOnClickListener(this);
        recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
        LinearLayoutManager linearLayoutManager = new AnimRFLinearLayoutManager(this);
        // 设置RecyclerView布局管理器
        recyclerView.setLayoutManager(linearLayoutManager);
        //添加分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(this, linearLayoutManager.getOrientation(), true,
                DisplayUtils.dpToPx(1.0F)));
        // No field holds the adapter; initRecyclerView binds it to the list before
        // setRefresh(true) is called.
        FairListAdapter2 adapter = new FairListAdapter2(this);
        adapter.initRecyclerView(recyclerView);
        recyclerView.setRefresh(true);
    }

    private void openService(){
        Intent intent = new Intent();
        intent.setClass(this, ServerActivity.class);
        // The URL goes under the same extra key that ServiceMallActivity uses for its web pages,
        // and the title goes under "title".
        intent.putExtra("com.fentavik.string", ApiConfig.getInstance().serviceUrl);
        intent.putExtra("title", getString(R.string.service));
        startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitleBar(R.string.local_fair, R.layout.local_fair_activity_layout, false, 0);
        initViews();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Any view id other than the two icons matches no case and does nothing.
        switch (v.getId()){
            case R.id.iv_service:
                //在线客服
                openService();
                break;
            case R.id.iv_top:
                //置顶
                if(recyclerView != null){
                    recyclerView.smoothScrollToPosition(0);
                }
                break;
        }
    }
}
