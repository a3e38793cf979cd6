/*
 * Lists the demands of one user: the user id comes from the fragment arguments and is handed to
 * DemandAdapter, which binds itself to the refreshable list, and loadData then turns on refresh.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fentavik.R;
import com.fentavik.adapter.personal.DemandAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

public class PersonalDemandFragment extends LazyBaseFragment {
    private MyRefreshRecyclerView recyclerView;

    private DemandAdapter adapter = null;

    private String userId = "";

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created with an arguments Bundle; if the userId key is missing, the
        // id stays an empty string.
        Bundle bundle = getArguments();
        userId = bundle.getString("userId", "");
        rootView = inflater.inflate(R.layout.personal_tec_fragment_layout, null, false);
    }

    @Override
    protected void initData() {
        recyclerView = (MyRefreshRecyclerView) rootView.findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager linearLayoutManager = new AnimRFLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        // userId is read in initView, so initView must run before this.
        adapter = new DemandAdapter(getActivity(), userId);
        adapter.initRecyclerView(recyclerView);
    }

    @Override
    protected void loadData() {
        recyclerView.setRefresh(true);
    }

}
