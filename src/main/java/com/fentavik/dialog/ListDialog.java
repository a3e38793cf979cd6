/*
 * Popup that shows a string array as a single-column list and highlights one selected row. The
 * constructor inflates the layout, attaches a ListAdapter that reads the items array directly, and
 * makes a tap on the ll_touch_view area dismiss the popup. setSelectedIndex changes the highlight
 * and refreshes the rows, and setOnItemClickListener passes row taps straight to the ListView.
 */
package com.fentavik.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velmetia.middleplugin.widget.BasePopupWindow;
import com.fentavik.R;
import com.fentavik.utils.DisplayUtils;

public class ListDialog extends BasePopupWindow {

    View contentView;
    Context context;
    AdapterView.OnItemClickListener itemClickListener;
    private ListView listView;
    private ListAdapter adapter;
    String[] items;
    private int selectedIndex;

    public ListDialog(Context context, int topbarHeight, String[] items) {

        this.items = items;
        // A null items array returns early and leaves the view, list and adapter unset, so the
        // popup has no content.
        if (items == null) {
            return;
        }
        this.context = context;

        contentView = View.inflate(context, R.layout.single_listview, null);
        listView = (ListView) contentView.findViewById(R.id.comListView);
        listView.setBackgroundColor(this.context.getResources().getColor(R.color.white));
        adapter = new ListAdapter();
        listView.setAdapter(adapter);

        contentView.findViewById(R.id.ll_touch_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(contentView);
        setWidth(DisplayUtils.getScreenWidth(context));
        // Height is the screen height less dpToPx(topbarHeight). For example, a 1920-pixel screen
        // with a bar that converts to 144 pixels gives 1776.
        setHeight(DisplayUtils.getScreenHeight(context) - DisplayUtils.dpToPx(topbarHeight));
        setFocusable(true);
        // Focusable lets the popup take key input, and outside-touchable lets a touch outside the
        // window dismiss it.
        setOutsideTouchable(true);
        // An alpha of 0x63 is 99 of 255, so the area behind is covered by black at about 39
        // percent opacity.
        setBackgroundDrawable(new ColorDrawable(Color.argb(0x63, 0, 0, 0)));
    }

    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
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

            ViewHolder viewHolder;
            // Recycled rows carry their ViewHolder in the tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.single_textview_s12_center, parent, false);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_single_textview_s12_center);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // selectedIndex starts at 0, so the first row is highlighted until setSelectedIndex is
            // called; an index outside the array highlights no row.
            if (selectedIndex == position) {
                viewHolder.textView.setTextColor(context.getResources().getColor(R.color.theme_color));
            } else {
                viewHolder.textView.setTextColor(context.getResources().getColor(R.color.black_light));
            }
            String itemStr = (String) getItem(position);
            viewHolder.textView.setText(itemStr);

            return convertView;
        }

    }

    private class ViewHolder {
        TextView textView;
    }

    /**
     * listView is assigned only when the constructor ran with a non-null items array, so that is a
     * precondition here.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener itemLickListener) {
        this.itemClickListener = itemLickListener;
        listView.setOnItemClickListener(itemLickListener);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // adapter is null only when items was null.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
