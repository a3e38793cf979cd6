/*
 * Backs a ListView of the colleges in one fair, identified by the fairId, fairTitle and status
 * code given at construction. Each row shows an avatar and name and opens
 * FairCollegeDetailActivity on tap. Chat and video buttons appear only when status is 4. Both
 * buttons need a logged-in user who is not the row's own user: without a login they open
 * LoginActivity, and for the same user they show a toast. Otherwise chat starts a NIM peer-to-peer
 * session carrying an ActionEntity, and video is handed to the OnVideoRequestListener set by the
 * host. Rows come from setData, which replaces the list and redraws.
 */
package com.fentavik.adapter.project;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.keyiimageview.CircleImageView;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.utils.UserSession;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.fentavik.R;
import com.fentavik.activity.action.FairCollegeDetailActivity;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.protocol.data.mode.OnlineActionCollegeInfo;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.keyi.ActionEntity;

import java.util.ArrayList;

public class CollegeListAdapter extends BaseAdapter {
    /**
     * Starts as an empty list, so getCount returns 0 before setData is first called.
     */
    private ArrayList<OnlineActionCollegeInfo> items = new ArrayList<OnlineActionCollegeInfo>();
    private Context context;
    private LayoutInflater inflater;
    private String fairId;
    private String fairTitle;
    /**
     * Fair status code; the chat and video buttons in each row are shown only when it equals 4.
     */
    private int status;

    /**
     * Optional; while it is null, pressing the video button does nothing once the login and self
     * checks pass.
     */
    private OnVideoRequestListener listener;

    public CollegeListAdapter(Context context, String fairId, String fairTitle, int status) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.fairId = fairId;
        this.fairTitle = fairTitle;
        this.status = status;
    }

    /**
     * Builds an ActionEntity that ties the chat to this fair. The current user's display name is
     * the sender, and the college's userName is both receiver and session partner. The fair id and
     * title are carried as otherid and actionTitle.
     */
    private void startChat(final OnlineActionCollegeInfo info) {
        ActionEntity entity = new ActionEntity();
        entity.channelcode = "act";
        entity.fromuser = UserSession.getShowName();
        entity.touser = info.userName;
        entity.typecode = ActionEntity.TYPE_CODE_ACTION;
        entity.otherid = fairId;
        entity.title = info.companyName;
        entity.actionTitle = fairTitle;
        entity.actionType = ActionEntity.ACTION_TYPE_ACTION_INT;
        NimUIKit.startP2PSessionWithAction(context, info.userName, entity);
    }

    /**
     * Passes the college's page url, share image and link, and user name, together with this
     * adapter's fair id, title and status.
     */
    private void openCollegeDetail(OnlineActionCollegeInfo info) {
        Intent intent = new Intent();
        intent.putExtra("title", info.companyName);
        intent.putExtra("com.fentavik.string", info.url);
        intent.putExtra("shareImage", info.facePhoto);
        intent.putExtra("shareUrl", info.shareUrl);
        intent.putExtra("com.fentavik.fairId", fairId);
        intent.putExtra("com.fentavik.title", fairTitle);
        intent.putExtra("com.fentavik.status", status);
        intent.putExtra("userId", info.userName);
        intent.setClass(context, FairCollegeDetailActivity.class);
        context.startActivity(intent);
    }

    private void openLogin() {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public void setListener(OnVideoRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids do not stay with a college across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollegeViewHolder holder;
        // A new row is inflated and its views looked up once, and the holder is stored in the
        // view's tag; a recycled convertView reuses that holder and skips findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fair_college_list_item, null, false);
            holder = new CollegeViewHolder();
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.fair_inistitute_list_item);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.userImg);
            holder.talkButton = (TextView) convertView.findViewById(R.id.talkBtn);
            holder.videoButton = (TextView) convertView.findViewById(R.id.tv_video_btn);
            holder.nameView = (TextView) convertView.findViewById(R.id.contactName);
            convertView.setTag(holder);
        } else {
            holder = (CollegeViewHolder) convertView.getTag();
        }
        final OnlineActionCollegeInfo college = items.get(position);
        if (college != null) {
            // All three click listeners are set on every call because convertView may be a
            // recycled row whose listeners point at a different college.
            holder.talkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserSession.hasLoginInfo()) {
                        // hasLoginInfo is checked first so a user who is not logged in goes to
                        // login. After that, the logged-in user's id is compared with the row's
                        // userName to block chatting with oneself.
                        if (UserSession.getUserId().equals(college.userName)) {
                            ToastUtils.showToast(context, context.getString(R.string.can_not_chat_whit_yourselft));
                        } else {
                            startChat(college);
                        }
                    } else {
                        openLogin();
                    }

                }
            });
            holder.videoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserSession.hasLoginInfo()) {
                        if (UserSession.getUserId().equals(college.userName)) {
                            ToastUtils.showToast(context, "不能向自己发起视频对接");
                        } else {
                            // The host receives the college's userName and companyName as the
                            // enterprise code and name.
                            if (listener != null) {
                                listener.onVideoRequest(college.userName, college.companyName);
                            }
                        }
                    } else {
                        openLogin();
                    }

                }
            });
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCollegeDetail(college);
                }
            });
            // For any status other than 4 both buttons are GONE, so they take no space in the row.
            if (status == 4) {
                holder.talkButton.setVisibility(View.VISIBLE);
                holder.videoButton.setVisibility(View.VISIBLE);
            } else {
                holder.talkButton.setVisibility(View.GONE);
                holder.videoButton.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().loadFaceImage(college.facePhoto, holder.avatar);
            // An empty name is written as empty text so a recycled row drops the previous
            // college's name.
            if (!TextUtils.isEmpty(college.companyName)) {
                holder.nameView.setText(college.companyName);
            } else {
                holder.nameView.setText("");
            }
        }
        return convertView;
    }

    public void setData(ArrayList<OnlineActionCollegeInfo> items) {
        // Stores the caller's list itself rather than a copy, so later changes to that list appear
        // only after another notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
    }

    private class CollegeViewHolder {
        public LinearLayout itemLayout;
        public CircleImageView avatar;
        public TextView nameView;
        public TextView talkButton;
        public TextView videoButton;
    }

    public interface OnVideoRequestListener {
        /**
         * Called with the college's userName and companyName when a logged-in user other than that
         * college presses the video button.
         */
        void onVideoRequest(String enterpriseCode, String enterpriseName);
    }
}
