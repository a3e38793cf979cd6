/*
 * Shows a paged list of a given user's achievements. Each AchievementInfo row is bound to title,
 * transfer-mode and maturity text, and a tap opens the shared results-and-demands detail screen.
 * The base adapter's hooks are overridden to name the endpoint, the response class, the page key
 * and the request parameters, and onRefreshData takes the row list out of each parsed response.
 * The user id given to the constructor stays fixed for the adapter's life and is sent with every
 * page request as personalUserId.
 */
package com.fentavik.adapter.personal;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.fentavik.R;
import com.fentavik.activity.ResultsAndDemandsDetailActivity;
import com.fentavik.protocol.data.AchievementListResponse;
import com.fentavik.protocol.data.mode.AchievementInfo;
import com.fentavik.utils.ClickUtil;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的成果Adapter
 */
public class AchievementAdapter extends MyRefreshRecyclerBaseAdapter {
    /**
     * Kept so that openDetail can start the detail activity; the same context also goes to the
     * base class together with the empty-list tip text.
     */
    private Context context;
    private LayoutInflater inflater;
    private String userId = "";

    public AchievementAdapter(Context context, String userId) {
        super(context, context.getResources().getString(R.string.no_data_tip));
        this.context = context;
        this.userId = userId;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 打开详情页
     */
    private void openDetail(int id) {
        // The id travels as a string extra, so an id of 42 is sent as "42"; type 0 is passed here,
        // where DemandAdapter passes 1 to the same activity.
        Intent intent = new Intent();
        intent.putExtra("id", "" + id);
        intent.putExtra("type", 0);
        intent.setClass(context, ResultsAndDemandsDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.personal_tec_item_layout, null, false);
        return new AchievementHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AchievementHolder achievementHolder = (AchievementHolder) holder;
        // The cast expects each list item to be an AchievementInfo, matching the data that
        // onRefreshData returns.
        final AchievementInfo info = (AchievementInfo) mDataList.get(position);
        if (null != info) {
            if (!TextUtils.isEmpty(info.title)) {
                achievementHolder.nameText.setText(info.title);
            } else {
                achievementHolder.nameText.setText("");
            }
            achievementHolder.transModeText.setText(info.patentTypeDesc);
            if (!TextUtils.isEmpty(info.maturityDesc)) {
                achievementHolder.maturityText.setText(info.maturityDesc);
            } else {
                achievementHolder.maturityText.setText("");
            }

            // A new listener is set on each bind, so a recycled holder opens the id of the row it
            // now shows; a tap for which ClickUtil.isFastClick() returns true opens nothing.
            achievementHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    openDetail(info.id);
                }
            });
        }
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int pageIndex) {
        // Unlike the card adapters, res.data is returned as it is, so an empty or null list is
        // passed on unchanged; only a null response yields null.
        AchievementListResponse res = (AchievementListResponse) response;
        if (res != null) {
            return res.data;
        }
        return null;
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return AchievementListResponse.class;
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().achievementListUrl;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int pageIndex) {
        // Page size is fixed at ten; the page number is not set here, and its key comes from
        // onGetPageParameterKey.
        params.put("pageSize", "10");
        params.put("personalUserId", userId);
    }

    private class AchievementHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView priceText;
        public TextView transModeText;
        public TextView maturityText;
        public LinearLayout itemLayout;

        public AchievementHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            nameText = (TextView) itemView.findViewById(R.id.tv_tec_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_tec_price);
            transModeText = (TextView) itemView.findViewById(R.id.tv_tran_mode);
            maturityText = (TextView) itemView.findViewById(R.id.tv_maturity);
        }
    }
}
