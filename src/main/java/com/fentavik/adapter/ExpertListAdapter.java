/*
 * Shows a paged list of experts filtered by discipline code, using the shared ExpertViewHolder.
 * selectIndustry stores a code from DisciplineTable, which onSetRequestParams sends as
 * industryType with a page size of 10. Binding fills photo, address, name, company and research
 * subject. A tap opens a detail screen chosen by the expert's type.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;
import com.fentavik.R;
import com.fentavik.activity.ExpertDetailActivity;
import com.fentavik.dict.DisciplineTable;
import com.fentavik.protocol.data.ResExpertResponse;
import com.fentavik.protocol.data.mode.ResExpertInfo;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.fentavik.viewholder.ExpertViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description:
 *      专家列表
 */

public class ExpertListAdapter extends MyRefreshRecyclerBaseAdapter {

    /**
     * Discipline code; null until selectIndustry runs.
     */
    private String industryType;

    /**
     * pos must be a valid index into DisciplineTable.disciplineCodes, otherwise the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    public void selectIndustry(int pos) {
        industryType = DisciplineTable.disciplineCodes[pos];
    }

    public ExpertListAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
    }

    /**
     * expertType 1 opens ExpertDetailActivity; any other value looks up AskExpertDetailActivity by
     * name at run time, so renaming that class does not fail at compile time and the resulting
     * ClassNotFoundException is only printed.
     */
    private void openExpertDetail(ResExpertInfo temp) {
        Intent intent = new Intent();
        intent.putExtra("type", temp.expertType);
        intent.putExtra("id", temp.expertUserId);
        intent.putExtra("com.fentavik.content", temp);
        if (temp.expertType == 1) {
            intent.setClass(mContext, ExpertDetailActivity.class);
        } else {
            try {
                Class<?> classC = Class.forName("com.fentavik.activity.AskExpertDetailActivity");
                intent.setClass(mContext, classC);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        mContext.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every entry is a ResExpertInfo; a null entry leaves the recycled row
        // unchanged.
        final ResExpertInfo temp = (ResExpertInfo) mDataList.get(position);
        if (temp != null) {
            ExpertViewHolder viewHolder = (ExpertViewHolder) holder;
            ImageLoader.getInstance().loadFaceImage(temp.facePhoto, viewHolder.photo);
            // The address line is hidden only when both province and city are empty; e.g. province
            // "P" with an empty city shows "P ".
            if (TextUtils.isEmpty(temp.province) && TextUtils.isEmpty(temp.city)) {
                viewHolder.addressText.setVisibility(View.GONE);
            } else {
                viewHolder.addressText.setVisibility(View.VISIBLE);
                viewHolder.addressText.setText(temp.province + " " + temp.city);
            }
            viewHolder.nameText.setText(temp.showName);
            // A company name X is shown as "(X)"; an empty name clears the text so a recycled row
            // keeps nothing.
            if (!TextUtils.isEmpty(temp.companyname)) {
                viewHolder.companyNameText.setText("(" + temp.companyname + ")");
            } else {
                viewHolder.companyNameText.setText("");
            }
            // workFieldText holds the fixed research-field caption and worksText the expert's
            // subject, each set with its own colour resource on every bind.
            viewHolder.workFieldText.setText(mContext.getResources().getString(R.string.research_field));
            viewHolder.workFieldText.setTextColor(mContext.getResources().getColor(R.color.content_text_color));
            viewHolder.worksText.setTextColor(mContext.getResources().getColor(R.color.domain_word_color));
            viewHolder.worksText.setText(temp.subject);
            // The listener is replaced on every bind so the click refers to the expert now shown.
            viewHolder.touchArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openExpertDetail(temp);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.experts_list_item, null, false);
        return new ExpertViewHolder(view);
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().getexpertlist;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int pageIndex) {
        params.put("pageSize", "10");
        // Only the discipline filter and page size are added; the page number goes under the key
        // from onGetPageParameterKey.
        params.put("industryType", industryType);
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return ResExpertResponse.class;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int page) {
        // A null response yields null; otherwise the response's data list.
        ResExpertResponse r = (ResExpertResponse) response;
        if (r != null) {
            return r.data;
        }
        return null;
    }
}
