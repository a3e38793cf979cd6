/*
 * Backs a list widget with an array of strings, one single-text row per label, and reuses row
 * views through a holder kept in each view's tag. setItems swaps the array without calling
 * notifyDataSetChanged.
 */
package com.velmetia.multivideo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmetia.multivideo.R;

public class SingleTextAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    private String[] labels;

    public SingleTextAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(String[] labels) {
        this.labels = labels;
    }

    @Override
    public int getCount() {
        // A null array counts as zero rows.
        return this.labels == null ? 0 : this.labels.length;
    }

    @Override
    public Object getItem(int i) {
        return this.labels[i];
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View view2;
        ViewHolder viewHolder;
        // A recycled view already carries its holder in its tag, so only new rows are inflated.
        if (view == null) {
            viewHolder = new ViewHolder();
            view2 = this.inflater.inflate(R.layout.inc_single_textview, null, false);
            viewHolder.label = (TextView) view2.findViewById(R.id.tv_select_item);
            view2.setTag(viewHolder);
        } else {
            view2 = view;
            viewHolder = (ViewHolder) view.getTag();
        }
        String str = (String) getItem(i);
        // Null or empty labels leave the row's current text untouched.
        if (!TextUtils.isEmpty(str)) {
            viewHolder.label.setText(str);
        }
        return view2;
    }

    private class ViewHolder {
        public TextView label;
    }
}
