/*
 * Lists the service products of one company in a paged RecyclerView on
 * MyRefreshRecyclerBaseAdapter. The company id is fixed at construction and sent with a page size
 * of 10 on every request. Each ServerCompanyProductResponse is turned into its data list. Binding
 * fills the product name, provider, summary, address and price, writing "" for empty fields so
 * recycled rows do not show old text. A tap starts TecServerProDetailActivity with the product id.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;
import com.fentavik.R;
import com.fentavik.activity.TecServerProDetailActivity;
import com.fentavik.protocol.data.ServerCompanyProductResponse;
import com.fentavik.protocol.data.mode.ServerProduct;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ServerProductAdapter extends MyRefreshRecyclerBaseAdapter {

    private int companyId;

    /**
     * No setter exists, so the company a list loads is set once, here.
     */
    public ServerProductAdapter(Context context, int companyId) {
        super(context, context.getResources().getString(R.string.no_data_tip));

        this.companyId = companyId;
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().serverProductListUrl;
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return ServerCompanyProductResponse.class;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int pageIndex) {
        ServerCompanyProductResponse serverCompanyProductResponse = (ServerCompanyProductResponse) response;
        // A null response yields null; otherwise the data list is returned as is, and it may be
        // null or empty.
        if (serverCompanyProductResponse != null) {
            return serverCompanyProductResponse.data;
        }

        return null;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int pageIndex) {
        // companyId + "" sends the int as text, e.g. 7 becomes "7"; the page number is not added
        // here.
        params.put("id", companyId + "");
        params.put("pageSize", "10");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.tec_server_product_item_layout, null, false);

        return new ServerProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ServerProductViewHolder serverProductViewHolder = (ServerProductViewHolder) holder;
        final ServerProduct product = (ServerProduct) mDataList.get(position);
        // A null product skips binding, so the holder keeps its previous content.
        if (product != null) {
            // Each text field takes its value only when it is non-empty and gets "" otherwise, so
            // a reused holder is always overwritten.
            if (!TextUtils.isEmpty(product.productName)) {
                serverProductViewHolder.productNameView.setText(product.productName);
            } else {
                serverProductViewHolder.productNameView.setText("");
            }

            if (!TextUtils.isEmpty(product.companyName)) {
                serverProductViewHolder.companyNameView.setText(product.companyName);
            } else {
                serverProductViewHolder.companyNameView.setText("");
            }

            if (!TextUtils.isEmpty(product.summary)) {
                serverProductViewHolder.summaryView.setText(product.summary);
            } else {
                serverProductViewHolder.summaryView.setText("");
            }


            // The address is blank only when both parts are empty; otherwise they are joined by
            // one space, so "X" and "Y" give "X Y", and an empty province with city "Y" gives "
            // Y".
            if (TextUtils.isEmpty(product.province) && TextUtils.isEmpty(product.city)) {
                serverProductViewHolder.addressView.setText("");
            } else {
                serverProductViewHolder.addressView.setText(product.province + " " + product.city);
            }


            // price is a string here and is shown exactly as the server sent it.
            if (!TextUtils.isEmpty(product.price)) {
                serverProductViewHolder.priceView.setText(product.price);
            } else {
                serverProductViewHolder.priceView.setText("");
            }


            // The listener captures this row's product, so a recycled holder opens the product it
            // now shows.
            serverProductViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openServerProductDetail(product.id);
                }
            });
        }
    }

    /**
     * Caches the row's child views once per holder, so binding does no findViewById lookups.
     */
    private class ServerProductViewHolder extends RecyclerView.ViewHolder {
        TextView productNameView;
        TextView companyNameView;
        TextView summaryView;
        TextView addressView;
        TextView priceView;
        LinearLayout itemLayout;

        public ServerProductViewHolder(View view) {
            super(view);

            productNameView = (TextView) view.findViewById(R.id.tv_product_name);
            companyNameView = (TextView) view.findViewById(R.id.tv_provider_name);
            summaryView = (TextView) view.findViewById(R.id.tv_server_summary);
            addressView = (TextView) view.findViewById(R.id.tv_provider_address);
            priceView = (TextView) view.findViewById(R.id.tv_product_price);
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
        }
    }

    /**
     * Starts the service product detail screen for the given product id.
     */
    private void openServerProductDetail(int id) {
        Intent i = new Intent();
        i.setClass(mContext, TecServerProDetailActivity.class);
        // The id goes under the same "com.fentavik.int" key the detail screen reads.
        i.putExtra("com.fentavik.int", id);
        mContext.startActivity(i);
    }
}
