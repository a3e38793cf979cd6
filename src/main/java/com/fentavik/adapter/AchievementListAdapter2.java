/*
 * Lists achievements in a paged RecyclerView. The base adapter is given the achievement list URL,
 * the AchievementListResponse type, the "pageIndex" key and a page size of 10, and onRefreshData
 * hands back each response's data rows. Three setters turn a filter index into a code from the
 * dictionary tables. The stored codes go out with every later request, so a setter only affects
 * pages fetched after it runs. Each bound row shows title, maturity, patent type and industry
 * text, and a tap opens ResultsAndDemandsDetailActivity for that item.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;
import com.fentavik.R;
import com.fentavik.activity.ResultsAndDemandsDetailActivity;
import com.fentavik.dict.IndustryCodeTable;
import com.fentavik.dict.PatentTypeTable;
import com.fentavik.dict.ProductStatusTable;
import com.fentavik.protocol.data.AchievementListResponse;
import com.fentavik.protocol.data.mode.AchievementInfo;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.fentavik.viewholder.AchievementViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class AchievementListAdapter2 extends MyRefreshRecyclerBaseAdapter {

	/**
	 * These filter codes are sent as request parameters. Each stays null until its setter runs,
	 * and a null is still put into the map.
	 */
	private String industryType;
	private String patentType;
	private String maturityType;
	private String collegeUserId;

	public AchievementListAdapter2(Context context) {
		super(context, context.getString(R.string.no_data_tip));
	}

	/**
	 * The id is passed as a string and type is fixed at 0. The whole AchievementInfo travels as
	 * the content extra, so AchievementInfo has to be a type that an Intent extra accepts.
	 */
	private void openDetail(AchievementInfo info) {
		Intent intent = new Intent(mContext, ResultsAndDemandsDetailActivity.class);
		intent.putExtra("id", info.id + "");
		intent.putExtra("type", 0);
		intent.putExtra("com.fentavik.content", info);
		mContext.startActivity(intent);
	}

	/**
	 * type indexes IndustryCodeTable.sectorCodes directly, so a value outside the array throws
	 * ArrayIndexOutOfBoundsException. The two setters below behave the same way with their own
	 * tables.
	 */
	public void setIndustryType(int type) {
		industryType = IndustryCodeTable.sectorCodes[type];
	}

	public void setMaturityType(int type) {
		maturityType = ProductStatusTable.stageCodes[type];
	}

	public void setPatentType(int type) {
		patentType = PatentTypeTable.achievementTypeCodes[type];
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// A null row binds nothing and sets no click listener.
		final AchievementInfo info = (AchievementInfo) mDataList.get(position);
		if (info != null) {
			AchievementViewHolder achievementViewHolder = (AchievementViewHolder) viewHolder;
			achievementViewHolder.touchArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openDetail(info);
				}
			});

			achievementViewHolder.titleText.setText(info.title);
			achievementViewHolder.maturityText.setText(info.maturityDesc);
			achievementViewHolder.typeText.setText(info.patentTypeDesc);
			achievementViewHolder.industryText.setText(info.industry);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = mInflater.inflate(R.layout.res_achievement_item_layout, null, false);
		return new AchievementViewHolder(view);
	}

	@Override
	public String onGetPageParameterKey() {
		return "pageIndex";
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
	public ArrayList<? extends BaseData> onRefreshData(BaseResponse baseResponse, int pageIndex) {
		AchievementListResponse response = (AchievementListResponse) baseResponse;
		if (null != response) {
			return response.data;
		}
		return null;
	}

	@Override
	public void onSetRequestParams(HashMap<String, String> params, int pageIndex) {
		params.put("pageSize", "10");
		params.put("industryType", industryType);
		params.put("patentType", patentType);
		params.put("maturity", maturityType);
		params.put("collegeUserId", collegeUserId);
	}
}
