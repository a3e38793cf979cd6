/*
 * Lists news items of one category in a RecyclerView, fetching pages of InformationCentreResponse
 * through the inherited refresh adapter. The category string given to the constructor is sent with
 * every request and again to the detail screen. For the "policy" category, the whole tapped item
 * is passed along as well. Rows show title, source and time, and missing values are shown as empty
 * text.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;
import com.fentavik.R;
import com.fentavik.activity.InformationDetailActivity;
import com.fentavik.protocol.data.InformationCentreResponse;
import com.fentavik.protocol.data.mode.PolicyInfor;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsListAdapter extends MyRefreshRecyclerBaseAdapter {
    /**
     * The category is sent as the newsType request parameter and as the type extra; the value
     * "policy" also makes openNewsDetail attach the item.
     */
    private String newsType;

    public NewsListAdapter(Context context, String newsType) {
        super(context, context.getString(R.string.no_data_tip));
        this.newsType = newsType;
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return InformationCentreResponse.class;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().informationListUrl;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = mInflater.inflate(R.layout.news_list_item_layout, parent, false);
        return new NewsViewHolder(contentView);
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int layoutType) {
        // Sends a fixed page size of 10 plus the category; layoutType is not used.
        params.put("pageSize", 10 + "");
        params.put("newsType", newsType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int pageIndex) {
        InformationCentreResponse informationCentreResponse = (InformationCentreResponse) response;
        if (informationCentreResponse != null) {
            // An empty list is reported the same way as a missing response, as null, so callers
            // cannot tell the two apart.
            if (informationCentreResponse.data != null && informationCentreResponse.data.size() > 0) {
                return informationCentreResponse.data;
            } else {
                return null;
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PolicyInfor policy = (PolicyInfor) mDataList.get(position);
        NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
        if (policy != null) {
            // Null or empty fields become empty text, so a recycled row shows nothing instead of
            // the previous item's value; the time below follows the same rule, written as a
            // conditional expression.
            if (!TextUtils.isEmpty(policy.title)) {
                newsViewHolder.titleText.setText(policy.title);
            } else {
                newsViewHolder.titleText.setText("");
            }
            if (!TextUtils.isEmpty(policy.source)) {
                newsViewHolder.sourceText.setText(policy.source);
            } else {
                newsViewHolder.sourceText.setText("");
            }
            newsViewHolder.timeText.setText(!TextUtils.isEmpty(policy.time) ? policy.time : "");

            // The listener captures this row's policy object, so the tap opens the item currently
            // shown.
            newsViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNewsDetail(policy);
                }
            });
        }
    }

    /*
     * 打开资讯详情
     */
    private void openNewsDetail(PolicyInfor policy) {
        Intent intent = new Intent();
        // The id is put with whatever type PolicyInfor.id has, and the type extra repeats the
        // adapter's category.
        intent.putExtra("id", policy.id);
        intent.putExtra("type", newsType);
        if ("policy".equals(newsType)) {
            // Only the "policy" category attaches the whole item; the call compiles only because
            // PolicyInfor is a type Intent extras accept, such as Serializable or Parcelable.
            intent.putExtra("com.fentavik.content", policy);
        }
        intent.setClass(mContext, InformationDetailActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Public holder for one news row, with its views looked up once at creation.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public TextView titleText;
        public TextView sourceText;
        public TextView timeText;

        public NewsViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            sourceText = (TextView) itemView.findViewById(R.id.tv_source);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
