/*
 * Lists the demands the current user has collected, with a delete action on every row. setSqlType
 * and setSelectionArgs pair up by index to select rows of type "3" for the current user id, typed
 * as DemandInfo. Binding builds the address from the province and city, prefixes the price unless
 * it matches one fixed value, and wires two taps: the detail area opens
 * ResultsAndDemandsDetailActivity, and delete reports the position to the host context through
 * CollectDeleteCallbackInterface.
 */
package com.fentavik.collect.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.ResultsAndDemandsDetailActivity;
import com.fentavik.viewholder.BaseViewHolder;
import com.fentavik.myInterface.CollectDeleteCallbackInterface;
import com.fentavik.protocol.data.mode.DemandInfo;
import com.fentavik.view.recyclerview.RefreshRecyclerWithDeleteBaseAdapter;

public class CollectDemandAdapter extends RefreshRecyclerWithDeleteBaseAdapter {

    private CollectDeleteCallbackInterface callback;
    private Context context;

    public CollectDemandAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
        this.context = context;
        // The hosting context must implement CollectDeleteCallbackInterface, or this cast throws
        // ClassCastException.
        callback = (CollectDeleteCallbackInterface) context;
    }

    /**
     * Passes the id as a string, type 1, the full DemandInfo and the "from" flag set to true.
     */
    private void openDemandDetail(final DemandInfo info) {
        Intent intent = new Intent(context,
                ResultsAndDemandsDetailActivity.class);
        intent.putExtra("id", info.id + "");
        intent.putExtra("type", 1);
        intent.putExtra("com.fentavik.content", info);
        intent.putExtra("from", true);
        context.startActivity(intent);
    }

    @Override
    public Class<? extends BaseData> onGetResponseType() {
        return DemandInfo.class;
    }

    @Override
    public String[] setSelectionArgs() {
        // "3" pairs with the type column, and the current user id pairs with userId.
        return new String[]{"3", UserSession.getUserId()};
    }

    @Override
    public String[] setSqlType() {
        return new String[]{"type", "userId"};
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.demands_list_with_delete_item, parent, false);
        return new DemandViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DemandInfo info = (DemandInfo) mDataList.get(position);
        if (info == null) {
            return;
        }

        DemandViewHolder vh = (DemandViewHolder) holder;
        // Both parts present gives "province city", e.g. "A" and "B" become "A B"; with only one
        // present, that one is shown alone; with neither, the text is empty.
        if (TextUtils.isEmpty(info.province) || TextUtils.isEmpty(info.city)) {
            if (!TextUtils.isEmpty(info.province)) {
                vh.addressText.setText(info.province);
            } else if (!TextUtils.isEmpty(info.city)) {
                vh.addressText.setText(info.city);
            } else {
                vh.addressText.setText("");
            }
        } else {
            vh.addressText.setText(info.province + " " + info.city);
        }

        if (!TextUtils.isEmpty(info.title)) {
            vh.titleText.setText(info.title);
        } else {
            vh.titleText.setText("");
        }

        // A price equal to this fixed literal is shown unchanged; any other value gets a fixed
        // one-character prefix, e.g. "500" is shown as that character followed by "500".
        if ("\u9762\u8bae".equals(info.price)) {
            vh.priceText.setText(info.price);
        } else {
            vh.priceText.setText("\u00a5" + info.price);
        }

        vh.industryText.setText(info.industry);
        vh.detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDemandDetail(info);
            }
        });
        vh.deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Only the position is reported; removing the row is up to the host.
                    callback.deleteCallback(position);
                }
            }
        });
    }

    public class DemandViewHolder extends BaseViewHolder {
        public TextView titleText;
        public TextView addressText;
        public TextView priceText;
        public TextView industryText;

        public DemandViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.tv_demands_list_title);
            addressText = (TextView) view.findViewById(R.id.tv_demands_list_adress);
            priceText = (TextView) view.findViewById(R.id.tv_demands_list_price);
            industryText = (TextView) view.findViewById(R.id.tv_industry);
        }
    }
}
