/*
 * Gives the share-hall join screen two buttons that open ActionActivity. "Look action" passes type
 * 1 and "enter live" passes type 2. No data is loaded.
 */
package com.fentavik.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.activity.ActionActivity;

public class ShareHallJoinFragment extends LazyBaseFragment implements View.OnClickListener {
	
	private TextView lookActionView;
	private TextView enterLiveView;

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.share_hall_join_action_layout, null, false);
	}

	@Override
	protected void initData() {
		lookActionView = (TextView) rootView.findViewById(R.id.tv_look_action);
		lookActionView.setOnClickListener(this);

		enterLiveView = (TextView) rootView.findViewById(R.id.tv_enter_live);
		enterLiveView.setOnClickListener(this);

	}

	@Override
	protected void loadData() {
	}


	/**
	 * The type extra is the only input ActionActivity gets from this screen.
	 */
	private void openAction(int type) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ActionActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Clicks on any other view fall through the switch and do nothing.
		switch(v.getId()) {
		case R.id.tv_look_action:
			openAction(1);
			break;
		case R.id.tv_enter_live:
			openAction(2);
			break;
		}
	}
}
