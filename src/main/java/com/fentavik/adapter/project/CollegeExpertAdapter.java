/*
 * Lists the colleges or experts taking part in one event, paged from the server and optionally
 * filtered by the search key. Each row shows a unit, a contact and an avatar. Tapping the row
 * opens that person's project list within the event, and the talk button starts a one-to-one chat
 * that carries the event context. The event id, status and title given to the constructor are
 * reused for the request, the project list screen and the chat entity.
 */
package com.fentavik.adapter.project;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.keyiimageview.CircleImageView;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.action.ActionProjectListActivity;
import com.fentavik.protocol.data.CollegeExpertListResponse;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.keyi.ActionEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class CollegeExpertAdapter extends MyRefreshRecyclerBaseAdapter {
    /**
     * Event id, sent as actionId in requests and passed on to both the project list and the chat.
     */
    private String actionId;
    /**
     * Event status; the value 4 turns on chatting in each row, and the status is forwarded to the
     * project list screen.
     */
    private int status;
    private String title;

    public CollegeExpertAdapter(Context context, String actionId, int status, String title) {
        super(context, context.getResources().getString(R.string.no_data_tip));
        this.actionId = actionId;
        this.status = status;
        this.title = title;
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().collegeExpertListUrl;
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return CollegeExpertListResponse.class;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse object, int pageIndex) {
        CollegeExpertListResponse response = (CollegeExpertListResponse) object;
        if (response != null) {
            return response.data;
        }
        return null;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int pageIndex) {
        params.put("actionId", this.actionId);
        params.put("pageSize", "10");
        // The keyword filter is sent only when searchKey has text, so an empty search lists
        // everyone.
        if (!TextUtils.isEmpty(this.searchKey)) {
            params.put("keyword", this.searchKey);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new CollegeViewHolder(this.mInflater.inflate(R.layout.fair_inisitute_list_item, null, false));
    }

    private class CollegeViewHolder extends RecyclerView.ViewHolder {
        public TextView collegeName;
        public TextView contactName;
        public CircleImageView avatar;
        public ImageView labelImage;
        public LinearLayout itemLayout;
        public TextView talkButton;

        public CollegeViewHolder(View itemView) {
            super(itemView);
            this.collegeName = (TextView) itemView.findViewById(R.id.collegeName);
            this.contactName = (TextView) itemView.findViewById(R.id.contactName);
            this.talkButton = (TextView) itemView.findViewById(R.id.talkBtn);
            this.avatar = (CircleImageView) itemView.findViewById(R.id.userImg);
            this.labelImage = (ImageView) itemView.findViewById(R.id.label);
            this.itemLayout = (LinearLayout) itemView.findViewById(R.id.fair_inistitute_list_item);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CollegeViewHolder viewHolder = (CollegeViewHolder) holder;
        // Items are cast to CollegeSearchResultInfo and used without a null check, so every list
        // item must be non-null.
        final CollegeExpertListResponse.CollegeSearchResultInfo info = (CollegeExpertListResponse.CollegeSearchResultInfo) this.mDataList.get(position);
        viewHolder.collegeName.setText(info.unit);
        viewHolder.contactName.setText(info.contact);
        viewHolder.talkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollegeExpertAdapter.this.startPrivateChat(info);
            }
        });
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollegeExpertAdapter.this.openProjectList(info);
            }
        });
        // The talk button and label are only shown for status 4
        int visibility = View.GONE;
        // The label is only ever set to VISIBLE, so for other statuses it keeps whatever
        // visibility it already has.
        if (this.status == 4) {
            viewHolder.labelImage.setVisibility(View.VISIBLE);
            visibility = View.VISIBLE;
        }
        viewHolder.talkButton.setVisibility(visibility);
        // Loads the face photo into the circular avatar through the shared image loader.
        ImageLoader.getInstance().loadFaceImage(info.facePhoto, viewHolder.avatar);
    }

    /**
     * Opens the project list for this event and person. The person's user id goes under
     * "username", next to the event id, status and title.
     */
    private void openProjectList(CollegeExpertListResponse.CollegeSearchResultInfo info) {
        Context context = this.mContext;
        Intent intent = new Intent(context, ActionProjectListActivity.class);
        intent.putExtra("com.fentavik.fairId", this.actionId);
        intent.putExtra("com.fentavik.status", this.status);
        intent.putExtra("com.fentavik.title", this.title);
        intent.putExtra("username", info.userId);
        this.mContext.startActivity(intent);
    }

    /**
     * Builds the event context attached to the chat: the sender is the current session's display
     * name, the recipient is the row's user id, and otherid is the event id. The contact name and
     * the event title are carried along for display.
     */
    private void startPrivateChat(CollegeExpertListResponse.CollegeSearchResultInfo info) {
        ActionEntity entity = new ActionEntity();
        entity.channelcode = "act";
        entity.fromuser = UserSession.getShowName();
        entity.touser = info.userId;
        entity.typecode = ActionEntity.TYPE_CODE_ACTION;
        entity.otherid = this.actionId;
        entity.title = info.contact;
        entity.actionTitle = this.title;
        entity.actionType = ActionEntity.ACTION_TYPE_ACTION_INT;
        NimUIKit.startP2PSessionWithAction(this.mContext, info.userId, entity);
    }
}
