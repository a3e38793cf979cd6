/*
 * Shows the experts of one fair in a paged RecyclerView, each row giving photo, name, unit and
 * subject, with a tap opening ActionRequireDetailActivity for that expert. The fair id goes into
 * every list request as eId, and it is forwarded to the detail screen together with status and
 * title. The base class's hooks supply the expert list endpoint, ExpertListResponse as the parsed
 * type and the response data as rows. ExpertViewHolder caches each inflated row's views.
 */
package com.fentavik.adapter.project;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.keyiimageview.CircleImageView;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;
import com.fentavik.R;
import com.fentavik.activity.action.ActionRequireDetailActivity;
import com.fentavik.protocol.data.ExpertListResponse;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 专家列表展示
 */
public class ExpertListAdapter extends MyRefreshRecyclerBaseAdapter {

	private String fairId;
	/**
	 * Starts empty, but the constructor overwrites it with whatever is passed, including null.
	 */
	private String title = "";
	private int status;
	/**
	 * Created from the constructor's context and used for every row in onCreateViewHolder.
	 */
	private final LayoutInflater inflater;

	public ExpertListAdapter(Context mContext, String fairId, int status, String title) {
		super(mContext, mContext.getString(R.string.no_data_tip));
		this.fairId = fairId;
		this.status = status;
		this.title = title;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * 跳转到专家详情
	 */
	private void openExpertDetail(ExpertListResponse.ExpertList expertList) {
		Intent intent = new Intent();
		intent.putExtra("com.fentavik.fairId", fairId);
		// userId arrives as a string and must be a decimal integer; parseInt throws
		// NumberFormatException on a null, empty or non-numeric value when the row is tapped.
		intent.putExtra("com.fentavik.int", Integer.parseInt(expertList.userId));
		intent.putExtra("com.fentavik.status", status);
		intent.putExtra("com.fentavik.title", title);
		// Every expert row sends the fixed type value 3 to the detail screen.
		intent.putExtra("type", 3);
		intent.setClass(mContext, ActionRequireDetailActivity.class);
		mContext.startActivity(intent);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Rows are expected to be ExpertList entries, as onRefreshData supplies.
		final ExpertListResponse.ExpertList expertInfo = (ExpertListResponse.ExpertList) mDataList.get(position);
		ExpertViewHolder viewHolder = (ExpertViewHolder) holder;
		if (expertInfo != null) {
			if (!TextUtils.isEmpty(expertInfo.showName)) {
				viewHolder.nameView.setText(expertInfo.showName);
			} else {
				viewHolder.nameView.setText("");
			}
			ImageLoader.getInstance().loadFaceImage(expertInfo.facePhoto, viewHolder.photo);
			if (!TextUtils.isEmpty(expertInfo.unit)) {
				viewHolder.collegeView.setText(expertInfo.unit);
			} else {
				viewHolder.collegeView.setText("");
			}
			// Follows the same empty-to-blank rule as the name and unit above, written as a
			// conditional expression.
			viewHolder.specialtyView.setText(TextUtils.isEmpty(expertInfo.subject) ? "" : expertInfo.subject);
			// Set on every bind so a recycled row opens the expert it currently shows.
			viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openExpertDetail(expertInfo);
				}
			});
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing parent with attachToRoot false lets the item's XML root get layout parameters
		// suited to the RecyclerView, while attaching the view is left to the RecyclerView.
		View view = inflater.inflate(R.layout.action_expert_list_item, parent, false);
		ExpertViewHolder viewHolder = new ExpertViewHolder(view);
		return viewHolder;
	}

	@Override
	public String onGetPageParameterKey() {
		return "pageIndex";
	}

	@Override
	public Class<? extends BaseResponse> onGetResponseType() {
		return ExpertListResponse.class;
	}

	@Override
	public String onGetUrl() {
		return ApiConfig.getInstance().expertListUrl;
	}

	@Override
	public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int pageIndex) {
		ArrayList<ExpertListResponse.ExpertList> data = null;
		ExpertListResponse expertListResponse = (ExpertListResponse) response;
		// An empty list is returned as null, so an empty page, a missing response and a response
		// whose data is null look the same to the base adapter.
		if (expertListResponse != null && expertListResponse.data != null && expertListResponse.data.size() != 0) {
			data = expertListResponse.data;
		}
		return data;
	}

	@Override
	public void onSetRequestParams(HashMap<String, String> requestMap, int pageIndex) {
		requestMap.put("pageSize", "10");
		// Only the page size and the fair id filter this list; no keyword or region is sent.
		requestMap.put("eId", fairId);
	}

	/**
	 * Looks up the five row views once when the holder is created, so binding only sets text,
	 * image and listener.
	 */
	public class ExpertViewHolder extends RecyclerView.ViewHolder {
		private LinearLayout itemLayout;
		private CircleImageView photo;
		private TextView nameView;
		private TextView collegeView;
		private TextView specialtyView;

		public ExpertViewHolder(View itemView) {
			super(itemView);
			itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_action_expert_item);
			photo = (CircleImageView) itemView.findViewById(R.id.cv_action_expert_item_photo);
			nameView = (TextView) itemView.findViewById(R.id.tv_action_expert_item_name);
			collegeView = (TextView) itemView.findViewById(R.id.tv_action_expert_item_college);
			specialtyView = (TextView) itemView.findViewById(R.id.tv_action_expert_item_specialty);
		}
	}


}
