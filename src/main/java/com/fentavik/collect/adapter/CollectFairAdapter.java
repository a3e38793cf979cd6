/*
 * Lists the fairs the current user has collected, with a delete action on every row. setSqlType
 * and setSelectionArgs pair up by index to select rows of type "4" for the current user id, typed
 * as FairAbsInfoNew. Binding fills the texts and counts, sizes the logo from the screen width and
 * maps eStatus to a status label and colour. The detail area opens FairDetailActivity, and delete
 * reports the row position to the host context through CollectDeleteCallbackInterface.
 */
package com.fentavik.collect.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.city.FairDetailActivity;
import com.fentavik.viewholder.BaseViewHolder;
import com.fentavik.myInterface.CollectDeleteCallbackInterface;
import com.fentavik.protocol.data.mode.FairAbsInfoNew;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.utils.LogUtil2;
import com.fentavik.view.recyclerview.RefreshRecyclerWithDeleteBaseAdapter;

public class CollectFairAdapter extends RefreshRecyclerWithDeleteBaseAdapter {

    private CollectDeleteCallbackInterface callback;
    private Context context;

    public CollectFairAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
        this.context = context;
        // The hosting context must implement CollectDeleteCallbackInterface, or this cast throws
        // ClassCastException.
        callback = (CollectDeleteCallbackInterface) context;
    }

    /**
     * Passes the fair id as a string, its name, its numeric status and the "from" flag set to
     * true.
     */
    private void openFairDetail(final FairAbsInfoNew info) {
        Intent intent = new Intent();
        intent.setClass(context, FairDetailActivity.class);
        intent.putExtra("com.fentavik.fairId", "" + info.eId);
        intent.putExtra("com.fentavik.title", info.eName);
        intent.putExtra("com.fentavik.status", info.eStatus);
        intent.putExtra("from", true);
        context.startActivity(intent);
    }

    @Override
    public Class<? extends BaseData> onGetResponseType() {
        return FairAbsInfoNew.class;
    }

    @Override
    public String[] setSelectionArgs() {
        // "4" pairs with the type column, and the current user id pairs with userId.
        return new String[]{"4", UserSession.getUserId()};
    }

    @Override
    public String[] setSqlType() {
        return new String[]{"type", "userId"};
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.fair_list_with_delete_item, parent, false);
        return new FairViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FairAbsInfoNew info = (FairAbsInfoNew) mDataList.get(position);

        FairViewHolder vh = (FairViewHolder) holder;

        if (!TextUtils.isEmpty(info.eName)) {
            vh.titleText.setText(info.eName);
        } else {
            vh.titleText.setText("");
        }

        if (!TextUtils.isEmpty(info.sponsor)) {
            vh.unitText.setText(info.sponsor);
        } else {
            vh.unitText.setText("");
        }

        vh.timeText.setText(info.eTime);

        // Appending to an empty string turns the count into text, so setText does not read the int
        // as a resource id.
        vh.joinNumText.setText("" + info.joinNum);

        ViewGroup.LayoutParams params = vh.imageView.getLayoutParams();
        // The logo is a third of the screen width with a 3:2 ratio under integer division, e.g. a
        // 1080-pixel screen gives 360 by 240.
        int width = DisplayUtils.getScreenWidth(context) / 3;
        int height = width * 2 / 3;
        params.width = width;
        params.height = height;
        vh.imageView.setLayoutParams(params);
        // The image is made visible on every bind, whatever state a recycled holder was left in.
        vh.imageView.setVisibility(View.VISIBLE);

        vh.flowersText.setText("" + info.flowerNum);

        // Logs the congratulation count under a fixed tag each time a row is bound.
        LogUtil2.log("CollectDeleteActionListAdapter",
                "info.congratulationNum = " + info.congratulationNum);
        vh.congratulationsText.setText("" + info.congratulationNum);

        ImageLoader.getInstance().loadImage(info.eLogo, vh.imageView);

        // Statuses 2 and 3 show the registration label and 4 the in-progress label, both in blue;
        // 5 shows the ended label in attached_word_color; any other value leaves the status view
        // as it was.
        switch (info.eStatus) {
            case 2: // 报名中
            case 3: // 报名中
                vh.statusText.setText(context.getResources().getString(
                        R.string.action_status_registrate));
                vh.statusText.setTextColor(context.getResources().getColor(R.color.blue));
                break;

            case 4: // 进行中
                vh.statusText.setTextColor(context.getResources().getColor(R.color.blue));
                vh.statusText.setText(context.getResources().getString(
                        R.string.action_status_starting));
                break;

            case 5: // 已结束
                vh.statusText.setTextColor(context.getResources().getColor(R.color.attached_word_color));
                vh.statusText.setText(context.getResources().getString(
                        R.string.action_status_end));
                break;

            default:
                break;
        }

        vh.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time; the host decides what to delete.
                if (callback != null) {
                    callback.deleteCallback(position);
                }
            }
        });

        vh.detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFairDetail(info);
            }
        });
    }

    /**
     * Adds the fair-specific views to the detail and delete views that BaseViewHolder provides.
     */
    private class FairViewHolder extends BaseViewHolder {
        public TextView titleText;
        public TextView timeText;
        public TextView unitText;
        public TextView joinNumText;
        public TextView flowersText;
        public TextView congratulationsText;
        public ImageView imageView;
        public TextView statusText;

        public FairViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_fair_img);
            titleText = (TextView) view.findViewById(R.id.tv_fair_title);
            timeText = (TextView) view.findViewById(R.id.tv_fair_time);
            unitText = (TextView) view.findViewById(R.id.tv_fair_unit);
            joinNumText = (TextView) view.findViewById(R.id.tv_fair_join_number);
            flowersText = (TextView) view.findViewById(R.id.tv_fair_flovers);
            congratulationsText = (TextView) view.findViewById(R.id.tv_fair_congratulations);
            statusText = (TextView) view.findViewById(R.id.tv_fair_status);
        }
    }
}
