/*
 * Lists colleges in a refreshable recycler view filtered by two ids, where -1 means no filter. A
 * filter set before initData is only stored and applied when the adapter is created. A filter set
 * afterwards scrolls to the top, updates the adapter and reloads. initView must run before
 * initData, which reads rootView, and loadData needs the recyclerView set by initData.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fentavik.R;
import com.fentavik.adapter.CollegeListAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 资源标签 - 高校
 */

public class ResCollegeFragment extends LazyBaseFragment {
    private MyRefreshRecyclerView recyclerView;
    private CollegeListAdapter adapter;
    /**
     * -1 means unset; otherwise passed to the adapter as its industry type.
     */
    private int categoryId = -1;
    private int levelId = -1;

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.res_college_layout, null, false);
    }

    @Override
    protected void initData() {
        recyclerView = rootView.findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager manager = new AnimRFLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        adapter = new CollegeListAdapter(getActivity());
        // Stored filters reach the adapter before initRecyclerView, so the first load already uses
        // them.
        if (levelId != -1)
            adapter.setPropertyType(levelId);
        if (categoryId != -1)
            adapter.setIndustryType(categoryId);
        adapter.initRecyclerView(recyclerView);
    }

    @Override
    protected void loadData() {
        recyclerView.setRefresh(true);
    }

    public int getCollegeType() {
        return levelId;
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
     * Can be called before the view exists; the id is kept and applied in initData.
     */
    public void setCollegeType(int levelId) {
        this.levelId = levelId;
        if (adapter != null) {
            recyclerView.scrollToPosition(0);
            adapter.setPropertyType(levelId);
            recyclerView.refresh();
        }
    }

    public void setResearchArea(int categoryId) {
        this.categoryId = categoryId;
        if (adapter != null) {
            recyclerView.scrollToPosition(0);
            adapter.setIndustryType(categoryId);
            recyclerView.refresh();
        }
    }
}
