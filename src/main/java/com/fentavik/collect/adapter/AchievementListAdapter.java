/*
 * Binds the signed-in user's collected achievement records into a refreshable list where each row
 * has a delete control. onCreateViewHolder inflates the row, and onBindViewHolder fills it from
 * the AchievementInfo at that position in the inherited mDataList. A tap on the row opens the
 * detail screen, and a tap on delete reports the position to the host. The base adapter holds
 * mDataList and mInflater; this class supplies the record type and a filter pair of type "0" and
 * the current user id.
 */
package com.fentavik.collect.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.ResultsAndDemandsDetailActivity;
import com.fentavik.myInterface.CollectDeleteCallbackInterface;
import com.fentavik.protocol.data.mode.AchievementInfo;
import com.fentavik.view.recyclerview.RefreshRecyclerWithDeleteBaseAdapter;
import com.fentavik.viewholder.AchievementViewHolder;

/**
 * 成果收藏列表
 */
public class AchievementListAdapter extends RefreshRecyclerWithDeleteBaseAdapter {

    /**
     * Host context cast in the constructor; it receives the adapter position when a row's delete
     * control is tapped.
     */
    private CollectDeleteCallbackInterface callback;
    private Context context;

    /**
     * The context must implement CollectDeleteCallbackInterface, or the cast below throws
     * ClassCastException as soon as the adapter is built.
     */
    public AchievementListAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
        this.context = context;
        callback = (CollectDeleteCallbackInterface) context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A null entry skips all binding, so a recycled row keeps the text and listeners it last
        // showed.
        final AchievementInfo countInfo = (AchievementInfo) mDataList.get(position);
        if (null != countInfo) {
            AchievementViewHolder viewHolder = (AchievementViewHolder) holder;
            viewHolder.touchArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAchievementDetail(countInfo);
                }
            });

            viewHolder.titleText.setText(countInfo.title);
            viewHolder.maturityText.setText(countInfo.maturityDesc);
            viewHolder.typeText.setText(countInfo.patentTypeDesc);
            viewHolder.industryText.setText(countInfo.industry);
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // Only the position captured at bind time is passed on, so the host
                        // decides which record to remove and how to refresh.
                        callback.deleteCallback(position);
                    }
                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.result_list_with_delete_item, parent, false);
        return new AchievementViewHolder(itemView);
    }

    @Override
    public Class<? extends BaseData> onGetResponseType() {
        return AchievementInfo.class;
    }

    /**
     * Column names paired by index with setSelectionArgs: "type" goes with "0" and "userId" with
     * the signed-in user's id.
     */
    @Override
    public String[] setSqlType() {
        return new String[]{"type", "userId"};
    }

    @Override
    public String[] setSelectionArgs() {
        return new String[]{"0", UserSession.getUserId()};
    }

    /**
     * 打开成果详情页面
     *
     * @param item 成果信息
     */
    private void openAchievementDetail(final AchievementInfo item) {
        // Sends the id as a string, type 0 and the whole record under the content key, with "from"
        // set to true, to the shared results/demands detail screen.
        Intent intent = new Intent(context, ResultsAndDemandsDetailActivity.class);
        intent.putExtra("id", item.id + "");
        intent.putExtra("type", 0);
        intent.putExtra("com.fentavik.content", item);
        intent.putExtra("from", true);
        context.startActivity(intent);
    }
}
