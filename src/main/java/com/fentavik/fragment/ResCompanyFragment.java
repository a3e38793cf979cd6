/*
 * Shows a refreshable list from CompanyListAdapter filtered by a place id and a type id, where -1
 * means no filter. Setters called before initData only store the value, which initData later
 * passes to the adapter. Setters called afterwards scroll to the first row, update the adapter and
 * reload. The list loads when loadData turns on refresh, using the recyclerView that initData
 * found in the layout inflated by initView.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fentavik.R;
import com.fentavik.adapter.CompanyListAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 资源标签 - 院所企业
 */

public class ResCompanyFragment extends LazyBaseFragment {

    private MyRefreshRecyclerView recyclerView;
    private CompanyListAdapter adapter;
    /**
     * Passed to selectPlace and returned by getAreaType; -1 means unset.
     */
    private int categoryId = -1;
    private int levelId = -1;

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.single_recyclerview, null, false);
    }

    @Override
    protected void initData() {
        recyclerView = rootView.findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager manager = new AnimRFLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        adapter = new CompanyListAdapter(getActivity());
        adapter.initRecyclerView(recyclerView);
        // Stored filters are applied after initRecyclerView; the first load still waits for
        // loadData.
        if (categoryId != -1) {
            adapter.selectPlace(categoryId);
        }
        if (levelId != -1) {
            adapter.selectType(levelId);
        }
    }

    @Override
    protected void loadData() {
        recyclerView.setRefresh(true);
    }

    public int getAreaType() {
        return categoryId;
    }

    public int getCompanyType() {
        return levelId;
    }

    /**
     * Scrolls to the first row before refreshing so the new results start at the top; without an
     * adapter, the value waits for initData.
     */
    public void setAreaType(int categoryId) {
        this.categoryId = categoryId;
        if (adapter != null) {
            recyclerView.scrollToPosition(0);
            adapter.selectPlace(categoryId);
            recyclerView.refresh();
        }
    }

    public void setCompanyType(int levelId) {
        this.levelId = levelId;
        if (adapter != null) {
            recyclerView.scrollToPosition(0);
            adapter.selectType(levelId);
            recyclerView.refresh();
        }
    }

}
