/*
 * Lists fairs in a paged RecyclerView through a private FairViewHolder that caches each row's
 * views. The base adapter gets the fair list URL, the FairAllSigningResponse type and the
 * "pageIndex" key. Its request parameters ask for all fairs, ten per page, and add the search
 * keyword when one is set. Binding fills the title, sponsor, time and counts, sizes the logo from
 * the screen width and colours the status by eStatus. A tap opens FairDetailActivity with the
 * fair's id, name and status.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;
import com.fentavik.R;
import com.fentavik.activity.city.FairDetailActivity;
import com.fentavik.protocol.data.FairAllSigningResponse;
import com.fentavik.protocol.data.mode.FairAbsInfoNew;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class FairListAdapter3 extends MyRefreshRecyclerBaseAdapter {
	public FairListAdapter3(Context context) {
		super(context, context.getString(R.string.no_data_tip));
	}

	/**
	 * Looks up each child view once, when a row view is created, so binding only has to set
	 * values.
	 */
	private class FairViewHolder extends RecyclerView.ViewHolder {
		public ImageView logo;
		public TextView title;
		public TextView time;
		public TextView unit;
		public TextView joinNumber;
		public TextView flowerNumber;
		public TextView congratulationNumber;
		public TextView status;
		public RelativeLayout itemLayout;

		public FairViewHolder(View view) {
			super(view);
			logo = (ImageView) view.findViewById(R.id.iv_fair_img);
			title = (TextView) view.findViewById(R.id.tv_fair_title);
			time = (TextView) view.findViewById(R.id.tv_fair_time);
			unit = (TextView) view.findViewById(R.id.tv_fair_unit);
			joinNumber = (TextView) view.findViewById(R.id.tv_fair_join_number);
			flowerNumber = (TextView) view.findViewById(R.id.tv_fair_flovers);
			congratulationNumber = (TextView) view.findViewById(R.id.tv_fair_congratulations);
			status = (TextView) view.findViewById(R.id.tv_fair_status);
			itemLayout = (RelativeLayout) view.findViewById(R.id.touch_helper_item);
		}
	}

	/**
	 * eId is sent as a string, but eStatus goes as whatever type the field has. FairDetailActivity
	 * has to read it back with the matching getter.
	 */
	private void openFairDetail(FairAbsInfoNew fain) {
		Intent intent = new Intent();
		intent.setClass(mContext, FairDetailActivity.class);
		intent.putExtra("com.fentavik.fairId", fain.eId + "");
		intent.putExtra("com.fentavik.title", fain.eName);
		intent.putExtra("com.fentavik.status", fain.eStatus);
		mContext.startActivity(intent);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		final FairAbsInfoNew info = (FairAbsInfoNew) mDataList.get(position);

		if (info == null) {
			return;
		}
		FairViewHolder fairViewHolder = (FairViewHolder) viewHolder;
		// An empty or null name or sponsor is written as "", so a recycled row does not keep the
		// previous fair's text.
		if (!TextUtils.isEmpty(info.eName)) {
			fairViewHolder.title.setText(info.eName);
		} else {
			fairViewHolder.title.setText("");
		}
		if (!TextUtils.isEmpty(info.sponsor)) {
			fairViewHolder.unit.setText(info.sponsor);
		} else {
			fairViewHolder.unit.setText("");
		}
		fairViewHolder.time.setText(info.eTime);
		fairViewHolder.joinNumber.setText(info.joinNum + "");
		// logo is a third of the screen wide, at a 3:2 aspect ratio
		ViewGroup.LayoutParams params = fairViewHolder.logo.getLayoutParams();
		// For example, a 1080 px wide screen gives a 360 px logo that is 240 px high. Integer
		// division drops any remainder.
		params.width = DisplayUtils.getScreenWidth(mContext) / 3;
		params.height = params.width * 2 / 3;
		fairViewHolder.logo.setLayoutParams(params);
		fairViewHolder.logo.setVisibility(View.VISIBLE);
		fairViewHolder.flowerNumber.setText(info.flowerNum + "");
		fairViewHolder.congratulationNumber.setText(info.congratulationNum + "");

		ImageLoader.getInstance().loadImage(info.eLogo, fairViewHolder.logo);
		// Statuses 2 and 3 both show the registration text in blue, 4 shows the starting text in
		// blue, and 5 shows the end text in attached_word_color. Any other value leaves the status
		// view's text and colour as they were.
		switch (info.eStatus) {
			case 2:
			case 3:
				fairViewHolder.status.setText(mContext.getResources().getString(R.string.action_status_registrate));
				fairViewHolder.status.setTextColor(mContext.getResources().getColor(R.color.blue));
				break;
			case 4:
				fairViewHolder.status.setTextColor(mContext.getResources().getColor(R.color.blue));
				fairViewHolder.status.setText(mContext.getResources().getString(R.string.action_status_starting));
				break;
			case 5:
				fairViewHolder.status.setTextColor(mContext.getResources().getColor(R.color.attached_word_color));
				fairViewHolder.status.setText(mContext.getResources().getString(R.string.action_status_end));
				break;
			default:
				break;
		}

		// The listener is set on each bind and replaces the one from the holder's previous item,
		// so a tap opens the fair now shown.
		fairViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFairDetail(info);
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// The view is inflated against the RecyclerView without attaching, so the layout's own
		// size attributes apply.
		View view = mInflater.inflate(R.layout.fair_lv_item, viewGroup, false);
		return new FairViewHolder(view);
	}

	@Override
	public String onGetPageParameterKey() {
		return "pageIndex";
	}

	@Override
	public Class<? extends BaseResponse> onGetResponseType() {
		return FairAllSigningResponse.class;
	}

	@Override
	public String onGetUrl() {
		return ApiConfig.getInstance().fairListUrl;
	}

	@Override
	public ArrayList<? extends BaseData> onRefreshData(BaseResponse baseResponse, int pageIndex) {
		FairAllSigningResponse response = (FairAllSigningResponse) baseResponse;
		// An empty page, or one whose data is null, is returned as null rather than an empty list.
		if (null != response && null != response.data && (0 != response.data.size())) {
			return response.data;
		}
		return null;
	}

	@Override
	public void onSetRequestParams(HashMap<String, String> params, int pageIndex) {
		// searchKey is inherited. The keyword parameter is left out when it is null or empty.
		if (!TextUtils.isEmpty(searchKey)) {
			params.put("keyword", searchKey);
		}
		params.put("pageSize", "10");
		params.put("isAll", "1");
	}
}
