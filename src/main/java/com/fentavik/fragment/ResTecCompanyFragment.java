/*
 * Shows a refreshable list from TecCompanyListAdapter with no filters. initView inflates the
 * layout, initData finds the recycler view and attaches a linear layout manager and the adapter,
 * and loadData starts the first refresh on that view.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fentavik.R;
import com.fentavik.adapter.TecCompanyListAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 资源标签 - 技术企业
 */
public class ResTecCompanyFragment extends LazyBaseFragment {

    private MyRefreshRecyclerView recyclerView;
    private TecCompanyListAdapter adapter;

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.res_tec_company_layout, null, false);
    }

    @Override
    protected void initData() {
        recyclerView = rootView.findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager manager = new AnimRFLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // The adapter is attached through its own initRecyclerView.
        adapter = new TecCompanyListAdapter(getActivity());
        adapter.initRecyclerView(recyclerView);
    }

    /**
     * Needs recyclerView from initData, so it must run after it.
     */
    @Override
    protected void loadData() {
        recyclerView.setRefresh(true);
    }
}
