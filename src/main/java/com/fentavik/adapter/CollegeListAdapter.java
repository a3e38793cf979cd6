/*
 * Lists colleges in a paged RecyclerView, giving the base adapter the college list URL, the
 * ResCollegeBaseResponse type, the "pageIndex" key and a page size of 10. Two setters turn an
 * index into a discipline code and an education-level value from the dictionary tables. These are
 * sent as industryType and propertyType on later requests. Each row shows the college's photo,
 * name, subject, counts, province and city, and a tap opens CollegeDetailActivity with that
 * college.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;
import com.fentavik.R;
import com.fentavik.activity.CollegeDetailActivity;
import com.fentavik.dict.DisciplineTable;
import com.fentavik.dict.EducationOptions;
import com.fentavik.protocol.data.ResCollegeBaseResponse;
import com.fentavik.protocol.data.mode.CollegeInfo;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.fentavik.viewholder.CollegeViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class CollegeListAdapter extends MyRefreshRecyclerBaseAdapter {
	/**
	 * Both stay null until their setters run, and onSetRequestParams puts them into the map either
	 * way.
	 */
	private String industryType;
	private String propertyType;

	public CollegeListAdapter(Context context) {
		super(context, context.getString(R.string.no_data_tip));
	}

	/**
	 * collegeUserId goes as "id" and ID goes as "ID": two separate extras whose keys differ only
	 * in case. The whole CollegeInfo is added as well.
	 */
	private void openDetail(CollegeInfo info) {
		Intent intent = new Intent(mContext, CollegeDetailActivity.class);
		intent.putExtra("id", info.collegeUserId);
		intent.putExtra("ID", info.ID);
		intent.putExtra("com.fentavik.content", info);
		mContext.startActivity(intent);
	}

	/**
	 * secondType indexes EducationOptions.educationLevelIndexes with no bounds check, so an
	 * out-of-range value throws ArrayIndexOutOfBoundsException. setIndustryType does the same with
	 * DisciplineTable.disciplineCodes.
	 */
	public void setPropertyType(int secondType) {
		propertyType = EducationOptions.educationLevelIndexes[secondType];
	}

	public void setIndustryType(int type) {
		industryType = DisciplineTable.disciplineCodes[type];
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		final CollegeInfo info = (CollegeInfo) mDataList.get(position);
		if (info != null) {
			CollegeViewHolder collegeViewHolder = (CollegeViewHolder) viewHolder;
			collegeViewHolder.touchArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openDetail(info);
				}
			});

			ImageLoader.getInstance().loadFaceImage(info.facePhoto, collegeViewHolder.icon);
			collegeViewHolder.nameText.setText(info.collegeName);
			collegeViewHolder.researchFieldText.setText(info.subject);
			collegeViewHolder.achievementNumText.setText(info.tecNum);
			// expertNum and labNum are turned into strings with + "" first. Passing an int
			// straight to setText would pick the setText(int) overload, which looks the number up
			// as a string resource id.
			collegeViewHolder.expertNumText.setText(info.expertNum + "");
			collegeViewHolder.testNumText.setText(info.labNum + "");
			collegeViewHolder.provinceText.setText(info.province);
			collegeViewHolder.cityText.setText(info.city);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// The view is inflated with no parent, so the root element's layout_width and
		// layout_height from the XML are not applied.
		View view = mInflater.inflate(R.layout.res_college_item_layout, null, false);
		return new CollegeViewHolder(view);
	}

	@Override
	public String onGetPageParameterKey() {
		return "pageIndex";
	}

	@Override
	public Class<? extends BaseResponse> onGetResponseType() {
		return ResCollegeBaseResponse.class;
	}

	@Override
	public String onGetUrl() {
		return ApiConfig.getInstance().collegeListUrl;
	}

	@Override
	public ArrayList<? extends BaseData> onRefreshData(BaseResponse baseResponse, int pageIndex) {
		// A null response gives null. Otherwise data is returned as is, even when it is null or
		// empty.
		ResCollegeBaseResponse response = (ResCollegeBaseResponse) baseResponse;
		if (null != response) {
			return response.data;
		}
		return null;
	}

	@Override
	public void onSetRequestParams(HashMap<String, String> params, int pageIndex) {
		params.put("pageSize", "10");
		params.put("industryType", industryType);
		params.put("propertyType", propertyType);
	}
}
