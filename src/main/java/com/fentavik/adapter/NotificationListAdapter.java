/*
 * Shows local notifications in a RecyclerView, where each notification is preceded by a header row
 * showing its creation time. Pages of LocalNotificationResponse arrive through the inherited
 * refresh adapter. onRefreshData turns each page into pairs of rows in this class's own items list
 * before returning the raw data. getItemCount, getItemViewType and onBindViewHolder all read that
 * list instead of the inherited data. Tapping a notification opens the article detail screen with
 * its id.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.city.ArticleDetailActivity;
import com.fentavik.protocol.data.LocalNotificationResponse;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationListAdapter extends MyRefreshRecyclerBaseAdapter {
    /**
     * Row types stored in each NotificationItem: 0 is a time header and 1 is a notification.
     * onCreateViewHolder and onBindViewHolder switch on these values.
     */
    private final int timeViewType = 0;
    private final int notificationViewType = 1;

    /**
     * Flattened rows: for n notifications held there are 2n entries, alternating between a header
     * and a notification.
     */
    private ArrayList<NotificationItem> items;

    public NotificationListAdapter(Context context) {
        super(context, context.getResources().getString(R.string.no_data_tip));
        items = new ArrayList<>();
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return LocalNotificationResponse.class;
    }

    @Override
    public int getItemCount() {
        // Counts rows in items rather than notifications, so three notifications show as six rows.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the type stored on the row instead of inspecting the data.
        return items.get(position).type;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().localNotificationUrl;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = null;
        switch (viewType) {
            case timeViewType:
                contentView = mInflater.inflate(R.layout.time_title_layout, parent, false);
                return new TimeTitleViewHolder(contentView);

            case notificationViewType:
                contentView = mInflater.inflate(R.layout.local_notification_item_layout, parent, false);
                return new NotificationViewHolder(contentView);

            default:
                break;
        }
        return null;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int resultSize) {
        params.put("pageSize", 10 + "");
        // Sends a fixed page size of 10 plus the channel user id as appUserId; resultSize is not
        // used.
        params.put("appUserId", UserSession.getChannelUserId());
    }

    @SuppressWarnings("unchecked")
    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int pageIndex) {
        LocalNotificationResponse localNotificationResponse = (LocalNotificationResponse) response;
        if (localNotificationResponse != null) {
            // The rows are built before the data is handed back so the count already includes the
            // new entries.
            // Page 1 replaces the rows held.
            if (pageIndex == 1) {
                items.clear();
            }
            // data may be null; addNotificationItems then adds nothing, and the null list is still
            // returned.
            addNotificationItems(localNotificationResponse.data);
            return localNotificationResponse.data;
        }
        return null;
    }

    /**
     * 格式化 notificationItem
     */
    private void addNotificationItems(ArrayList<LocalNotificationResponse.LocalNotification> data) {
        if (data == null) {
            return;
        }
        // Walks the page backwards and inserts each pair at index 0. This keeps the page's own
        // order and puts its rows ahead of any rows already held. For a page [A, B]: B gives [B],
        // then [tB, B]; A gives [A, tB, B], then [tA, A, tB, B].
        for (int i = data.size() - 1; i >= 0; i--) {
            LocalNotificationResponse.LocalNotification data1 = data.get(i);
            NotificationItem item = new NotificationItem();
            item.type = notificationViewType;
            item.notification = data1;
            items.add(0, item);

            // The header is inserted at index 0 after its notification, so it ends up directly
            // above it.
            item = new NotificationItem();
            item.type = timeViewType;
            item.time = data1.createTime;
            // Cuts createTime at its last colon, so "12:30:45" becomes "12:30". createTime must be
            // non-null and contain a colon, otherwise this line throws.
            item.time = item.time.substring(0, item.time.lastIndexOf(":"));
            items.add(0, item);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type and the item come from the same items entry, so the holder cast matches what
        // onCreateViewHolder built for that position.
        int type = getItemViewType(position);
        final NotificationItem item = items.get(position);
        switch (type) {
            case timeViewType:
                TimeTitleViewHolder timeTitleViewHolder = (TimeTitleViewHolder) holder;
                timeTitleViewHolder.timeText.setText(item.time);
                break;
            case notificationViewType:
                NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
                notificationViewHolder.titleText.setText(item.notification.title);
                // Rows without a picture hide the image; the else branch makes it visible again
                // because holders are reused.
                if (TextUtils.isEmpty(item.notification.pic)) {
                    notificationViewHolder.image.setVisibility(View.GONE);
                } else {
                    notificationViewHolder.image.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadImage(item.notification.pic, notificationViewHolder.image);
                }
                // The content is parsed as HTML, so tags in it are rendered as styling instead of
                // being shown as text.
                notificationViewHolder.descriptionText.setText(Html.fromHtml(item.notification.content));
                notificationViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The article id is sent as a String under com.fentavik.articleid.
                        Intent intent = new Intent(mContext, ArticleDetailActivity.class);
                        intent.putExtra("com.fentavik.articleid", item.notification.id + "");
                        mContext.startActivity(intent);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * One row. type says whether time or notification is filled, and the other field stays null.
     */
    private class NotificationItem {
        int type;
        String time;
        LocalNotificationResponse.LocalNotification notification;
    }

    private class TimeTitleViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;

        TimeTitleViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.tv_common_time);
        }
    }

    private class NotificationViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView image;
        TextView descriptionText;
        TextView detailText;
        LinearLayout itemLayout;

        NotificationViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_notification_title);
            image = (ImageView) itemView.findViewById(R.id.iv_notification_img);
            descriptionText = (TextView) itemView.findViewById(R.id.tv_notification_des);
            detailText = (TextView) itemView.findViewById(R.id.tv_notification_detail);
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            // The picture height is two thirds of the screen width, for example 720 on a
            // 1080-pixel screen; the width stays as the layout sets it.
            layoutParams.height = DisplayUtils.getScreenWidth(mContext) * 2 / 3;
            image.setLayoutParams(layoutParams);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_local_notification);
        }
    }
}
