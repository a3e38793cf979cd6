/*
 * Shows the online fair list with a service button and a back-to-top button. initData binds a
 * FairListAdapter3 to the list and wires both image clicks, and loadData turns on the list's
 * refresh, so it needs initData to have run first. Tapping the service image opens ServerActivity,
 * and tapping the top image scrolls the list back to its first item.
 */
package com.fentavik.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fentavik.R;
import com.fentavik.adapter.FairListAdapter3;
import com.fentavik.activity.ServerActivity;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

public class OnlineFragment extends LazyBaseFragment implements View.OnClickListener {
    private ImageView serviceView;
    private ImageView topView;
    private MyRefreshRecyclerView recyclerView;
    private FairListAdapter3 onlineAdapter;

    /**
     * Opens ServerActivity with no extras.
     */
    private void startServer() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ServerActivity.class);
        startActivity(intent);
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.online_fragment_layout, null, false);
    }

    @Override
    protected void initData() {
        serviceView = (ImageView) rootView.findViewById(R.id.iv_service);
        topView = (ImageView) rootView.findViewById(R.id.iv_top);
        serviceView.setOnClickListener(this);
        topView.setOnClickListener(this);
        recyclerView = (MyRefreshRecyclerView) rootView.findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager linearLayoutManager = new AnimRFLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        onlineAdapter = new FairListAdapter3(getActivity());
        onlineAdapter.initRecyclerView(recyclerView);
    }

    @Override
    protected void loadData() {
        recyclerView.setRefresh(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_service:{
                startServer();
            }
            break;
            case R.id.iv_top:{
                // The null check skips the scroll if the list has not been set;
                // smoothScrollToPosition animates the move to item 0 rather than jumping there.
                if(recyclerView != null){
                    recyclerView.smoothScrollToPosition(0);
                }
            }
            break;
        }
    }
}
