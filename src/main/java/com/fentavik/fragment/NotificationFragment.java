/*
 * Shows a pull-to-refresh list of notices: initView inflates the layout, initData binds an
 * InformationListAdapter to the list, and loadData turns on the list's refresh, so initData must
 * run before loadData or recyclerView is still null.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fentavik.R;
import com.fentavik.adapter.InformationListAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

public class NotificationFragment extends LazyBaseFragment {

    private MyRefreshRecyclerView recyclerView;

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.notice_activity, null, false);
    }

    @Override
    protected void initData() {
        recyclerView = (MyRefreshRecyclerView) rootView.findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager linearLayoutManager = new AnimRFLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter is built with a fixed value of 3 and is not kept in a field;
        // initRecyclerView is its only link to the list.
        InformationListAdapter informationListAdapter = new InformationListAdapter(getActivity(), 3);
        informationListAdapter.initRecyclerView(recyclerView);
    }

    @Override
    protected void loadData() {
        recyclerView.setRefresh(true);
    }
}
