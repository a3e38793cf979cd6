/*
 * Recycler adapter listing locally saved offline-event entries, each with delete and detail
 * actions. setSqlType and setSelectionArgs supply paired column names and values, and
 * onGetResponseType names FairAbsInfoNew as the row type the base adapter puts in mDataList.
 * onBindViewHolder fills a row from that object. Deletion is handed to the hosting Context through
 * CollectDeleteCallbackInterface, and the detail area opens OfflineDetailActivity with the entry.
 */
package com.fentavik.adapter;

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
import com.fentavik.activity.offline.OfflineDetailActivity;
import com.fentavik.viewholder.BaseViewHolder;
import com.fentavik.myInterface.CollectDeleteCallbackInterface;
import com.fentavik.protocol.data.mode.FairAbsInfoNew;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.view.recyclerview.RefreshRecyclerWithDeleteBaseAdapter;

/**
 * 本地收藏 - 线下活动：OfflineDetailActivity 以类型 9 存入的活动摘要（FairAbsInfoNew 的 JSON），
 * 每行可打开详情或删除。
 */
public class CollectOfflineListAdapter extends RefreshRecyclerWithDeleteBaseAdapter {

    /**
     * The same object as context, cast in the constructor.
     */
    private CollectDeleteCallbackInterface callback;
    private Context context;

    public CollectOfflineListAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
        this.context = context;
        // 宿主必须实现 CollectDeleteCallbackInterface，否则这里强转失败
        callback = (CollectDeleteCallbackInterface) context;
    }

    /**
     * 打开线下活动详情：详情页从 "id" 读活动 id，从 "com.fentavik.object" 读摘要（收藏时再存它）。
     */
    private void openOfflineDetail(final FairAbsInfoNew info) {
        Intent intent = new Intent();
        intent.setClass(context, OfflineDetailActivity.class);
        // The whole object goes in as an extra, so putExtra requires FairAbsInfoNew to be
        // Serializable or Parcelable.
        intent.putExtra("id", info.eId);
        intent.putExtra("com.fentavik.object", info);
        context.startActivity(intent);
    }

    @Override
    public Class<? extends BaseData> onGetResponseType() {
        return FairAbsInfoNew.class;
    }

    /**
     * 与 setSqlType 按位置对应：类型 "9" 为线下活动收藏，只取当前用户的。
     */
    @Override
    public String[] setSelectionArgs() {
        // The user id is read at each call, so after an account switch the new id is used.
        return new String[]{"9", UserSession.getUserId()};
    }

    @Override
    public String[] setSqlType() {
        return new String[]{"type", "userId"};
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.fair_list_with_delete_item, parent, false);
        return new OfflineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // mDataList holds objects of the type given by onGetResponseType, which is why this cast
        // holds.
        final FairAbsInfoNew info = (FairAbsInfoNew) mDataList.get(position);

        OfflineViewHolder vh = (OfflineViewHolder) holder;

        // Empty text is set explicitly because holders are recycled and would otherwise keep the
        // previous row's text.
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

        // A null eTime simply shows empty text.
        vh.timeText.setText(info.eTime);
        // Concatenating with "" turns the number into text; setText with a bare int would be read
        // as a string resource id.
        vh.joinNumText.setText("" + info.joinNum);

        // 图片宽为屏宽的三分之一，宽高比 3:2
        ViewGroup.LayoutParams params = vh.imageView.getLayoutParams();
        // For example, a 1080 px screen gives width 360 and height 240.
        int width = DisplayUtils.getScreenWidth(context) / 3;
        params.width = width;
        params.height = width * 2 / 3;
        vh.imageView.setLayoutParams(params);
        vh.imageView.setVisibility(View.VISIBLE);

        vh.flowersText.setText("" + info.flowerNum);
        vh.congratulationsText.setText("" + info.congratulationNum);

        ImageLoader.getInstance().loadImage(info.eLogo, vh.imageView);

        // 状态文字取保存时的描述
        if (!TextUtils.isEmpty(info.eStatusDesc)) {
            vh.statusText.setText(info.eStatusDesc);
        } else {
            vh.statusText.setText("");
        }

        // Passes the position captured when this row was bound; the host decides what to remove.
        vh.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.deleteCallback(position);
                }
            }
        });

        vh.detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOfflineDetail(info);
            }
        });
    }

    /**
     * Holder for fair_list_with_delete_item; deleteView and detailView come from BaseViewHolder.
     */
    private class OfflineViewHolder extends BaseViewHolder {
        public TextView titleText;
        public TextView timeText;
        public TextView unitText;
        public TextView joinNumText;
        public TextView flowersText;
        public TextView congratulationsText;
        public ImageView imageView;
        public TextView statusText;

        public OfflineViewHolder(View view) {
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
