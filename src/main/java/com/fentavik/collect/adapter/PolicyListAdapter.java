/*
 * Lists the signed-in user's collected policy items, with a delete control on each row, on the
 * same refreshable base adapter as the achievement list. Each bound row shows the title and
 * source, draws a policy icon to the left of the title and opens InformationDetailActivity on tap.
 * Delete reports the row position to the host's CollectDeleteCallbackInterface. The filter pair it
 * returns selects type "5" for the current user.
 */
package com.fentavik.collect.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.InformationDetailActivity;
import com.fentavik.viewholder.BaseViewHolder;
import com.fentavik.myInterface.CollectDeleteCallbackInterface;
import com.fentavik.protocol.data.mode.PolicyInfor;
import com.fentavik.view.recyclerview.RefreshRecyclerWithDeleteBaseAdapter;

/**
 * 政策收藏列表
 */
public class PolicyListAdapter extends RefreshRecyclerWithDeleteBaseAdapter {

    private CollectDeleteCallbackInterface callback;
    private Context context;

    /**
     * The context must implement CollectDeleteCallbackInterface, or the cast throws
     * ClassCastException when the adapter is built.
     */
    public PolicyListAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
        this.context = context;
        callback = (CollectDeleteCallbackInterface) context;
    }

    /**
     * 打开政策内容详情页面
     *
     * @param item 政策信息
     */
    private void openPolicyDetail(final PolicyInfor item) {
        // Unlike the achievement detail, the id is sent without string conversion, and the screen
        // gets the type as the string "policy".
        Intent intent = new Intent();
        intent.putExtra("id", item.id);
        intent.putExtra("type", "policy");
        intent.putExtra("com.fentavik.content", item);
        intent.putExtra("from", true);
        intent.setClass(context, InformationDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PolicyViewHolder viewHolder = (PolicyViewHolder) holder;
        // A null record skips binding, so a recycled row keeps its earlier text and listeners.
        final PolicyInfor item = (PolicyInfor) mDataList.get(position);
        if (null != item) {
            viewHolder.titleView.setText(item.title);

            viewHolder.agencyView.setText(item.source);

            // setCompoundDrawables draws nothing unless bounds are set, so they are sized to the
            // drawable's minimum width and height first; the first argument slot places it left of
            // the text.
            Drawable topDrawable = context.getResources().getDrawable(R.drawable.ic_policy_icon);
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            viewHolder.titleView.setCompoundDrawables(topDrawable, null, null, null);
            // setCompoundDrawablePadding takes pixels, so the gap is 10 px at every screen
            // density.
            viewHolder.titleView.setCompoundDrawablePadding(10);

            // contentView and deleteView are not declared in this class; they come from
            // BaseViewHolder.
            viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPolicyDetail(item);
                }
            });

            //点击删除
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // Only the position captured at this bind reaches the host, which performs
                        // the actual removal.
                        callback.deleteCallback(position);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.policys_list_with_delete_item, parent, false);
        PolicyViewHolder viewHolder = new PolicyViewHolder(view);
        return viewHolder;
    }

    @Override
    public Class<? extends BaseData> onGetResponseType() {
        return PolicyInfor.class;
    }

    @Override
    public String[] setSqlType() {
        return new String[]{"type", "userId"};
    }

    @Override
    public String[] setSelectionArgs() {
        return new String[]{"5", UserSession.getUserId()};
    }

    /**
     * Adds the title and agency TextViews on top of BaseViewHolder, looked up once per inflated
     * row.
     */
    private class PolicyViewHolder extends BaseViewHolder {
        TextView titleView;
        TextView agencyView;

        public PolicyViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_policy_list_title);
            agencyView = (TextView) itemView.findViewById(R.id.tv_policy_list_agency_name);
        }
    }

}
