/*
 * Shows dock entries in a plain list view and reuses each row's VideoItemHolder through the row
 * view's tag. setItems swaps in the caller's own list and removeItem deletes from it, and each is
 * followed by a refresh. Row taps go to an optional OnDockClickListener with the dock id and row
 * position; nothing happens when no listener is set.
 */
package com.velmetia.multivideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velmetia.multivideo.R;
import com.velmetia.multivideo.holder.VideoItemHolder;
import com.velmetia.multivideo.task.data.mode.MultiVideoInfo;
import com.ky.syntask.image.ImageLoader;

import java.util.ArrayList;

public class MultiVideoAdapter extends BaseAdapter {

    private Context context;

    /**
     * Starts empty so getCount works before setItems is called. setItems then replaces it with the
     * caller's list itself, not a copy.
     */
    private ArrayList<MultiVideoInfo> items = new ArrayList<>();
    protected LayoutInflater inflater;

    public MultiVideoAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Removes from the list passed to setItems, so that list shrinks too; position must lie
     * between 0 and getCount() - 1.
     */
    public void removeItem(int position) {
        if (items != null) {
            items.remove(position);
        }
        notifyDataSetChanged();
    }

    private OnDockClickListener dockClickListener;

    /**
     * Callback for a row tap. It receives the dock id and list position of the tapped row.
     */
    public interface OnDockClickListener {
        void onDockClick(int dockId, int position);
    }

    public void setOnDockClickListener(OnDockClickListener dockClickListener) {
        this.dockClickListener = dockClickListener;
    }

    /**
     * data must not be null, because getCount and getView read it directly.
     */
    public void setItems(ArrayList<MultiVideoInfo> data) {
        items = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        VideoItemHolder holder = null;
        // A new row view gets a holder stored in its tag, while a reused view gets its holder back
        // from the tag without looking up its views again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.multiview_item_layout, null, false);
            holder = new VideoItemHolder(context, convertView);
            convertView.setTag(holder);
        } else {
            holder = (VideoItemHolder) convertView.getTag();
        }

        final MultiVideoInfo info = items.get(position);
        if (info != null) {
            holder.nameView.setText(info.showName);
            ImageLoader.getInstance().loadFaceImage(info.facePhoto, holder.facePhoto);
            holder.titleView.setText(info.dockTitle);
            holder.timeView.setText(info.dockBeginTime);
            holder.typeView.setText(info.dockTypeDesc);
            ImageLoader.getInstance().loadImage(info.dockImg, holder.coverImage);
            // Only states 1 to 3 set an icon; any other state leaves whatever icon the reused row
            // already had.
            if (info.dockState == 1) {
                holder.statusImage.setImageResource(R.drawable.ic_video_appling);
            } else if (info.dockState == 2) {
                holder.statusImage.setImageResource(R.drawable.ic_video_ing);
            } else if (info.dockState == 3) {
                holder.statusImage.setImageResource(R.drawable.ic_video_complete);
            }

            // The dock id is copied at bind time, so a later change to info does not change the id
            // a tap reports.
            final int dockId = info.dockId;

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dockClickListener != null) {
                        dockClickListener.onDockClick(dockId, position);
                    }
                }
            });
        }

        return convertView;
    }
}
