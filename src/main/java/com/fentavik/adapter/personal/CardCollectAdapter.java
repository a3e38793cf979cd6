/*
 * Lists saved business cards page by page, drawing face photo, name, phone, email and company for
 * each CardCollectListInfo. Taps are not handled here but are forwarded to a CardCollectListener:
 * the row's enter area reports the person's details, and the phone text reports the mobile number.
 * The listener is optional and may be set at any time, since each click reads it only when it
 * fires. Paging goes through the base adapter's overridden hooks, which fix the endpoint, the
 * response class, the page key and a page size of ten.
 */
package com.fentavik.adapter.personal;

import android.content.Context;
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
import com.fentavik.R;
import com.fentavik.protocol.data.GetCardCollectListResponse;
import com.fentavik.protocol.data.mode.CardCollectListInfo;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 名片夹Adapter
 */
public class CardCollectAdapter extends MyRefreshRecyclerBaseAdapter {

    /**
     * 监听接口
     */
    public interface CardCollectListener {
        /**
         * Receives the row's raw mobile value, which may be empty, because the phone text stays
         * clickable even when no number is shown.
         */
        void onMobileClick(String mobile);

        /**
         * Called with the row's identity type, user id, name, company name (as station), face
         * photo URL (possibly empty) and expert type (as memberType).
         */
        void onItemClick(int identityType, String userId, String name, String station, String photoUrl, int memberType);
    }

    /**
     * Null until setListener is called; clicks are ignored while it is null.
     */
    private CardCollectAdapter.CardCollectListener listener;

    public CardCollectAdapter(Context context) {
        // Inflation uses the base class's mInflater, so this adapter keeps no context or inflater
        // of its own.
        super(context, context.getString(R.string.no_data_tip));
    }

    /**
     * 设置监听
     */
    public void setListener(CardCollectAdapter.CardCollectListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching it lets the row take its layout params from
        // the RecyclerView.
        View view = mInflater.inflate(R.layout.card_item_layout, parent, false);
        return new CardCollectAdapter.CardCollectHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CardCollectAdapter.CardCollectHolder cardCollectHolder = (CardCollectAdapter.CardCollectHolder) holder;
        final CardCollectListInfo info = (CardCollectListInfo) mDataList.get(position);
        if (null != info) {
            // With an empty photo no load is started, so the default image is set to keep a recycled
            // holder from showing the previous row's face image.
            if (!TextUtils.isEmpty(info.facePhoto)) {
                ImageLoader.getInstance().loadFaceImage(info.facePhoto, cardCollectHolder.faceImage);
            } else {
                cardCollectHolder.faceImage.setImageResource(R.drawable.face_default_img);
            }
            // Each text field is cleared when its value is empty, so a recycled holder does not
            // show the previous row's text.
            if (!TextUtils.isEmpty(info.userName)) {
                cardCollectHolder.nameText.setText(info.userName);
            } else {
                cardCollectHolder.nameText.setText("");
            }
            if (!TextUtils.isEmpty(info.mobile)) {
                cardCollectHolder.phoneText.setText(info.mobile);
            } else {
                cardCollectHolder.phoneText.setText("");
            }
            if (!TextUtils.isEmpty(info.email)) {
                cardCollectHolder.emailText.setText(info.email);
            } else {
                cardCollectHolder.emailText.setText("");
            }
            if (!TextUtils.isEmpty(info.compName)) {
                cardCollectHolder.unitText.setText(info.compName);
            } else {
                cardCollectHolder.unitText.setText("");
            }

            // Both listeners are reset on every bind and capture this row's info, so a recycled
            // holder reports the row it currently shows.
            cardCollectHolder.enterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != listener) {
                        listener.onItemClick(info.identityType, info.userId, info.userName, info.compName, info.facePhoto, info.expertType);
                    }
                }
            });
            cardCollectHolder.phoneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != listener) {
                        listener.onMobileClick(info.mobile);
                    }
                }
            });
        }
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response, int pageIndex) {
        GetCardCollectListResponse res = (GetCardCollectListResponse) response;
        // An empty page is reported as null, not as an empty list; a null response and a response
        // with null data count as empty.
        if ((res != null) && (res.data != null) && (res.data.size() != 0)) {
            return res.data;
        }
        return null;
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return GetCardCollectListResponse.class;
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().cardCollectListUrl;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int pageIndex) {
        // Only the page size is sent; unlike the personal adapters, no user id parameter is added.
        params.put("pageSize", "10");
    }

    private class CardCollectHolder extends RecyclerView.ViewHolder {
        public ImageView faceImage;
        public TextView nameText;
        public TextView phoneText;
        public TextView emailText;
        public TextView unitText;
        public LinearLayout enterLayout;

        public CardCollectHolder(View itemView) {
            super(itemView);
            faceImage = (ImageView) itemView.findViewById(R.id.iv_facephoto);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            phoneText = (TextView) itemView.findViewById(R.id.tv_phone);
            emailText = (TextView) itemView.findViewById(R.id.tv_email);
            unitText = (TextView) itemView.findViewById(R.id.tv_unit);
            // The bottom button area is made visible once, when the holder is created; binding
            // never changes it.
            itemView.findViewById(R.id.ll_bottom_btn).setVisibility(View.VISIBLE);
            enterLayout = (LinearLayout) itemView.findViewById(R.id.ll_enter_index);
        }
    }
}
