/*
 * Lists the products of one service company in a refreshable list. The company id comes from the
 * "id" argument and is handed to ServerProductAdapter when initData builds it.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fentavik.R;
import com.fentavik.adapter.ServerProductAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

public class ServerCompanyProFragment extends LazyBaseFragment {

	private MyRefreshRecyclerView recyclerView;
	private ServerProductAdapter  adapter;
	private int targetId;
	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.single_recyclerview, null, false);
		Bundle b = getArguments();
		if(null != b){
			// getInt returns 0 when the key is absent, and targetId stays 0 when there are no
			// arguments.
			targetId = b.getInt("id");
		}
	}

	@Override
	protected void initData() {
		
		recyclerView = (MyRefreshRecyclerView) rootView.findViewById(R.id.rv_com_recyclerview);
		// targetId is read here once, so it must be set by initView before this runs.
		adapter = new ServerProductAdapter(getActivity(), targetId);
		AnimRFLinearLayoutManager llm = new AnimRFLinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(llm);
		adapter.initRecyclerView(recyclerView);

	}

	@Override
	protected void loadData() {
		// Needs recyclerView from initData.
		recyclerView.setRefresh(true);
	}

}
