/*
 * Shows a refreshable live list, lazily loaded: initView inflates the layout, initData binds a
 * LiveListAdapter to the recycler view with a linear layout manager, and the first visible load
 * turns on its refresh state.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fentavik.R;
import com.fentavik.adapter.LiveListAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

public class LiveListFragment extends LazyBaseFragment {

    private MyRefreshRecyclerView recyclerView;

    private LiveListAdapter adapter;


    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout's root layout parameters are not applied on inflation.
        rootView = inflater.inflate(R.layout.live_list_layout, null, false);
    }

    @Override
    protected void initData() {
        recyclerView = rootView.findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager rfLinearLayoutManager = new AnimRFLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(rfLinearLayoutManager);

        adapter = new LiveListAdapter(getActivity(), 1);
        adapter.initRecyclerView(recyclerView);
    }

    @Override
    protected void loadData() {
        // Runs once per view creation through the base class's loadIfReady.
        recyclerView.setRefresh(true);
    }
}
