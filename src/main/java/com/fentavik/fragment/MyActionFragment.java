/*
 * Shows a refreshable list of the user's actions of one kind, lazily loaded: the kind comes from
 * the "actionType" argument, the adapter is bound to the recycler view, and the first visible load
 * turns on its refresh state. A result with request code 12 and RESULT_OK refreshes the list
 * again.
 */
package com.fentavik.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fentavik.R;
import com.fentavik.adapter.project.MyActionAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

public class MyActionFragment extends LazyBaseFragment {

    private MyRefreshRecyclerView recyclerView;
    private int actionType;

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_action_fragment, container, false);
        // Arguments must be set before the view is created; a Bundle without "actionType" yields
        // 0.
        actionType = getArguments().getInt("actionType");
    }

    @Override
    protected void initData() {
        recyclerView = (MyRefreshRecyclerView) rootView.findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager rfLinearLayoutManager = new AnimRFLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(rfLinearLayoutManager);

        // The adapter receives this fragment as well as the context.
        MyActionAdapter adapter = new MyActionAdapter(getContext(), this, actionType);
        adapter.initRecyclerView(recyclerView);
    }

    @Override
    protected void loadData() {
        // Runs once per view creation through loadIfReady.
        recyclerView.setRefresh(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 12 with RESULT_OK triggers a reload; other results, including a
        // cancel, leave the list as it is.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            recyclerView.refresh();
        }
    }
}
