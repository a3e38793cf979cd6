/*
 * Lists demands from DemandListAdapter in a refreshable recycler view filtered by a demand type
 * and an industry type, each -1 when unset. Values set before initData are stored and applied once
 * the adapter exists. Values set later reset the scroll, update the adapter and reload. initView
 * must create rootView before initData looks up the recyclerView that loadData refreshes.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fentavik.R;
import com.fentavik.adapter.DemandListAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 资源标签 - 企业需求
 */

public class ResDemandFragment extends LazyBaseFragment {
    private MyRefreshRecyclerView recyclerView;
    private DemandListAdapter adapter;
    /**
     * Passed to selectIndustryType and returned by getIndustryType; -1 means no industry filter.
     */
    private int categoryId = -1;
    /**
     * Passed to selectDemandType and returned by getDemandType; -1 means no type filter.
     */
    private int levelId = -1;

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.res_demand_layout, null, false);
    }

    @Override
    protected void initData() {
        recyclerView = (MyRefreshRecyclerView) rootView.findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager manager = new AnimRFLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        adapter = new DemandListAdapter(getActivity());
        adapter.initRecyclerView(recyclerView);
        // Stored filters are applied after initRecyclerView, before loadData starts the first
        // refresh.
        if (levelId != -1)
            adapter.selectDemandType(levelId);
        if (categoryId != -1)
            adapter.selectIndustryType(categoryId);
    }

    @Override
    protected void loadData() {
        recyclerView.setRefresh(true);
    }

    public int getDemandType() {
        return levelId;
    }

    public int getIndustryType() {
        return categoryId;
    }

    /**
     * Does nothing until initData has set recyclerView.
     */
    public void refresh() {
        if (recyclerView != null)
            recyclerView.refresh();
    }

    /**
     * Before the adapter exists the value is only stored; afterwards the list scrolls to the top
     * and reloads with the new type.
     */
    public void setDemandType(final int levelId) {
        this.levelId = levelId;
        if (adapter != null) {
            recyclerView.scrollToPosition(0);
            adapter.selectDemandType(levelId);
            recyclerView.refresh();
        }
    }

    public void setIndustryType(int categoryId) {
        this.categoryId = categoryId;
        if (adapter != null) {
            recyclerView.scrollToPosition(0);
            adapter.selectIndustryType(categoryId);
            recyclerView.refresh();
        }
    }
}
