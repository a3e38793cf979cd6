/*
 * Lists technology service providers: each row shows a provider's photo, company name and
 * recommended service, and a tap opens TecServiceCompanyActivity with the provider's id and that
 * recommendation text. The base adapter is fed through its hooks: the service list endpoint,
 * TecServiceListResponse as the parsed type, a page size and serviceType as request parameters,
 * and the response's data list as rows. Every text and image field is written on each bind, either
 * to a value or to empty, so recycled rows never show a previous provider's content.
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
import com.fentavik.activity.TecServiceCompanyActivity;
import com.fentavik.protocol.data.TecServiceListResponse;
import com.fentavik.protocol.data.mode.ProviderInfo;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.fentavik.viewholder.TechServiceViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class TecServiceListAdapter extends MyRefreshRecyclerBaseAdapter {
	/**
	 * Passed unchanged into each list request under the serviceType key.
	 */
	private String serviceType;

	public TecServiceListAdapter(Context context) {
		super(context, context.getResources().getString(R.string.no_data_tip));
	}

	private void openServiceDetail(ProviderInfo providerInfo) {
		Intent intent = new Intent();
		intent.setClass(mContext, TecServiceCompanyActivity.class);
		intent.putExtra("com.fentavik.int", providerInfo.id);
		// Only the id and the recommendation text travel to the detail screen, unlike the company
		// list, which also passes the whole object.
		intent.putExtra("serviceRecom", providerInfo.serviceRecom);
		mContext.startActivity(intent);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final ProviderInfo providerInfo = (ProviderInfo) mDataList.get(position);
		TechServiceViewHolder viewHolder = (TechServiceViewHolder) holder;

		if (providerInfo != null) {

			viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openServiceDetail(providerInfo);
				}
			});

			// A null or empty photo clears the image with resource 0 instead of loading one, so a
			// recycled row does not keep the last provider's picture.
			if (!TextUtils.isEmpty(providerInfo.facePhoto)) {
				ImageLoader.getInstance().loadImage(providerInfo.facePhoto, viewHolder.image);
			} else {
				viewHolder.image.setImageResource(0);
			}

			// Empty names are written as empty text for the same reason: the holder may still show
			// an earlier provider.
			if (!TextUtils.isEmpty(providerInfo.companyName)) {
				viewHolder.companyNameText.setText(providerInfo.companyName);

			} else {
				viewHolder.companyNameText.setText("");
			}
			if (!TextUtils.isEmpty(providerInfo.serviceRecom)) {
				viewHolder.serviceTypeText.setText(providerInfo.serviceRecom);
			} else {
				viewHolder.serviceTypeText.setText("");
			}

		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = mInflater.inflate(R.layout.technology_services_item_layout, null, false);
		TechServiceViewHolder viewHolder = new TechServiceViewHolder(v);
		return viewHolder;
	}

	@Override
	public String onGetPageParameterKey() {
		return "pageIndex";
	}

	@Override
	public Class<? extends BaseResponse> onGetResponseType() {
		return TecServiceListResponse.class;
	}

	@Override
	public String onGetUrl() {
		return ApiConfig.getInstance().tecServiceListUrl;
	}

	@Override
	public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int pageIndex) {
		ArrayList<ProviderInfo> providerInfos = null;
		TecServiceListResponse tecServiceListResponse = (TecServiceListResponse) response;
		if (null != tecServiceListResponse) {
			providerInfos = tecServiceListResponse.data;
		}
		// A null response or null data gives null; an empty list passes through unchanged.
		return providerInfos;
	}

	@Override
	public void onSetRequestParams(HashMap<String, String> requestMap, int pageIndex) {
		// The page number itself is not put into the map here; onGetPageParameterKey only names
		// its key, pageIndex.
		requestMap.put("pageSize", "10");
		requestMap.put("serviceType", serviceType);
	}

}
