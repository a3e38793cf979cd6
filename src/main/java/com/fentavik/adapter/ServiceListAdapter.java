/*
 * Shows a paged list of service institutions filtered by district, institution type and service
 * type. Three select methods map picker positions to codes from AreaOptions, InstitutionTypeTable
 * and ServiceTypeTable. onSetRequestParams sends those codes as place, orgtype and fuwutype with a
 * page size of 10. Rows reuse company_list_item through ServiceViewHolder with their own captions.
 * A tap builds a CompanyDetailInfo from the item's share and page fields and opens
 * CompanyDetailActivity, the same screen CompanyListAdapter opens.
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
import com.fentavik.dict.InstitutionTypeTable;
import com.fentavik.dict.ServiceTypeTable;
import com.fentavik.protocol.data.GetServiceListResponse;
import com.fentavik.protocol.data.mode.CompanyDetailInfo;
import com.fentavik.protocol.data.mode.ServiceInfo;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceListAdapter extends MyRefreshRecyclerBaseAdapter {
    /**
     * District code from AreaOptions.districtIndexes; null until selectPlace runs.
     */
    private String place;
    /**
     * Service type code sent under fuwutype; null until selectServiceType runs.
     */
    private String serviceType;
    /**
     * Institution type code sent under orgtype; null until selectOrgType runs.
     */
    private String orgType;

    /**
     * Used to start the detail activity and to read caption strings while binding.
     */
    private Context context;

    public ServiceListAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
        this.context = context;
    }

    /**
     * pos must be a valid index into AreaOptions.districtIndexes or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    public void selectPlace(int pos) {
        place = AreaOptions.districtIndexes[pos];
    }

    /**
     * pos must be a valid index into InstitutionTypeTable.institutionTypeCodes; e.g. pos 0 stores
     * the table's first code.
     */
    public void selectOrgType(int pos) {
        orgType = InstitutionTypeTable.institutionTypeCodes[pos];
    }


    /**
     * pos must be a valid index into ServiceTypeTable.serviceTypeCodes.
     */
    public void selectServiceType(int pos) {
        serviceType = ServiceTypeTable.serviceTypeCodes[pos];
    }

    /**
     * Looks up the same view ids as CompanyViewHolder, since both holders wrap company_list_item.
     */
    public class ServiceViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public ImageView logo;
        public TextView title;
        public TextView area;
        public TextView typeOneTitle;
        public TextView typeTwoTitle;

        public TextView typeOne;
        public TextView typeTwo;

        public ServiceViewHolder(View itemView) {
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

    /**
     * Only userId, the four share fields and url are copied, so CompanyDetailActivity receives the
     * same payload shape as from the company list.
     */
    private void openServiceDetail(ServiceInfo temp) {
        CompanyDetailInfo companyDetailInfo = new CompanyDetailInfo();
        companyDetailInfo.userId = temp.userId;
        companyDetailInfo.shareTitle = temp.shareTitle;
        companyDetailInfo.shareContent = temp.shareContent;
        companyDetailInfo.shareImg = temp.shareImg;
        companyDetailInfo.shareUrl = temp.shareUrl;
        companyDetailInfo.url = temp.url;
        Intent intent = new Intent();
        // The extra key matches the one CompanyListAdapter uses for the same activity.
        intent.putExtra("com.fentavik.object", companyDetailInfo);
        intent.setClass(context, CompanyDetailActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every entry is a ServiceInfo, as the rows from onRefreshData are.
        final ServiceInfo temp = (ServiceInfo) mDataList.get(position);
        ServiceViewHolder viewHolder = (ServiceViewHolder) holder;
        // A null entry leaves the recycled holder showing its previous contents and listener.
        if (temp != null) {
            ImageLoader.getInstance().loadImage(temp.logo, viewHolder.logo);
            // Every text field is set on both branches so a recycled row never keeps an earlier
            // item's value.
            if (!TextUtils.isEmpty(temp.companyname)) {
                viewHolder.title.setText(temp.companyname);
            } else {
                viewHolder.title.setText("");
            }
            // These captions replace the company-type and industry captions that
            // CompanyListAdapter puts into the same layout views.
            viewHolder.typeOneTitle.setText(context.getResources().getString(R.string.organization_type_sign));
            viewHolder.typeTwoTitle.setText(context.getResources().getString(R.string.service_type_sign));
            // typeOne shows the institution type and typeTwo the service type, matching the
            // captions set above.
            if (!TextUtils.isEmpty(temp.orgtype)) {
                viewHolder.typeOne.setText(temp.orgtype);
            } else {
                viewHolder.typeOne.setText("");
            }
            if (!TextUtils.isEmpty(temp.fuwutype)) {
                viewHolder.typeTwo.setText(temp.fuwutype);
            } else {
                viewHolder.typeTwo.setText("");
            }

            // Shown when either part is present; e.g. city "A" and area "B" display as "A B".
            if (!TextUtils.isEmpty(temp.city) || !TextUtils.isEmpty(temp.area)) {
                viewHolder.area.setText(temp.city + " " + temp.area);
            } else {
                viewHolder.area.setText("");
            }
            // The listener is replaced on each bind so the click opens the service now at this
            // position.
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openServiceDetail(temp);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated from the company list layout with a null root, so the item root's layout_
        // attributes are not resolved against a parent at inflate time.
        View view = mInflater.inflate(R.layout.company_list_item, null, false);
        return new ServiceViewHolder(view);
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().getServiceList;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int pageIndex) {
        // Page size is fixed at 10; the page number goes under the key from onGetPageParameterKey.
        params.put("pageSize", "10");
        params.put("place", place);
        // The service type field is sent under the key fuwutype, the same name as the ServiceInfo
        // field shown in the row.
        params.put("fuwutype", serviceType);
        params.put("orgtype", orgType);
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return GetServiceListResponse.class;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int page) {
        // A null response yields null; otherwise the response's data list, which may itself be
        // null.
        GetServiceListResponse r = (GetServiceListResponse) response;
        if (r != null) {
            return r.data;
        }
        return null;
    }
}
