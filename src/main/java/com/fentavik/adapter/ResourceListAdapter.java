/*
 * Lists one of three kinds of resource in a paged, refreshable RecyclerView: achievements for type
 * 1, experts for type 2 and research institutes for type 3. The type fixes the request URL, the
 * filter parameter, the response class, the row layout and the binder. Each binder fills the row
 * and sets a tap handler that opens that kind's detail screen. All hooks switch on the same field,
 * so a type outside 1 to 3 yields a null URL, response class, list and holder.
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
import com.fentavik.activity.CollegeResearchDetailActivity;
import com.fentavik.activity.ExpertDetailActivity;
import com.fentavik.activity.ResultsAndDemandsDetailActivity;
import com.fentavik.protocol.data.AchievementListResponse;
import com.fentavik.protocol.data.ResExpertResponse;
import com.fentavik.protocol.data.ResearchInstituteResponse;
import com.fentavik.protocol.data.mode.AchievementInfo;
import com.fentavik.protocol.data.mode.ResExpertInfo;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.fentavik.viewholder.AchievementViewHolder;
import com.fentavik.viewholder.ExpertViewHolder;
import com.fentavik.viewholder.MechanismViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class ResourceListAdapter extends MyRefreshRecyclerBaseAdapter {
    private int type; // 资源
    /**
     * Sent as collegeUserId for type 1 and passed on to the research detail screen.
     */
    private String userId;
    /**
     * Used as the ID filter for types 2 and 3; type 1 filters by userId instead.
     */
    private int id;

    public ResourceListAdapter(Context context, String userId, int type, int id) {
        super(context, context.getString(R.string.no_data_tip));
        this.userId = userId;
        this.type = type;
        this.id = id;
    }

    /**
     * Empty or null texts are set to empty strings so a recycled row drops its last values; a null
     * item binds nothing.
     */
    private void bindExpert(ExpertViewHolder viewHolder, final ResExpertInfo cInfo) {
        if (cInfo != null) {
            if (!TextUtils.isEmpty(cInfo.showName)) {
                viewHolder.nameText.setText(cInfo.showName);
            } else {
                viewHolder.nameText.setText("");
            }
            if (!TextUtils.isEmpty(cInfo.subject)) {
                viewHolder.worksText.setText(cInfo.subject);
            } else {
                viewHolder.worksText.setText("");
            }
            // The address shows when either province or city is set, joined by a space, and is
            // hidden when both are empty.
            if (!TextUtils.isEmpty(cInfo.province) || !TextUtils.isEmpty(cInfo.city)) {
                viewHolder.addressText.setVisibility(View.VISIBLE);
                viewHolder.addressText.setText(cInfo.province + " " + cInfo.city);
            } else {
                viewHolder.addressText.setVisibility(View.GONE);
            }
            // Expert photos go through loadFaceImage, while institute photos below use loadImage.
            ImageLoader.getInstance().loadFaceImage(cInfo.facePhoto, viewHolder.photo);
            viewHolder.touchArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openExpertDetail(cInfo);
                }
            });
        }
    }

    private void bindResearchInstitute(MechanismViewHolder viewHolder, final ResearchInstituteResponse.ResearchInstituteInfor cInfo) {
        if (cInfo != null) {
            if (!TextUtils.isEmpty(cInfo.labName)) {
                viewHolder.titleText.setText(cInfo.labName);
            } else {
                viewHolder.titleText.setText("");
            }
            if (!TextUtils.isEmpty(cInfo.labScale)) {
                // The count gets the suffix 人 appended after the scale value.
                viewHolder.numberText.setText(cInfo.labScale + "人");
            } else {
                viewHolder.numberText.setText("");
            }
            if (!TextUtils.isEmpty(cInfo.labLevel)) {
                viewHolder.levelText.setText(cInfo.labLevel);
            } else {
                viewHolder.levelText.setText("");
            }
            if (!TextUtils.isEmpty(cInfo.labSubject)) {
                viewHolder.researchAreasText.setText(cInfo.labSubject);
            } else {
                viewHolder.researchAreasText.setText("");
            }
            ImageLoader.getInstance().loadImage(cInfo.facePhoto, viewHolder.photo);

            viewHolder.touchArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openResearchDetail(cInfo);
                }
            });
        }
    }

    private void bindAchievement(AchievementViewHolder viewHolder, final AchievementInfo cInfo) {
        if (cInfo != null) {
            if (!TextUtils.isEmpty(cInfo.title)) {
                viewHolder.titleText.setText(cInfo.title);
            } else {
                viewHolder.titleText.setText("");
            }
            if (!TextUtils.isEmpty(cInfo.maturityDesc)) {
                viewHolder.maturityText.setText(cInfo.maturityDesc);
            } else {
                viewHolder.maturityText.setText("");
            }
            if (!TextUtils.isEmpty(cInfo.patentTypeDesc)) {
                viewHolder.typeText.setText(cInfo.patentTypeDesc);
            } else {
                viewHolder.typeText.setText("");
            }
            if (!TextUtils.isEmpty(cInfo.industry)) {
                viewHolder.industryText.setText(cInfo.industry);
            } else {
                viewHolder.industryText.setText("");
            }
            viewHolder.touchArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAchievementDetail(cInfo);
                }
            });
        }
    }

    /**
     * Sends the institute id, its name and photo URL, and the adapter's userId.
     */
    private void openResearchDetail(ResearchInstituteResponse.ResearchInstituteInfor cInfo) {
        Intent intent = new Intent(mContext, CollegeResearchDetailActivity.class);
        intent.putExtra("id", cInfo.id);
        intent.putExtra("userId", userId);
        intent.putExtra("showName", cInfo.labName);
        intent.putExtra("facePhoto", cInfo.facePhoto);
        mContext.startActivity(intent);
    }

    /**
     * Sends type 1, the expert's expertUserId as id and the whole info object.
     */
    private void openExpertDetail(ResExpertInfo cInfo) {
        Intent intent = new Intent();
        intent.putExtra("type", 1);
        intent.putExtra("id", cInfo.expertUserId);
        intent.putExtra("com.fentavik.content", cInfo);
        intent.setClass(mContext, ExpertDetailActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Same extras as AchievementListAdapter sends: the id as a string, type 0 and the full item.
     */
    private void openAchievementDetail(AchievementInfo cInfo) {
        Intent intent = new Intent(mContext, ResultsAndDemandsDetailActivity.class);
        intent.putExtra("id", "" + cInfo.id);
        intent.putExtra("type", 0);
        intent.putExtra("com.fentavik.content", cInfo);
        mContext.startActivity(intent);
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> p, int pageIndex) {
        // Types 2 and 3 filter by ID, sent as the string form of id; type 1 replaces it with
        // collegeUserId. With id 7 and type 3 the request carries ID=7 and pageSize=10.
        String key = "ID";
        String keyValue = "" + id;

        if (type == 1) {
            key = "collegeUserId";
            keyValue = userId;
        }
        p.put(key, keyValue);
        p.put("pageSize", "10");
    }

    @Override
    public String onGetUrl() {
        String url = null;

        // Any other type leaves the URL null.
        switch (type) {
            case 1:
                url = ApiConfig.getInstance().collegeAchievementListUrl;
                break;
            case 2:
                url = ApiConfig.getInstance().expertListUrl;
                break;
            case 3:
                url = ApiConfig.getInstance().researchInstituteListUrl;
                break;
        }

        return url;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        Class<? extends BaseResponse> cls = null;

        switch (type) {
            case 1:
                cls = AchievementListResponse.class;
                break;
            case 2:
                cls = ResExpertResponse.class;
                break;
            case 3:
                cls = ResearchInstituteResponse.class;
                break;
        }

        return cls;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int pageIndex) {
        // Stays null when the type is unknown or no usable data came back.
        ArrayList<? extends BaseData> list = null;

        switch (type) {
            case 1:
                AchievementListResponse achievementResponse = (AchievementListResponse) response;
                // Every branch checks that data is not null, since an empty page returns null
                // instead of an empty list.
                if (achievementResponse != null && achievementResponse.data != null) {
                    list = achievementResponse.data;
                }
                break;
            case 2:
                ResExpertResponse expertResponse = (ResExpertResponse) response;
                // Experts and institutes return null for an empty list as well as a missing one,
                // while achievements pass an empty list through.
                if (expertResponse != null && expertResponse.data != null && expertResponse.data.size() != 0) {
                    list = expertResponse.data;
                }
                break;
            case 3:
                ResearchInstituteResponse researchResponse = (ResearchInstituteResponse) response;
                if (researchResponse != null && researchResponse.data != null && researchResponse.data.size() != 0) {
                    list = researchResponse.data;
                }
                break;
        }

        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // The holder depends only on type, not viewType, so one list holds a single row kind.
        switch (type) {
            case 1:
                View achievement = mInflater.inflate(R.layout.res_achievement_item_layout, parent, false);

                viewHolder = new AchievementViewHolder(achievement);
                break;
            case 2:
                View expert = mInflater.inflate(R.layout.experts_list_item, parent, false);

                viewHolder = new ExpertViewHolder(expert);
                break;
            case 3:
                View institute = mInflater.inflate(R.layout.mechanism_list_item, parent, false);

                viewHolder = new MechanismViewHolder(institute);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each item cast matches the response class chosen for the same type in onGetResponseType.
        switch (type) {
            case 1:
                AchievementViewHolder aViewHolder = (AchievementViewHolder) holder;
                AchievementInfo cInfo = (AchievementInfo) mDataList.get(position);

                bindAchievement(aViewHolder, cInfo);
                break;
            case 2:
                ExpertViewHolder eViewHolder = (ExpertViewHolder) holder;
                ResExpertInfo eInfo = (ResExpertInfo) mDataList.get(position);

                bindExpert(eViewHolder, eInfo);
                break;
            case 3:
                MechanismViewHolder mViewHolder = (MechanismViewHolder) holder;
                ResearchInstituteResponse.ResearchInstituteInfor mInfo = (ResearchInstituteResponse.ResearchInstituteInfor) mDataList.get(position);

                bindResearchInstitute(mViewHolder, mInfo);
                break;
        }
    }
}
