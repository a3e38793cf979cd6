/*
 * Popup that shows a string array as a grid and highlights one selected cell. Both constructors
 * inflate single_gridview, attach a GridAdapter that reads the items array directly, and make a
 * tap on the ll_touch_view area dismiss the popup. The three-argument form sizes the window to the
 * screen height less a top bar; the two-argument form ends at the full screen size.
 * setSelectedIndex moves the highlight and redraws the cells, and setOnItemClickListener forwards
 * cell taps to the GridView.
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
import android.widget.GridView;
import android.widget.TextView;

import com.velmetia.middleplugin.widget.BasePopupWindow;
import com.fentavik.R;
import com.fentavik.utils.DisplayUtils;

public class GridDialog extends BasePopupWindow {

    View contentView;
    Context context;
    AdapterView.OnItemClickListener itemClickListener;
    private GridView gridView;
    private GridAdapter adapter;
    String[] items;
    private final int columnCount = 4; // 每行数量
    private int selectedIndex;

    public GridDialog(Context context, int topbarHeight, String[] items) {

        this.items = items;
        // A null items array returns early and leaves the view, grid and adapter unset, so the
        // popup has no content.
        if (items == null) {
            return;
        }
        this.context = context;

        contentView = View.inflate(context, R.layout.single_gridview, null);
        gridView = (GridView) contentView.findViewById(R.id.gv_single_gridview);
        adapter = new GridAdapter();
        gridView.setAdapter(adapter);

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

    public GridDialog(Context context, String[] items) {

        this.items = items;
        if (items == null) {
            return;
        }
        this.context = context;

        contentView = View.inflate(context, R.layout.single_gridview, null);
        gridView = (GridView) contentView.findViewById(R.id.gv_single_gridview);
        adapter = new GridAdapter();
        gridView.setAdapter(adapter);

        contentView.findViewById(R.id.ll_touch_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(contentView);
        if (items.length % columnCount == 0){
            setHeight(DisplayUtils.dpToPx(context, 30 + 40 * (items.length / columnCount) + 10 * (items.length / columnCount - 1)));
        } else {
            setHeight(DisplayUtils.dpToPx(context, 30 + 40 * (items.length / columnCount + 1) + 10 * (items.length / columnCount)));
        }
        setWidth(DisplayUtils.getScreenWidth(context));
        setHeight(DisplayUtils.getScreenHeight(context));
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.argb(0x63, 0, 0, 0)));
    }

    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items == null ? 0 : items.length;
        }

        @Override
        public Object getItem(int position) {
            // Positions come from the GridView and stay below getCount, so no bounds check is made
            // here.
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // Recycled cells carry their ViewHolder in the tag, so findViewById runs only when a
            // cell is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.single_textview_s12_center, parent, false);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_single_textview_s12_center);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // selectedIndex starts at 0, so the first cell is highlighted until setSelectedIndex
            // is called; an index outside the array highlights no cell.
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
     * gridView is assigned only when the constructor ran with a non-null items array, so that is a
     * precondition here.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener itemLickListener) {
        this.itemClickListener = itemLickListener;
        gridView.setOnItemClickListener(itemLickListener);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // adapter is null only when items was null.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
