/*
 * Shows a refreshable talent list from TalentExpertListAdapter with no filters applied. initView
 * inflates the same layout as ResExpertFragment, initData attaches a linear manager and the
 * adapter to its recycler view, and loadData starts the first refresh.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fentavik.R;
import com.fentavik.adapter.TalentExpertListAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 资源标签 - 人才
 */

public class ResTalentFragment extends LazyBaseFragment {

    private MyRefreshRecyclerView recyclerView;
    private TalentExpertListAdapter adapter;
    private int categoryId = 0;

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.res_expert_layout, null, false);
    }

    @Override
    protected void initData() {
        recyclerView = rootView.findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager manager = new AnimRFLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // The adapter is attached through its own initRecyclerView.
        adapter = new TalentExpertListAdapter(getActivity());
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
