/*
 * Shows a paged list of patents offered for sale. Rows use PatentViewHolder to show picture, name
 * and price. A tap passes only the patent's int id to PatentDetailActivity. Requests carry a page
 * size of 10 plus the industryType and patentType fields.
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
import com.fentavik.activity.PatentDetailActivity;
import com.fentavik.protocol.data.PatentTranListResponse;
import com.fentavik.protocol.data.mode.PatentInfo;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.fentavik.viewholder.PatentViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description:专利交易列表
 */
public class PatentTransactionAdapter extends MyRefreshRecyclerBaseAdapter {

    private String industryType;
    private String patentType;

    /**
     * Unlike the other list adapters, only the id is sent under com.fentavik.int, not the item
     * object.
     */
    private void openPatentDetail(int demandId) {
        Intent intent = new Intent();
        intent.setClass(mContext, PatentDetailActivity.class);
        intent.putExtra("com.fentavik.int", demandId);
        mContext.startActivity(intent);
    }

    public PatentTransactionAdapter(Context context) {
        super(context, context.getResources().getString(R.string.no_data_tip));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes each entry is a PatentInfo; for a null entry the recycled holder keeps
        // its previous contents and listener.
        final PatentInfo temp = (PatentInfo) mDataList.get(position);
        PatentViewHolder viewHolder = (PatentViewHolder) holder;
        if (temp != null) {
            // The listener is replaced on each bind so the click opens the patent now shown, not
            // the holder's previous one.
            viewHolder.touchArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPatentDetail(temp.id);
                }
            });
            // setImageResource(0) clears the image so a recycled row does not keep another
            // patent's picture when this one has none.
            if (!TextUtils.isEmpty(temp.pic)) {
                ImageLoader.getInstance().loadImage(temp.pic, viewHolder.image);
            } else {
                viewHolder.image.setImageResource(0);
            }
            if (!TextUtils.isEmpty(temp.patentName)) {
                viewHolder.nameText.setText(temp.patentName);
            } else {
                viewHolder.nameText.setText("");
            }
            // The price 面议 is shown unchanged; other prices get ¥ in front, e.g. "20" displays as
            // "¥20".
            boolean flag = "面议".equals(temp.price);
            viewHolder.priceText.setText(flag ? temp.price : ("¥" + temp.price));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.patent_transaction_item_layout, null, false);
        return new PatentViewHolder(view);
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().getPatentTranList;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int pageIndex) {
        // The page number is not added here but under the key returned by onGetPageParameterKey.
        params.put("pageSize", "10");
        params.put("industryType", industryType);
        params.put("patentType", patentType);
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return PatentTranListResponse.class;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int page) {
        // A null response yields null; otherwise the response's data list.
        PatentTranListResponse r = (PatentTranListResponse) response;
        if (r != null) {
            return r.data;
        }
        return null;
    }
}
