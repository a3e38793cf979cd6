/*
 * Lists card-exchange records page by page, showing face photo, name, time and state for each
 * CardRecordListInfo. The state is coloured by whether the signed-in user sent the request. A
 * caller can mark one card as exchanged through setPendingCardId; the matching row's info is
 * rewritten the next time that row is bound. Taps go to an optional CardRecordListener with the
 * card id and the other party's user id, and paging uses the base adapter's overridden hooks with
 * a fixed page size of ten.
 */
package com.fentavik.adapter.personal;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.protocol.data.GetCardRecordListResponse;
import com.fentavik.protocol.data.mode.CardRecordListInfo;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 名片记录Adapter
 */
public class CardRecordAdapter extends MyRefreshRecyclerBaseAdapter {

    /**
     * Receives the card id and the user id of the other side of the exchange, chosen relative to
     * the signed-in user.
     */
    public interface CardRecordListener {
        void onRecordClick(int recordId, String userId);
    }

    private CardRecordListener listener;
    // 绑定时需置为“已交换”状态的名片id，处理一次后清零
    private int pendingCardId = 0;

    public CardRecordAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
    }

    public void setListener(CardRecordListener listener) {
        this.listener = listener;
    }

    /**
     * The id stays pending until a row with that cardId is bound, so it has no effect while that
     * row is off screen.
     */
    public void setPendingCardId(int pendingCardId) {
        this.pendingCardId = pendingCardId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.card_message_record_list_item_layout, parent, false);
        return new CardRecordHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CardRecordHolder cardRecordHolder = (CardRecordHolder) holder;
        final CardRecordListInfo info = (CardRecordListInfo) mDataList.get(position);
        if (null != info) {
            if (!TextUtils.isEmpty(info.facePhoto)) {
                ImageLoader.getInstance().loadFaceImage(info.facePhoto, cardRecordHolder.faceImage);
            } else {
                cardRecordHolder.faceImage.setImageResource(R.drawable.face_default_img);
            }
            if (!TextUtils.isEmpty(info.userName)) {
                cardRecordHolder.nameText.setText(info.userName);
            } else {
                cardRecordHolder.nameText.setText("");
            }
            if (!TextUtils.isEmpty(info.createTime)) {
                cardRecordHolder.timeText.setText(info.createTime);
            } else {
                cardRecordHolder.timeText.setText("");
            }
            // Worked case: after setPendingCardId(57), binding the row with cardId 57 writes the
            // new state into its info object and resets the pending id; later binds of that row
            // keep the change because it lives in the info object itself.
            if (pendingCardId == info.cardId) {
                info.stateDesc = "已交换";
                info.state = 2;
                pendingCardId = 0;
            }

            if (!TextUtils.isEmpty(info.stateDesc)) {
                cardRecordHolder.stateText.setText(info.stateDesc);
            } else {
                cardRecordHolder.stateText.setText("");
            }
            // State 1 uses the theme colour when the signed-in user is the requestor and red
            // otherwise; state 2 uses the normal content colour; any other state keeps whatever
            // colour the view already had.
            if (info.state == 1) {
                if (info.requestor.equals(UserSession.getUserId())) {
                    cardRecordHolder.stateText.setTextColor(mContext.getResources().getColor(R.color.theme_color));
                } else {
                    cardRecordHolder.stateText.setTextColor(Color.RED);
                }
            } else if (info.state == 2) {
                cardRecordHolder.stateText.setTextColor(mContext.getResources().getColor(R.color.content_text_color));
            }

            cardRecordHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != listener) {
                        int recordId;
                        String userId;
                        // Both branches send the same card id and differ only in the user id,
                        // which picks the party other than the signed-in user: as requestor it
                        // sends info.receiver, otherwise it sends info.requestor.
                        if (UserSession.getUserId().equals(info.requestor)) {
                            recordId = info.cardId;
                            userId = info.receiver;
                        } else {
                            recordId = info.cardId;
                            userId = info.requestor;
                        }
                        listener.onRecordClick(recordId, userId);
                    }
                }
            });
        }
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int pageIndex) {
        GetCardRecordListResponse res = (GetCardRecordListResponse) response;
        // As in CardCollectAdapter, an empty or missing list is reported as null rather than as an
        // empty list.
        if ((res != null) && (res.data != null) && (res.data.size() != 0)) {
            return res.data;
        }
        return null;
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return GetCardRecordListResponse.class;
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().cardRecordListUrl;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int pageIndex) {
        // Only the page size is sent; no user id parameter is added.
        params.put("pageSize", "10");
    }

    private class CardRecordHolder extends RecyclerView.ViewHolder {
        public ImageView faceImage;
        public TextView nameText;
        public TextView timeText;
        public TextView stateText;
        public LinearLayout itemLayout;

        public CardRecordHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            faceImage = (ImageView) itemView.findViewById(R.id.iv_facephoto);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            stateText = (TextView) itemView.findViewById(R.id.tv_state);
        }
    }
}
