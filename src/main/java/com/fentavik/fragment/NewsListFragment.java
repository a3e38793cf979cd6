/*
 * Shows a refreshable news list for one type, lazily loaded: initView reads the "type" argument,
 * initData binds a NewsListAdapter for that type to the recycler view, and the first visible load
 * turns on its refresh state.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fentavik.R;
import com.fentavik.adapter.NewsListAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

public class NewsListFragment extends LazyBaseFragment {
    private MyRefreshRecyclerView recyclerView;
    private String type;

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.information_centre_fragment, container, false);
        // getString returns null when "type" is absent, and that null is passed on to the adapter;
        // getArguments itself must be non-null.
        type = getArguments().getString("type");
    }

    @Override
    protected void initData() {
        recyclerView = rootView.findViewById(R.id.rv_com_recyclerview);

        AnimRFLinearLayoutManager rfLinearLayoutManager = new AnimRFLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(rfLinearLayoutManager);

        NewsListAdapter adapter = new NewsListAdapter(getContext(), type);
        adapter.initRecyclerView(recyclerView);
    }

    @Override
    protected void loadData() {
        // Runs once per view creation through the base class's loadIfReady.
        recyclerView.setRefresh(true);
    }
}
