/*
 * Shows a block of text in a scrolling TextView, taken first from the "text" argument and later
 * replaceable through setText.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentavik.R;

public class ServerCompanyFragment extends LazyBaseFragment {

	private TextView contentView;
	private String text = "";
	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.server_text_layout, null, false);
		Bundle b = getArguments();
		if(null != b){
			// A missing key or no arguments leaves text as the empty string only in the
			// no-arguments case, because getString returns null for an absent key.
			text = b.getString("text");
		}
	}

	@Override
	protected void initData() {
		contentView = (TextView)rootView.findViewById(R.id.tvText);
		// Lets long text scroll inside the TextView itself.
		contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
		contentView.setText(text);
	}

	@Override
	protected void loadData() {
		contentView.setText(text);
	}

	/**
	 * Before initData, contentView is null, so the value is only stored and initData shows it
	 * later.
	 */
	public void setText(String value){
		text = value;
		if(null != contentView)
			contentView.setText(text);
	}
	

}
