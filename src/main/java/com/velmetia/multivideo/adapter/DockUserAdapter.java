/*
 * Lists the users attached to one dock, page by page, and in selection mode lets the viewer tick
 * users on and off. Each request uses dockId, and each fetched page is unpacked from a
 * VideoDockUserResponse into VideoDockUserInfo rows. Binding reads selectable, selectMode,
 * selectedUserIds and excludedUserIds, so these should be set before the list binds.
 * getCheckedUserIds then joins the ticked ids and the excluded ids for the caller. Each check icon
 * keeps its own checked state in its view tag, and a click updates both that tag and
 * selectedUserIds.
 */
package com.velmetia.multivideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmetia.multivideo.R;
import com.velmetia.multivideo.task.data.VideoDockUserResponse;
import com.velmetia.multivideo.task.data.mode.VideoDockUserInfo;
import com.ky.keyiimageview.CircleImageView;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DockUserAdapter extends BasePageAdapter {

    /**
     * The dock whose users are requested, sent as the dockId parameter; -1 is sent until setDockId
     * is called.
     */
    public int dockId = -1;

    /**
     * Check icons are shown only when this is true and selectMode is 2; any other combination
     * hides them.
     */
    public boolean selectable = false;
    public int selectMode = 1;
    /**
     * Ids the viewer has ticked here. The check icon click handler adds and removes them, and
     * getCheckedUserIds reads them.
     */
    public List<String> selectedUserIds = new ArrayList<>();
    /**
     * Ids shown as already checked and locked. setExcludedUserIds replaces the whole list.
     */
    public List<String> excludedUserIds = new ArrayList<>();

    public DockUserAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final UserViewHolder holder = (UserViewHolder) viewHolder;
        // The cast assumes every entry in data is a VideoDockUserInfo, as onRefreshData supplies;
        // a null entry skips binding entirely.
        final VideoDockUserInfo info = (VideoDockUserInfo) data.get(position);
        if (info != null) {
            holder.nameText.setText(info.showName);
            holder.timeText.setText(info.createTime);
            if (info.isPublish == 1) {
                holder.creatorText.setVisibility(View.VISIBLE);
            } else {
                holder.creatorText.setVisibility(View.GONE);
            }
            // Holders are reused across rows, so the company view is emptied and hidden when there
            // is no name and shown with the name otherwise.
            if (TextUtils.isEmpty(info.companyName)) {
                holder.contentText.setText("");
                holder.contentText.setVisibility(View.GONE);
            } else {
                holder.contentText.setText(info.companyName);
                holder.contentText.setVisibility(View.VISIBLE);
            }
            ImageLoader.getInstance().loadFaceImage(info.facePhoto, holder.facePhoto);
            if (selectable && (selectMode == 2)) {
                holder.checkIcon.setVisibility(View.VISIBLE);

                // Publishers and preset users are shown checked and cannot be toggled
                if ((info.isPublish == 1) || (excludedUserIds.contains(info.userId))) {
                    holder.checkIcon.setEnabled(false);
                    holder.checkIcon.setClickable(false);
                    holder.checkIcon.setImageResource(R.drawable.ic_check);
                } else if (!selectedUserIds.contains(info.userId)) {
                    holder.checkIcon.setEnabled(true);
                    holder.checkIcon.setClickable(true);
                    holder.checkIcon.setTag(false);
                    holder.checkIcon.setImageResource(R.drawable.ic_uncheck);
                } else {
                    holder.checkIcon.setEnabled(true);
                    holder.checkIcon.setClickable(true);
                    holder.checkIcon.setTag(true);
                    holder.checkIcon.setImageResource(R.drawable.ic_check);
                }

                // Each bind installs a fresh listener that captures this row's info, so a reused
                // holder toggles the user it currently shows. For example, the first click on an
                // unchecked row adds its id and sets the tag to true, and a second click removes
                // the id and sets the tag back to false.
                holder.checkIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageView imageView = (ImageView) view;
                        boolean checked = (boolean) imageView.getTag();
                        if (checked) {
                            imageView.setImageResource(R.drawable.ic_uncheck);
                            if (selectedUserIds.contains(info.userId)) {
                                selectedUserIds.remove(info.userId);
                            }
                        } else {
                            imageView.setImageResource(R.drawable.ic_check);
                            selectedUserIds.add(info.userId);
                        }

                        imageView.setTag(!checked);
                    }
                });
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.appointment_user_item_layout, null, false);
        UserViewHolder viewHolder = new UserViewHolder(view);
        return viewHolder;
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return VideoDockUserResponse.class;
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().__dockUserListUrl;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse baseResponse, int currentPage) {
        VideoDockUserResponse response = (VideoDockUserResponse) baseResponse;
        if (response == null || response.data == null) {
            return null;
        }
        return response.data.videoDockUserList;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int type) {
        // Every request asks for pages of 10 users of this dock and sends isPublish as 1.
        params.put("pageSize", String.valueOf(10));
        params.put("dockId", String.valueOf(dockId));
        params.put("isPublish", String.valueOf(1));
    }

    /**
     * Returns a new list with selected ids first and then excluded ids, so the caller can change
     * it without touching adapter state.
     */
    public ArrayList<String> getCheckedUserIds() {
        ArrayList<String> userIds = new ArrayList<>();
        userIds.addAll(selectedUserIds);
        userIds.addAll(excludedUserIds);
        return userIds;
    }

    public void setDockId(int dockId) {
        this.dockId = dockId;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Null or empty input leaves the excluded list empty. The elements are copied, so later
     * changes to the passed list have no effect here.
     */
    public void setExcludedUserIds(ArrayList<String> userIds) {
        excludedUserIds.clear();
        if (userIds != null && userIds.size() > 0) {
            excludedUserIds.addAll(userIds);
        }
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    private class UserViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView contentText;
        private TextView creatorText;
        private TextView timeText;
        private ImageView checkIcon;
        private CircleImageView facePhoto;

        public UserViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            creatorText = (TextView) itemView.findViewById(R.id.tv_creator);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);
            facePhoto = (CircleImageView) itemView.findViewById(R.id.cv_face_photo);
        }
    }
}
