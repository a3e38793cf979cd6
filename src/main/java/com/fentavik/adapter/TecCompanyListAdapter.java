/*
 * Lists companies in a RecyclerView: each row shows a company's photo, name, product and summary,
 * and tapping it opens TecCompanyActivity for that company. Data comes through hooks declared by
 * MyRefreshRecyclerBaseAdapter. onGetUrl names the company list endpoint, onSetRequestParams fills
 * in a page size and three region filters, and onGetResponseType picks ChangeCompanyResponse as
 * the parsed type. onRefreshData then takes that response's data list as the rows, which binding
 * reads back from mDataList by position.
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
import com.fentavik.activity.TecCompanyActivity;
import com.fentavik.protocol.data.ChangeCompanyResponse;
import com.fentavik.protocol.data.mode.CompanyInfo;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.fentavik.viewholder.CompanyViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class TecCompanyListAdapter extends MyRefreshRecyclerBaseAdapter {
	/**
	 * Region filters copied into every request by onSetRequestParams; they start as empty strings,
	 * so a request with no chosen region still sends all three keys with empty values.
	 */
	private String province = "";
	private String city = "";
	private String area = "";

	public TecCompanyListAdapter(Context context) {
		super(context, context.getResources().getString(R.string.no_data_tip));
	}

	private void openCompanyDetail(CompanyInfo contactCompanyInfo) {
		Intent intent = new Intent();
		intent.setClass(mContext, TecCompanyActivity.class);
		// The detail screen receives both the id and the whole CompanyInfo; the object overload of
		// putExtra only compiles if CompanyInfo is Serializable or Parcelable.
		intent.putExtra("com.fentavik.int", contactCompanyInfo.id);
		intent.putExtra("com.fentavik.object", contactCompanyInfo);
		mContext.startActivity(intent);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		CompanyViewHolder companyViewHolder = (CompanyViewHolder) viewHolder;
		// The cast expects every row to be a CompanyInfo, which is what onRefreshData supplies
		// from ChangeCompanyResponse.data.
		final CompanyInfo contactCompanyInfo = (CompanyInfo) mDataList.get(position);
		if (contactCompanyInfo != null) {
			ImageLoader.getInstance().loadImage(contactCompanyInfo.facePhoto, companyViewHolder.image);
			companyViewHolder.nameText.setText(contactCompanyInfo.companyName);
			companyViewHolder.hotProductText.setText(contactCompanyInfo.product);
			companyViewHolder.introText.setText(contactCompanyInfo.summary);

			// The listener is replaced on every bind, so a recycled row opens the company it now
			// shows rather than the one it held before.
			companyViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openCompanyDetail(contactCompanyInfo);
				}
			});
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
		// Inflated with no parent, so the inflater does not apply the item root's layout
		// parameters from XML; the RecyclerView attaches the returned view itself.
		View v = mInflater.inflate(R.layout.technology_company_item_layout, null, false);
		CompanyViewHolder viewHolder = new CompanyViewHolder(v);
		return viewHolder;
	}

	@Override
	public String onGetPageParameterKey() {
		return "pageIndex";
	}

	@Override
	public Class<? extends BaseResponse> onGetResponseType() {
		return ChangeCompanyResponse.class;
	}

	@Override
	public String onGetUrl() {
		return ApiConfig.getInstance().companyListUrl;
	}

	@Override
	public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int pageIndex) {
		ArrayList<CompanyInfo> contactList = null;
		ChangeCompanyResponse companyResponse = (ChangeCompanyResponse) response;
		// A null response gives null instead of an empty list, and a response whose data is null
		// is passed through as null too.
		if (null != companyResponse) {
			contactList = companyResponse.data;
		}
		return contactList;
	}

	@Override
	public void onSetRequestParams(HashMap<String, String> requestMap, int pageIndex) {
		requestMap.put("pageSize", "10");
		requestMap.put("province", province);
		requestMap.put("city", city);
		requestMap.put("area", area);
	}
}
