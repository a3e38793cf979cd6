/*
 * Shows a service company's contact name, phone, size, registration time, specialty and summary
 * from a TecServerCompanyDetail. The detail can arrive before or after the view exists. setDetail
 * stores it and binds at once if rootView is inflated, and otherwise initData binds it. loadData
 * does nothing.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.protocol.data.mode.TecServerCompanyDetail;

public class ServerCompanyIntroFragment extends LazyBaseFragment {

	private TecServerCompanyDetail detail;

	private TextView contactView;

	private TextView phoneView;

	private TextView scaleView;

	private TextView registTimeView;

	private TextView goodAtView;

	private TextView introView;

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.server_company_intro_layout, null, false);
	}

	@Override
	protected void initData() {
		contactView = (TextView) rootView.findViewById(R.id.tv_contact);
		phoneView = (TextView) rootView.findViewById(R.id.tv_phone);
		scaleView = (TextView) rootView.findViewById(R.id.tv_scale);
		registTimeView = (TextView) rootView.findViewById(R.id.tv_regist_time);
		goodAtView = (TextView) rootView.findViewById(R.id.tv_good_at);
		introView = (TextView) rootView.findViewById(R.id.tv_intro);
		bindDetail();
	}

	@Override
	protected void loadData() {
	}

	/**
	 * Looks the views up again on each call, so the method only needs rootView and not the fields
	 * that initData fills.
	 */
	private void bindDetail() {
		contactView = (TextView) rootView.findViewById(R.id.tv_contact);
		phoneView = (TextView) rootView.findViewById(R.id.tv_phone);
		scaleView = (TextView) rootView.findViewById(R.id.tv_scale);
		registTimeView = (TextView) rootView.findViewById(R.id.tv_regist_time);
		goodAtView = (TextView) rootView.findViewById(R.id.tv_good_at);
		introView = (TextView) rootView.findViewById(R.id.tv_intro);

		// With no detail the views keep their layout text.
		if (detail == null) {
			return;
		}
		contactView.setText(detail.contactName);
		phoneView.setText(detail.contactMobile);
		// The size gets the suffix "人", so a scale of 50 shows as "50人".
		scaleView.setText(detail.scale+"人");
		registTimeView.setText(detail.regTime);
		goodAtView.setText(detail.subject);
		introView.setText(detail.summary);

	}

	/**
	 * Before initView has inflated rootView the detail is only stored; initData binds it.
	 */
	public void setDetail(TecServerCompanyDetail detail) {
		this.detail = detail;
		if (rootView != null) {
			bindDetail();
		}
	}
}
