/*
 * Lists one company's products in a paged RecyclerView on MyRefreshRecyclerBaseAdapter. The hooks
 * give the product-list URL and the response class, and turn each CompanyProductResponse into its
 * data list. Each request carries a fixed page size and the company id, so setCompanyId must be
 * called before loading; until then the id sent is 0. Each bound row shows name, summary and
 * price, and a tap starts TecCompanyProDetailActivity with that product's id.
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
import com.fentavik.activity.TecCompanyProDetailActivity;
import com.fentavik.protocol.data.CompanyProductResponse;
import com.fentavik.protocol.data.mode.CompanyProduct;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.fentavik.viewholder.ProductViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class CompanyProductAdapter extends MyRefreshRecyclerBaseAdapter {

    private int companyId;

    public CompanyProductAdapter(Context context) {
        super(context, context.getResources().getString(R.string.no_data_tip));
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().companyProductListUrl;
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return CompanyProductResponse.class;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int pageIndex) {

        CompanyProductResponse tempResponse = (CompanyProductResponse) response;
        // A null response yields null; otherwise the data list is returned as is, and it may
        // itself be null or empty.
        if (tempResponse != null) {
            return tempResponse.data;
        }

        return null;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int pageIndex) {
        // The page number is not put here; only its key name comes from onGetPageParameterKey.
        params.put("pageSize", "10");
        // Appending "" turns the int into text, so 42 is sent as "42".
        params.put("id", companyId + "");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.tec_company_pro_item_layout, null, false);

        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductViewHolder productViewHolder = (ProductViewHolder) holder;
        final CompanyProduct product = (CompanyProduct) mDataList.get(position);
        if (product != null) {
            productViewHolder.titleText.setText(product.productName);
            productViewHolder.desText.setText(product.summary);
            // Prepending "" makes the price a string whatever its type, so setText shows the value
            // itself.
            productViewHolder.priceText.setText("" + product.price);

            // Each bind makes a new listener that captures this row's product, so a recycled
            // holder opens the product it now shows.
            productViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProductDetail(product.id);
                }
            });
        }
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    /**
     * 打开产品服务详情
     *
     * @param id 产品id
     */
    private void openProductDetail(int id) {
        Intent i = new Intent();
        i.setClass(mContext, TecCompanyProDetailActivity.class);
        // The product id goes under the extra key "com.fentavik.int" as an int.
        i.putExtra("com.fentavik.int", id);
        mContext.startActivity(i);
    }
}
