/*
 * Shows a paged list of companies filtered by district and enterprise category. selectPlace and
 * selectType turn a picker position into a code from a lookup table and store it.
 * onSetRequestParams sends those codes with a fixed page size of 10, so a selection only affects
 * requests built after it. Rows come from GetCompanyListResponse.data and are bound into a
 * CompanyViewHolder. Tapping a row copies the item's share and page fields into a
 * CompanyDetailInfo and opens CompanyDetailActivity with it.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;
import com.fentavik.R;
import com.fentavik.activity.CompanyDetailActivity;
import com.fentavik.dict.AreaOptions;
import com.fentavik.dict.EnterpriseOptions;
import com.fentavik.protocol.data.GetCompanyListResponse;
import com.fentavik.protocol.data.mode.CompanyDetailInfo;
import com.fentavik.protocol.data.mode.CompanyListInfo;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class CompanyListAdapter extends MyRefreshRecyclerBaseAdapter {
    /**
     * District code from AreaOptions.districtIndexes; null until selectPlace is called, and then
     * put into the request map as null.
     */
    private String place;
    /**
     * Enterprise category code from EnterpriseOptions.enterpriseCategoryIndexes; null until
     * selectType is called.
     */
    private String type;
    /**
     * Kept so a row click can start an activity and binding can read string resources.
     */
    private Context context;

    public CompanyListAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
        this.context = context;
    }

    /**
     * pos must be a valid index into AreaOptions.districtIndexes, otherwise the array access
     * throws ArrayIndexOutOfBoundsException; e.g. pos 0 stores the table's first code.
     */
    public void selectPlace(int pos) {
        place = AreaOptions.districtIndexes[pos];
    }

    public void selectType(int pos) {
        type = EnterpriseOptions.enterpriseCategoryIndexes[pos];
    }

    /**
     * Builds the detail payload from the list item rather than passing the item itself: only
     * userId, the four share fields and url are copied, so any other CompanyListInfo field does
     * not reach CompanyDetailActivity.
     */
    private void openCompanyDetail(CompanyListInfo temp) {
        CompanyDetailInfo companyDetailInfo = new CompanyDetailInfo();
        companyDetailInfo.userId = temp.userId;
        companyDetailInfo.shareTitle = temp.shareTitle;
        companyDetailInfo.shareContent = temp.shareContent;
        companyDetailInfo.shareImg = temp.shareImg;
        companyDetailInfo.shareUrl = temp.shareUrl;
        companyDetailInfo.url = temp.url;
        Intent intent = new Intent();
        intent.putExtra("com.fentavik.object", companyDetailInfo);
        intent.setClass(context, CompanyDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Looks up the row's views once per inflated company_list_item, so each bind only sets text,
     * images and the listener.
     */
    public class CompanyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public ImageView logo;
        public TextView title;
        public TextView area;

        public TextView typeOneTitle;
        public TextView typeTwoTitle;

        public TextView typeOne;
        public TextView typeTwo;

        public CompanyViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_item);
            logo = (ImageView) itemView.findViewById(R.id.iv_company_img);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            area = (TextView) itemView.findViewById(R.id.tv_area);

            typeOneTitle = (TextView) itemView.findViewById(R.id.tv_type_one_title);
            typeTwoTitle = (TextView) itemView.findViewById(R.id.tv_type_two_title);


            typeOne = (TextView) itemView.findViewById(R.id.tv_type_one);
            typeTwo = (TextView) itemView.findViewById(R.id.tv_type_two);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every entry in mDataList is a CompanyListInfo, as the rows from
        // onRefreshData are.
        final CompanyListInfo temp = (CompanyListInfo) mDataList.get(position);
        CompanyViewHolder viewHolder = (CompanyViewHolder) holder;
        // A null entry leaves the recycled holder showing whatever it was last bound to, including
        // its click listener.
        if (temp != null) {
            ImageLoader.getInstance().loadImage(temp.logo, viewHolder.logo);
            // Each text field is set on both branches so a recycled row never keeps the previous
            // company's value.
            if (!TextUtils.isEmpty(temp.companyname)) {
                viewHolder.title.setText(temp.companyname);
            } else {
                viewHolder.title.setText("");
            }
            // The captions are set on every bind because the same layout's caption views are
            // filled with other captions by ServiceListAdapter.
            viewHolder.typeOneTitle.setText(context.getResources().getString(R.string.company_type_sign));
            viewHolder.typeTwoTitle.setText(context.getResources().getString(R.string.industry_type_sign));
            if (!TextUtils.isEmpty(temp.companytype)) {
                viewHolder.typeOne.setText(temp.companytype);
            } else {
                viewHolder.typeOne.setText("");
            }
            if (!TextUtils.isEmpty(temp.hangye)) {
                viewHolder.typeTwo.setText(temp.hangye);
            } else {
                viewHolder.typeTwo.setText("");
            }

            // Shown when either part is present; e.g. city "A" and area "B" display as "A B".
            if (!TextUtils.isEmpty(temp.city) || !TextUtils.isEmpty(temp.area)) {
                viewHolder.area.setText(temp.city + " " + temp.area);
            } else {
                viewHolder.area.setText("");
            }
            // A new listener is set on each bind so the click refers to the item now at this
            // position, not the one the holder showed before it was recycled.
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCompanyDetail(temp);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the item root's layout_ attributes are not resolved
        // against a parent at inflate time.
        View view = mInflater.inflate(R.layout.company_list_item, null, false);
        return new CompanyViewHolder(view);
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().getCompanyList;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int pageIndex) {
        // Page size is fixed at 10; the page number is not added here but under the key from
        // onGetPageParameterKey, so pageIndex goes unused in this method.
        params.put("pageSize", "10");
        params.put("place", place);
        params.put("type", type);
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return GetCompanyListResponse.class;
    }

    @Override
    public String onGetPageParameterKey() {
        // Name of the request parameter that carries the page number.
        return "pageIndex";
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int page) {
        // Returns null for a null response; otherwise the list inside it, which may itself be
        // null.
        GetCompanyListResponse r = (GetCompanyListResponse) response;
        if (r != null) {
            return r.data;
        }
        return null;
    }
}
