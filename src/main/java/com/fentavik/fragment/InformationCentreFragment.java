/*
 * A refreshable list whose "type" argument is passed to InformationListAdapter, which sets up the
 * recycler view. loadData then puts the list into its refreshing state.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fentavik.R;
import com.fentavik.adapter.InformationListAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

public class InformationCentreFragment extends LazyBaseFragment {

    private MyRefreshRecyclerView recyclerView;

    private int type;

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.information_centre_fragment, container, false);
        // Read here because initData needs it when it creates the adapter.
        type = getArguments().getInt("type");
    }

    @Override
    protected void initData() {
        recyclerView = (MyRefreshRecyclerView) rootView.findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager layoutManager = new AnimRFLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        InformationListAdapter adapter = new InformationListAdapter(getContext(), type);
        adapter.initRecyclerView(recyclerView);
    }

    @Override
    protected void loadData() {
        // Relies on initData having already assigned recyclerView.
        recyclerView.setRefresh(true);
    }
}
