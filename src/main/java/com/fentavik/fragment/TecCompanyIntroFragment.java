/*
 * Shows a company's address, nature, size, registration time and summary from a TecCompany.
 * setCompany can run before or after the views exist. If the views are found it binds at once, and
 * otherwise loadData binds the stored company.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.protocol.data.mode.TecCompany;

public class TecCompanyIntroFragment extends LazyBaseFragment {

	private TecCompany company;
	
	private TextView addressView;
	
	private TextView memberNumView;
	
	private TextView identifyView;
	
	private TextView registTimeView;
	
	private TextView introView;
	

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.tec_company_intro, null, false);
	}

	@Override
	protected void initData() {
		addressView = (TextView)rootView.findViewById(R.id.tv_address);
		memberNumView = (TextView)rootView.findViewById(R.id.tv_member_num);
		identifyView = (TextView)rootView.findViewById(R.id.tv_identify);
		registTimeView = (TextView)rootView.findViewById(R.id.tv_regist_time);
		introView = (TextView)rootView.findViewById(R.id.tv_intro);
	}

	@Override
	protected void loadData() {
		bindCompany();
	}
	
	/**
	 * With no company the views keep their layout text.
	 */
	private void bindCompany(){
		if(company == null){
			return;
		}
		// The three parts are joined with single spaces, so "A", "B", "C" gives "A B C", and a
		// null part shows as "null".
		addressView.setText(company.province+" "+company.city+" "+company.area);
		identifyView.setText(company.nature);
		// A scale of 20 shows as "20人".
		memberNumView.setText(company.scale+"人");
		registTimeView.setText(company.regTime);
		introView.setText(company.summary);
	}
	
	/**
	 * Before initData the views are still null, so binding is left to loadData.
	 */
	public void setCompany(TecCompany company){
		this.company = company;
		if(addressView != null){
			bindCompany();
		}
	}
	
}
