/*
 * Renders the collection categories, each cell showing an icon, the category name and how many
 * items are collected in it. Names come from the items array, and icons come from a resource
 * string array matched by position. Counts come from a map keyed by the same name text, and
 * setCountMap can replace that map at any time and redraw. Taps are forwarded as positions to an
 * optional OnItemClickListener.
 */
package com.fentavik.collect.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentavik.R;

import java.util.HashMap;

public class CollectTypeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private String[] items;
    private Context context;
    /**
     * Keyed by the category's display name; until setCountMap is called it is null, and every cell
     * shows 0.
     */
    HashMap<String, Integer> countMap;
    private String[] iconNames;
    private OnItemClickListener clickListener;
    private final int TYPE_NORMAL = 0;
    private final int TYPE_SPECIAL = 1;

    public CollectTypeAdapter(Context context, String[] items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        // Read once here; getView indexes it by position, so it needs at least as many entries as
        // items, including after setItems.
        iconNames = context.getResources().getStringArray(R.array.collect_type_icon_array);
    }

    private int getIconResId(String iconName) {
        // Finds a drawable by its resource name at runtime; getIdentifier returns 0 when no
        // drawable has that name.
        return context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCountMap(HashMap<String, Integer> countMap) {
        this.countMap = countMap;
        notifyDataSetChanged();
    }

    public void setItems(String[] data) {
        items = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        CollectTypeViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new CollectTypeViewHolder();
            convertView = inflater.inflate(R.layout.collect_type_item, parent, false);
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.ll_collect_type);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_collect_type_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_collect_type_name);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.tv_collect_type_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CollectTypeViewHolder) convertView.getTag();
        }

        String item = (String) getItem(position);

        // An empty or null name skips binding, so a recycled cell keeps its previous content and
        // click handler.
        if (!TextUtils.isEmpty(item)) {
            viewHolder.iconView.setImageResource(getIconResId(iconNames[position]));
            viewHolder.nameView.setText(item);
            // Longer names get smaller text: length 2 or less gives 14sp, 3 or 4 gives 12sp, and 5
            // or more gives 10sp, so a 4-character name is shown at 12sp.
            if (item.length() <= 2) {
                viewHolder.nameView.setTextSize(14);
            } else if (item.length() > 4) {
                viewHolder.nameView.setTextSize(10);
            } else {
                viewHolder.nameView.setTextSize(12);
            }
            // A category missing from the map, or mapped to null, shows 0.
            if (null != countMap && null != countMap.get(item)) {
                viewHolder.countView.setText("" + String.valueOf(countMap.get(item)));
            } else {
                viewHolder.countView.setText("0");
            }

            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != clickListener) {
                        // The listener gets the cell position, which indexes both items and
                        // iconNames.
                        clickListener.click(position);
                    }
                }
            });
        }

        return convertView;
    }

    private class CollectTypeViewHolder {
        private LinearLayout layout;
        private ImageView iconView;
        private TextView nameView;
        private TextView countView;
    }

    public interface OnItemClickListener {
        public void click(int position);
    }

}
