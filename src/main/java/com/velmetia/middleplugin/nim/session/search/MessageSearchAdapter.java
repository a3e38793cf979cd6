/*
 * Lists message search results in a BaseAdapter, one row per message, showing the sender's avatar,
 * a display name, the text with emoji parsed, its time and an icon only when sending failed.
 * getView inflates the row layout once, keeps a SearchItemHolder in the view's tag, and on reuse
 * takes the holder back from the tag, so view lookups run only when a row is first inflated. bind
 * then overwrites the row for the current message. Count and rows are read straight from the list
 * given to the constructor.
 */
package com.velmetia.middleplugin.nim.session.search;

import android.content.Context;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmetia.middleplugin.R;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class MessageSearchAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference and read on every getCount and getItem call, so it must not be null.
     */
    private List<IMMessage> messages;
    private String keyword;

    public MessageSearchAdapter(Context context, List<IMMessage> messages) {
        this.context = context;
        this.messages = messages;
        this.keyword = "";
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchItemHolder viewHolder;
        // A recycled row already carries the holder that was set as its tag when it was inflated
        // below.
        if (convertView != null) {
            viewHolder = (SearchItemHolder) convertView.getTag();
        } else {
            // attachToRoot is false because the ListView adds the row itself; parent is still
            // passed so the layout params from the item layout apply.
            convertView = LayoutInflater.from(context).inflate(R.layout.message_search_list_view_item, parent, false);
            viewHolder = new SearchItemHolder(convertView);
            convertView.setTag(viewHolder);
        }

        viewHolder.bind(messages.get(position));

        return convertView;
    }

    /**
     * Non-static so it can use the adapter's context when parsing emoji.
     */
    private class SearchItemHolder {
        private HeadImageView avatarView;
        private TextView nameView;
        private TextView contentView;
        private TextView timeView;
        private ImageView statusView;

        public SearchItemHolder(View convertView) {
            avatarView = (HeadImageView) convertView.findViewById(R.id.img_head);
            nameView = (TextView) convertView.findViewById(R.id.tv_nick_name);
            contentView = (TextView) convertView.findViewById(R.id.tv_message);
            timeView = (TextView) convertView.findViewById(R.id.tv_date_time);
            statusView = (ImageView) convertView.findViewById(R.id.img_msg_status);
        }

        private void updateStatus(IMMessage message) {
            // 消息内容，解析表情
            MoonUtil.identifyFaceExpressionAndTags(context, contentView, message.getContent(), ImageSpan.ALIGN_BOTTOM, 0.45f);

            // 发送状态，只显示失败的状态
            switch (message.getStatus()) {
                // Only a failed send shows the icon; every other status hides it with GONE, which
                // also hides an icon left over from the previous message in a recycled row.
                case fail:
                    statusView.setImageResource(R.drawable.nim_g_ic_failed_small);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                default:
                    statusView.setVisibility(View.GONE);
                    break;
            }
        }

        private void updateNickName(IMMessage message) {
            // Caps the name at screen width minus 140dp so a long name leaves room for the rest of
            // the row; at density 3 on a 1080px screen that is about 1080 - 420 = 660px.
            int width = ScreenUtil.screenWidth - ScreenUtil.dip2px(140);
            nameView.setMaxWidth(width);

            // In team sessions the session id is the team, so the sender's name within that team
            // is shown; other sessions use the user's general display name.
            if (message.getSessionType() == SessionTypeEnum.Team) {
                nameView.setText(TeamHelper.getTeamMemberDisplayName(message.getSessionId(), message.getFromAccount()));
            } else {
                nameView.setText(UserInfoHelper.getUserDisplayName(message.getFromAccount()));
            }
        }

        private void updateTime(IMMessage message) {
            String time = TimeUtil.getTimeShowString(message.getTime(), true);
            timeView.setText(time);
        }

        /**
         * Each call resets the avatar, name, content, status and time, so the row shows nothing of
         * the message it held before reuse.
         */
        public void bind(IMMessage message) {
            avatarView.loadBuddyAvatar(message.getFromAccount());
            updateNickName(message);
            updateStatus(message);
            updateTime(message);
        }
    }
}
