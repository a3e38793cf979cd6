/*
 * Pages through a dock order list chosen by a type value, binds each row into a VideoItemHolder
 * and opens the detail screen on tap. With type 1, each row also shows its audit state and an edit
 * control, and taps on that control go to an OnAuditClickListener with the row position.
 * setPendingUpdate lets a caller hand in changed data for one dock. The next bind of a row with
 * that dock id copies the fields into that row and clears the update, so the change appears only
 * once that row is bound again. getInfo returns the row object at a position.
 */
package com.velmetia.multivideo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.velmetia.middleplugin.utils.ToastUtils;
import com.velmetia.multivideo.R;
import com.velmetia.multivideo.activity.MultiVideoDetailActivity;
import com.velmetia.multivideo.holder.VideoItemHolder;
import com.velmetia.multivideo.task.data.MyMultiVideoRsponse;
import com.velmetia.multivideo.task.data.mode.MultiVideoInfo;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MyMultiVideoAdapter extends BasePageAdapter {
    /**
     * Sent as the type request parameter. A value of 1 also turns on the audit-state display in
     * onBindViewHolder.
     */
    private int type = 1;
    private Fragment fragment;
    private OnAuditClickListener auditClickListener;
    /**
     * Holds at most one update, which the first bind of a row with the same dockId consumes and
     * clears.
     */
    private MultiVideoInfo pendingUpdate;

    public MyMultiVideoAdapter(Context context, int type, String noDataTip, Fragment fragment) {
        super(context, noDataTip);
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> baseParams, int resultCode) {
        baseParams.put("pageSize", "" + 10);
        baseParams.put("type", "" + type);
    }

    /**
     * With no network only a toast is shown. Otherwise MultiVideoDetailActivity starts with the
     * dock id as an int extra under "com.fentavik.int".
     */
    private void openDetail(int orderId, int position) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, R.string.net_no_work);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, MultiVideoDetailActivity.class);
        intent.putExtra("com.fentavik.int", orderId);
        context.startActivity(intent);
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().__myDockOrderListUrl;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return MyMultiVideoRsponse.class;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse baseResponse, int currentPage) {
        // A null response gives null; otherwise its data list is returned as it is.
        MyMultiVideoRsponse response = (MyMultiVideoRsponse) baseResponse;
        if (response != null) {
            return response.data;
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new VideoItemHolder(context, inflater.inflate(R.layout.multiview_item_layout, null, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final VideoItemHolder holder = (VideoItemHolder) viewHolder;
        final MultiVideoInfo info = (MultiVideoInfo) data.get(position);
        if (info != null) {
            // Apply a pending update for the same dock once, then clear it
            if (pendingUpdate != null && (pendingUpdate.dockId == info.dockId)) {
                // Fields are copied into the existing row object rather than replacing it, so any
                // other reference to that object, such as one from getInfo, sees the new values.
                // If no row with that dockId is bound, the update stays pending.
                info.dockId = pendingUpdate.dockId;
                info.createTime = pendingUpdate.createTime;
                info.dockBeginTime = pendingUpdate.dockBeginTime;
                info.dockContent = pendingUpdate.dockContent;
                info.dockEndTime = pendingUpdate.dockEndTime;
                info.dockImg = pendingUpdate.dockImg;
                info.dockState = pendingUpdate.dockState;
                info.dockStateDesc = pendingUpdate.dockStateDesc;
                info.dockStateOrder = pendingUpdate.dockStateOrder;
                info.facePhoto = pendingUpdate.facePhoto;
                info.dockType = pendingUpdate.dockType;
                info.dockTypeDesc = pendingUpdate.dockTypeDesc;
                info.showName = pendingUpdate.showName;
                info.userId = pendingUpdate.userId;
                info.dockTitle = pendingUpdate.dockTitle;
                info.dockState = pendingUpdate.dockState;
                info.isValid = pendingUpdate.isValid;
                info.top = pendingUpdate.top;
                info.auditState = pendingUpdate.auditState;
                data.set(position, info);
                pendingUpdate = null;
            }

            holder.nameView.setText(info.showName);
            ImageLoader.getInstance().loadFaceImage(info.facePhoto, holder.facePhoto);
            holder.titleView.setText(info.dockTitle);
            holder.timeView.setText(info.dockBeginTime);
            holder.typeView.setText(info.dockTypeDesc);
            // Audit state 1 shows a gray pending label with edit visible. State 2 shows an
            // approved label in the theme color with the state icon and no edit. State 3 shows a
            // red rejected label with edit visible. Other values leave the reused holder's views
            // as they were.
            if (type == 1) {
                if (info.auditState == 1) {
                    holder.editView.setVisibility(View.VISIBLE);
                    holder.stateView.setTextColor(context.getResources().getColor(R.color.content_text_gray));
                    holder.stateView.setText("待审核");
                    holder.stateView.setVisibility(View.VISIBLE);
                    holder.statusImage.setVisibility(View.GONE);
                } else if (info.auditState == 2) {
                    holder.editView.setVisibility(View.GONE);
                    holder.stateView.setTextColor(context.getResources().getColor(R.color.theme_color));
                    holder.stateView.setText("审核通过");

                    holder.stateView.setVisibility(View.VISIBLE);
                    holder.statusImage.setVisibility(View.VISIBLE);
                } else if (info.auditState == 3) {
                    holder.editView.setVisibility(View.VISIBLE);
                    holder.stateView.setTextColor(context.getResources().getColor(R.color.red));
                    holder.stateView.setText("审核不通过");
                    holder.stateView.setVisibility(View.VISIBLE);
                    holder.statusImage.setVisibility(View.GONE);
                }

                // The listener passes the position from bind time, so a caller can pair
                // onAuditClick with getInfo to reach the row's data.
                holder.editView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (auditClickListener != null) {
                            auditClickListener.onAuditClick(position);
                        }
                    }
                });
            }
            ImageLoader.getInstance().loadImage(info.dockImg, holder.coverImage);
            // This runs for every type, so the icon is set even when type 1 has hidden it for
            // audit states 1 and 3.
            if (info.dockState == 1) {
                holder.statusImage.setImageResource(R.drawable.ic_video_appling);
            } else if (info.dockState == 2) {
                holder.statusImage.setImageResource(R.drawable.ic_video_ing);
            } else if (info.dockState == 3) {
                holder.statusImage.setImageResource(R.drawable.ic_video_complete);
            }

            final int dockId = info.dockId;
            // The dock id is copied at bind time and passed to openDetail together with the row
            // position.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(dockId, position);
                }
            });
        }
    }

    /**
     * Casts without checking; position must be a valid index into the loaded rows.
     */
    public MultiVideoInfo getInfo(int position) {
        return (MultiVideoInfo) data.get(position);
    }

    public interface OnAuditClickListener {
        void onAuditClick(int position);
    }

    public void setAuditClickListener(OnAuditClickListener auditClickListener) {
        this.auditClickListener = auditClickListener;
    }

    public void setPendingUpdate(MultiVideoInfo pendingUpdate) {
        this.pendingUpdate = pendingUpdate;
    }
}
