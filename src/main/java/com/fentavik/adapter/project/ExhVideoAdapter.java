/*
 * Feeds a list widget with an event's video dock entries, one row per entry with an image, title,
 * start time and count. setDockList swaps in a new list and redraws. Tapping a row opens the video
 * detail screen for that dock id, but only when the network is available.
 */
package com.fentavik.adapter.project;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.utils.ToastUtils;
import com.velmetia.multivideo.activity.MultiVideoDetailActivity;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.utils.NetworkUtil;
import com.fentavik.R;
import com.fentavik.protocol.data.mode.ExhVideoDockInfo;

import java.util.ArrayList;

public class ExhVideoAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ExhVideoDockInfo> dockList = new ArrayList<>();
    private LayoutInflater inflater;

    public ExhVideoAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the given list itself rather than a copy; it must not be null, because getCount calls
     * size on it.
     */
    public void setDockList(ArrayList<ExhVideoDockInfo> list) {
        this.dockList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.dockList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.dockList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExhVideoViewHolder holder;
        // On first use the row is inflated and its views are cached in a holder. Recycled rows
        // reuse the holder from the tag, so every field below must be set on each bind, or a row
        // shows the previous entry's data.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.fair_video_dock_list_item_layout, null, false);
            holder = new ExhVideoViewHolder();
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.num = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else {
            holder = (ExhVideoViewHolder) convertView.getTag();
        }
        final ExhVideoDockInfo info = this.dockList.get(position);
        if (info != null) {
            if (!TextUtils.isEmpty(info.dockImg)) {
                ImageLoader.getInstance().loadImage(info.dockImg, holder.image);
            } else {
                // A fallback image shows when the entry has no image URL.
                holder.image.setImageResource(R.drawable.img_down_fail);
            }
            if (!TextUtils.isEmpty(info.dockTitle)) {
                holder.title.setText(info.dockTitle);
            } else {
                holder.title.setText("");
            }
            if (!TextUtils.isEmpty(info.dockBeginTime)) {
                holder.time.setText(info.dockBeginTime);
            } else {
                holder.time.setText("");
            }
            // The count is a number, so string concatenation turns it into text.
            holder.num.setText("" + info.dockNum);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExhVideoAdapter.this.openVideoDetail(info.dockId);
                }
            });
        }
        return convertView;
    }

    private void openVideoDetail(int dockId) {
        // Without a connection only a toast is shown and nothing is started.
        if (!NetworkUtil.isNetworkAvailable(this.context)) {
            ToastUtils.showToast(this.context, R.string.net_no_work);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this.context, MultiVideoDetailActivity.class);
        // The dock id is passed as an int extra for the detail screen.
        intent.putExtra("com.fentavik.int", dockId);
        this.context.startActivity(intent);
    }

    private class ExhVideoViewHolder {
        public ImageView image;
        public LinearLayout itemLayout;
        public TextView num;
        public TextView time;
        public TextView title;

        private ExhVideoViewHolder() {
        }
    }
}
