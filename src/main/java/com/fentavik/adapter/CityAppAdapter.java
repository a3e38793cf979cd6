/*
 * Feeds a ListView from a private list of CityMatchInfo rows, each shown as a logo, a channel name
 * and a channel place. setData replaces the list's contents. getView then builds or reuses a row
 * view, keeps its child views in an AppViewHolder stored as the view's tag, and fills them from
 * the item at that position.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ky.syntask.image.ImageLoader;
import com.fentavik.R;
import com.fentavik.protocol.data.mode.CityMatchInfo;

import java.util.ArrayList;

public class CityAppAdapter extends BaseAdapter {


    private Context context;
    private String logTag = CityAppAdapter.class.getSimpleName();
    /**
     * The adapter's own list. setData copies entries into it, so adding to or removing from the
     * caller's list later does not change the rows shown.
     */
    private ArrayList<CityMatchInfo> data = new ArrayList<>();
    private LayoutInflater inflater;


    public CityAppAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }


    /**
     * The list is cleared first, so passing null or an empty list leaves zero rows.
     */
    public void setData(ArrayList<CityMatchInfo> list) {
        this.data.clear();
        if (list != null) {
            this.data.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder holder;
        View view;
        // findViewById runs only for a newly inflated view; a recycled convertView already carries
        // its holder in the tag set just below.
        if (convertView == null) {
            holder = new AppViewHolder();
            view = inflater.inflate(R.layout.app_list_item_layout, parent, false);
            holder.iconView = (ImageView) view.findViewById(R.id.iv_city_app_icon);
            holder.nameView = (TextView) view.findViewById(R.id.tv_city_app_name);
            holder.addressView = (TextView) view.findViewById(R.id.tv_city_app_address);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (AppViewHolder) view.getTag();
        }
        CityMatchInfo cityAppInfo = (CityMatchInfo) getItem(position);
        // A null entry skips filling, so the view keeps whatever content it last showed.
        if (cityAppInfo != null) {
            ImageLoader.getInstance().loadImage(cityAppInfo.logo, holder.iconView);
            holder.nameView.setText(cityAppInfo.channelName);
            holder.addressView.setText(cityAppInfo.channelPlace);
        }
        return view;
    }

    private class AppViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView addressView;
    }
}
