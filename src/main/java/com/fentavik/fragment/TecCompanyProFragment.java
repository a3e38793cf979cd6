/*
 * Lists one company's products in a refreshable list. The id comes from the "companyId" argument
 * and is given to CompanyProductAdapter before the adapter is attached.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fentavik.R;
import com.fentavik.adapter.CompanyProductAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

public class TecCompanyProFragment extends LazyBaseFragment {

	private MyRefreshRecyclerView recyclerView;
	private CompanyProductAdapter adapter;
	/**
	 * The -1 remains only until initView runs, because getInt then replaces it, with 0 when the
	 * key is absent.
	 */
	private int companyId = -1;

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.tec_company_pro_layout, null, false);
		// getArguments is used without a null check, so the fragment must be created with an
		// arguments Bundle.
		companyId = getArguments().getInt("companyId");
	}

	@Override
	protected void initData() {
		recyclerView = (MyRefreshRecyclerView) rootView.findViewById(R.id.rv_com_recyclerview);
		
		AnimRFLinearLayoutManager llm = new AnimRFLinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(llm);
		adapter = new CompanyProductAdapter(getActivity());
		// The id is set before initRecyclerView, so the adapter already has it when it is
		// attached.
		adapter.setCompanyId(companyId);
		adapter.initRecyclerView(recyclerView);
	}

	@Override
	protected void loadData() {
		// Needs recyclerView from initData.
		recyclerView.setRefresh(true);
	}

}
