/*
 * Lists experts from ExpertListAdapter in a refreshable recycler view, filtered by one industry id
 * that is -1 when unset. An id set before initData is stored and passed to the adapter when it is
 * built; one set later scrolls to the top, updates the adapter and reloads.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fentavik.R;
import com.fentavik.adapter.ExpertListAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 资源标签 - 专家
 */

public class ResExpertFragment extends LazyBaseFragment {

    private MyRefreshRecyclerView recyclerView;
    private ExpertListAdapter adapter;
    private int categoryId = -1;

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.res_expert_layout, null, false);
    }

    @Override
    protected void initData() {
        recyclerView = rootView.findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager manager = new AnimRFLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        adapter = new ExpertListAdapter(getActivity());
        // A stored filter is applied before initRecyclerView, so the first load already uses it.
        if (categoryId != -1)
            adapter.selectIndustry(categoryId);
        adapter.initRecyclerView(recyclerView);
    }

    @Override
    protected void loadData() {
        recyclerView.setRefresh(true);
    }

    public int getResearchArea() {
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
     * Before the adapter exists the id is only stored for initData.
     */
    public void setResearchArea(int categoryId) {
        this.categoryId = categoryId;
        if (adapter != null) {
            recyclerView.scrollToPosition(0);
            adapter.selectIndustry(categoryId);
            recyclerView.refresh();
        }
    }
}
