/*
 * Lists the experts the current user has collected, with a delete action on every row. setSqlType
 * and setSelectionArgs pair up by index to select rows of type "1" for the current user id, typed
 * as ResExpertInfo. Binding fills the shared ExpertViewHolder and wires two taps: the touch area
 * opens a detail screen chosen by expertType, and delete reports the position to the host context
 * through CollectDeleteCallbackInterface.
 */
package com.fentavik.collect.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.ExpertDetailActivity;
import com.fentavik.myInterface.CollectDeleteCallbackInterface;
import com.fentavik.protocol.data.mode.ResExpertInfo;
import com.fentavik.view.recyclerview.RefreshRecyclerWithDeleteBaseAdapter;
import com.fentavik.viewholder.ExpertViewHolder;

public class CollectExpertAdapter extends RefreshRecyclerWithDeleteBaseAdapter {

    private CollectDeleteCallbackInterface callback;
    private Context context;

    public CollectExpertAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
        this.context = context;
        // The hosting context must implement CollectDeleteCallbackInterface, or construction fails
        // with ClassCastException.
        callback = (CollectDeleteCallbackInterface) context;
    }

    /**
     * expertType 1 opens ExpertDetailActivity; any other type looks up AskExpertDetailActivity by
     * name at run time.
     */
    private void openExpertDetail(final ResExpertInfo info) {
        Intent intent = new Intent();
        intent.putExtra("type", info.expertType);
        intent.putExtra("id", info.expertUserId);
        intent.putExtra("com.fentavik.content", info);
        intent.putExtra("from", true);
        if (info.expertType == 1) {
            intent.setClass(context, ExpertDetailActivity.class);
        } else {
            // 按类名查找详情页，找不到时不设置目标类
            try {
                Class<?> cls = Class
                        .forName("com.fentavik.activity.AskExpertDetailActivity");
                intent.setClass(context, cls);
            } catch (ClassNotFoundException e) {
                // If the class is not found, the stack trace is printed and the intent is still
                // started, with no target class set.
                e.printStackTrace();
            }
        }

        context.startActivity(intent);
    }

    @Override
    public Class<? extends BaseData> onGetResponseType() {
        return ResExpertInfo.class;
    }

    @Override
    public String[] setSelectionArgs() {
        // "1" pairs with the type column, and the current user id pairs with userId.
        return new String[]{"1", UserSession.getUserId()};
    }

    @Override
    public String[] setSqlType() {
        return new String[]{"type", "userId"};
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.experts_list_with_delete_item, parent, false);
        return new ExpertViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ResExpertInfo info = (ResExpertInfo) mDataList.get(position);
        if (info == null)
            return;

        ExpertViewHolder vh = (ExpertViewHolder) holder;
        ImageLoader.getInstance().loadFaceImage(info.facePhoto, vh.photo);
        // The address is hidden only when both parts are empty; otherwise it shows province, a
        // space and city.
        if (TextUtils.isEmpty(info.province) && TextUtils.isEmpty(info.city)) {
            vh.addressText.setVisibility(View.GONE);
        } else {
            vh.addressText.setVisibility(View.VISIBLE);
            vh.addressText.setText(info.province + " " + info.city);
        }
        vh.nameText.setText(info.showName);

        if (!TextUtils.isEmpty(info.companyname)) {
            // A company name is wrapped in parentheses, e.g. "Acme" becomes "(Acme)"; an empty one
            // clears the text.
            vh.companyNameText.setText("(" + info.companyname + ")");
        } else {
            vh.companyNameText.setText("");
        }

        // The label and both colours are set on every bind, so a recycled holder always carries
        // this adapter's styling.
        vh.workFieldText.setText(context.getResources().getString(
                R.string.research_field));
        vh.workFieldText.setTextColor(context.getResources().getColor(
                R.color.content_text_color));
        vh.worksText.setTextColor(context.getResources().getColor(
                R.color.domain_word_color));
        vh.worksText.setText(info.subject);
        vh.touchArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openExpertDetail(info);
            }
        });
        vh.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.deleteCallback(position);
                }
            }
        });
    }
}
