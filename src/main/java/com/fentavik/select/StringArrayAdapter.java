/*
 * Lists the elements of a String array, one single_textview row per element, with the array
 * supplied through setItems.
 */
package com.fentavik.select;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentavik.R;

/**
 * @描述 string[] 适配器
 */
public class StringArrayAdapter extends BaseAdapter {

	private Context context;
	private String[] items;
	private LayoutInflater inflater;

	public StringArrayAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Only replaces the array reference. No change notification is sent from here.
	 */
	public void setItems(String[] items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// Returns 0 until setItems is given a non-null array, so the list is empty by default.
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextHolder holder;
		View view;
		// A row is inflated only when there is no view to reuse. The holder is kept in the view's
		// tag so that reused rows skip findViewById.
		if (convertView == null) {
			holder = new TextHolder();
			view = inflater.inflate(R.layout.single_textview, null, false);
			holder.textView = (TextView) view.findViewById(R.id.tv_select_item);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (TextHolder) view.getTag();
		}
		String item = (String) getItem(position);
		// An empty or null item skips setText, so a reused view keeps its earlier text.
		if (!TextUtils.isEmpty(item)) {
			holder.textView.setText(item);
		}
		return view;
	}

	private class TextHolder {
		public TextView textView;
	}
}
