/*
 * Lists one category of news items in a paged, refreshable RecyclerView, chosen by an index from 0
 * to 3 into newsTypes. The same index picks the newsType sent with each request and the row
 * layout: a picture row for index 0, an icon-and-title row for the rest. It also picks the icon
 * and what is passed to the detail screen on tap. Rows bind from mDataList, with one shared click
 * handler that opens the detail screen.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;
import com.fentavik.R;
import com.fentavik.activity.InformationDetailActivity;
import com.fentavik.protocol.data.InformationCentreResponse;
import com.fentavik.protocol.data.mode.PolicyInfor;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.fentavik.viewholder.PolicyViewHolder;
import com.fentavik.viewholder.ServiceDynamicsViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class InformationListAdapter extends MyRefreshRecyclerBaseAdapter {
    /**
     * Indexed by type, so type must be 0 to 3 or the lookups throw.
     */
    private String[] newsTypes = new String[]{"service", "policy", "tec", "notice"};
    private int type; // 0服务动态，1政策，2科技信息，3公告

    public InformationListAdapter(Context context, int type) {
        super(context, context.getString(R.string.no_data_tip));
        this.type = type;
    }

    /**
     * Only policy items (type 1) carry the full PolicyInfor object; the others send just the id
     * and the type string.
     */
    private void openDetail(PolicyInfor pInfo) {
        Intent intent = new Intent();
        intent.putExtra("id", pInfo.id);
        intent.putExtra("type", newsTypes[type]);
        if (type == 1) {
            intent.putExtra("com.fentavik.content", pInfo);
        }
        intent.setClass(mContext, InformationDetailActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int pageIndex) {
        // Page size is fixed at 10, and newsType selects the category on the server.
        params.put("pageSize", "10");
        params.put("newsType", newsTypes[type]);
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().informationListUrl;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return InformationCentreResponse.class;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int pageIndex) {
        InformationCentreResponse listResponse = (InformationCentreResponse) response;

        // An empty page or a null data field returns null.
        if (listResponse != null && listResponse.data != null && listResponse.data.size() > 0) {
            return listResponse.data;
        }

        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // The holder class depends only on the adapter's type, not on viewType, so every row in
        // one list shares a layout.
        if (type == 0) {
            View serviceDynamics = mInflater.inflate(R.layout.service_dynamics_item_list, parent, false);

            viewHolder = new ServiceDynamicsViewHolder(serviceDynamics);
        } else {
            View policy = mInflater.inflate(R.layout.policy_list_item, parent, false);

            viewHolder = new PolicyViewHolder(policy);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PolicyInfor pInfo = (PolicyInfor) mDataList.get(position);

        if (type == 0) {
            ServiceDynamicsViewHolder sViewHolder = (ServiceDynamicsViewHolder) holder;

            // Empty or null titles are set to an empty string so a recycled row does not keep an
            // older title.
            if (!TextUtils.isEmpty(pInfo.title)) {
                sViewHolder.titleText.setText(pInfo.title);
            } else {
                sViewHolder.titleText.setText("");
            }

            // The divider is hidden and the title always takes three lines, so each title block
            // has the same height.
            sViewHolder.lineView.setVisibility(View.GONE);
            sViewHolder.titleText.setLines(3);

            // The source label is hidden rather than left empty when there is none.
            if (!TextUtils.isEmpty(pInfo.source)) {
                sViewHolder.mechanismText.setText(pInfo.source);
                sViewHolder.mechanismText.setVisibility(View.VISIBLE);
            } else {
                sViewHolder.mechanismText.setVisibility(View.GONE);
            }

            sViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(pInfo);
                }
            });
            // The picture is one third of the screen wide and two thirds as tall as it is wide: a
            // 1080-pixel screen gives 360 by 240.
            ViewGroup.LayoutParams lp = sViewHolder.pictureImage.getLayoutParams();
            lp.width = DisplayUtils.getScreenWidth(mContext) / 3;
            lp.height = lp.width * 2 / 3;

            sViewHolder.pictureImage.setLayoutParams(lp);

            // Without a picture URL the image is hidden.
            if (!TextUtils.isEmpty(pInfo.pics)) {
                sViewHolder.pictureImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(pInfo.pics, sViewHolder.pictureImage);
            } else {
                sViewHolder.pictureImage.setVisibility(View.GONE);
            }
        } else {
            PolicyViewHolder pViewHolder = (PolicyViewHolder) holder;

            pViewHolder.titleText.setText(pInfo.title);
            // Time is not shown in these rows.
            pViewHolder.timeText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(pInfo.source)) {
                pViewHolder.agencyNameText.setText(pInfo.source);
            } else {
                pViewHolder.agencyNameText.setText("");
            }

            Resources res = mContext.getResources();
            Drawable dr = null;

            // Only types 1 to 3 reach here; type 1 gets the policy icon, type 2 the information
            // icon and type 3 the announcement icon.
            if (type == 1) {
                dr = res.getDrawable(R.drawable.ic_policy_icon);
            } else if (type == 2) {
                dr = res.getDrawable(R.drawable.ic_information_icon);
            } else {
                dr = res.getDrawable(R.drawable.ic_announcement);
            }

            // setCompoundDrawables uses the drawable's bounds, so they are set first to its own
            // minimum size.
            dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
            pViewHolder.titleText.setCompoundDrawables(dr, null, null, null);
            // The gap between icon and title is 10 pixels.
            pViewHolder.titleText.setCompoundDrawablePadding(10);

            pViewHolder.touchArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(pInfo);
                }
            });
        }
    }
}
