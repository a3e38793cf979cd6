/*
 * Shows a refreshable list from PatentTransactionAdapter with no filters applied. initView
 * inflates the layout, initData finds the recycler view and attaches a linear manager and the
 * adapter, and loadData starts the first refresh.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fentavik.R;
import com.fentavik.adapter.PatentTransactionAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 资源标签-专利转让
 */

public class ResPatentTranFragment extends LazyBaseFragment {
    private MyRefreshRecyclerView recyclerView;
    private PatentTransactionAdapter adapter;
    private int categoryId = -1;
    private int levelId = -1;

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.res_patent_tran_layout, null, false);
    }

    @Override
    protected void initData() {
        recyclerView = rootView.findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager manager = new AnimRFLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        adapter = new PatentTransactionAdapter(getActivity());
        // The adapter is attached through its own initRecyclerView.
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
