/*
 * Shows a refreshing list of achievements through AchievementListAdapter2, filtered by industry,
 * patent type and maturity. initView inflates rootView, and initData must come after it because it
 * finds the list in rootView and builds the adapter, passing on any filters stored before then.
 * loadData starts the first load through the list's refresh. Each filter setter stores its value
 * and, once the adapter exists, scrolls to the top, updates the adapter and reloads.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fentavik.R;
import com.fentavik.adapter.AchievementListAdapter2;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 资源标签 - 成果
 */

public class AchievementListFragment extends LazyBaseFragment {

    /**
     * The filter indexes start at -1 and keep the last value set, so ResFragment can read back the
     * current selection.
     */
    private MyRefreshRecyclerView recyclerView;
    private AchievementListAdapter2 adapter;
    private int industryType = -1;
    private int patentType = -1;
    private int maturity = -1;

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.single_recyclerview, null, false);
    }

    @Override
    protected void initData() {
        recyclerView = rootView.findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager manager = new AnimRFLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        adapter = new AchievementListAdapter2(getActivity());
        // -1 means no filter chosen; the adapter's setters index code tables with the value.
        if (industryType != -1)
            adapter.setIndustryType(industryType);
        if (patentType != -1)
            adapter.setPatentType(patentType);
        if (maturity != -1)
            adapter.setMaturityType(maturity);
        // The stored filters are handed to the adapter before initRecyclerView connects it to the
        // list.
        adapter.initRecyclerView(recyclerView);
    }

    @Override
    protected void loadData() {
        // Loading starts here, not in initData, so building the views sends no request by itself.
        recyclerView.setRefresh(true);
    }

    public int getIndustryType() {
        return industryType;
    }

    public int getPatentType() {
        return patentType;
    }

    public int getMaturity() {
        return maturity;
    }

    public void refresh() {
        // recyclerView stays null until initData, so a refresh asked for earlier is dropped.
        if (recyclerView != null)
            recyclerView.refresh();
    }

    /**
     * industryType is an index into IndustryCodeTable; before initData creates the adapter only
     * the field is stored.
     */
    public void setIndustryType(int industryType) {
        this.industryType = industryType;
        // adapter and recyclerView are both set in initData, so a non-null adapter means
        // recyclerView is usable here too.
        if (adapter != null) {
            // Scrolling to position 0 first makes the reloaded, filtered list start at its first
            // row.
            recyclerView.scrollToPosition(0);
            adapter.setIndustryType(industryType);
            recyclerView.refresh();
        }
    }

    public void setPatentType(int patentType) {
        this.patentType = patentType;
        if (adapter != null) {
            recyclerView.scrollToPosition(0);
            adapter.setPatentType(patentType);
            recyclerView.refresh();
        }
    }

    public void setMaturity(int maturity) {
        this.maturity = maturity;
        if (adapter != null) {
            recyclerView.scrollToPosition(0);
            // The adapter names this setter setMaturityType, while the field here is maturity.
            adapter.setMaturityType(maturity);
            recyclerView.refresh();
        }
    }
}
