/*
 * Shows the IM recent-contact list, with a pending-review entry on top and an empty-state text.
 * The rows come from the contacts field, which refreshMessageList replaces from an asynchronous
 * SDK query and which the adapter reads on every draw. The query runs on each resume and whenever
 * a refresh broadcast arrives, and the receiver is registered only between onStart and onStop.
 * Tapping a row opens a team or one-to-one chat for the contact id.
 */
package com.velmetia.middleplugin.nim.main.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ky.syntask.utils.AppPrefs;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.velmetia.middleplugin.R;
import com.velmetia.middleplugin.chat.session.SessionHelper;
import com.velmetia.middleplugin.nim.event.NimEventManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表：最近联系人，点一项打开单聊或群聊；顶部是待评价入口。
 * 新消息到达（action.key.refresh.message）和 refreshMessageList 时重新查询。
 */
public class ConversationFragment extends TFragment {

    private final List<RecentContact> contacts = new ArrayList<>();
    private ContactAdapter adapter;
    private View appraiseView;
    private TextView emptyView;

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshMessageList();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        // 待评价入口：按存下的待评价数显示，新的数回来时由外面再设
        appraiseView = inflater.inflate(R.layout.message_list_appraise_view, root, false);
        setAppriseVisibility(AppPrefs.getUnApprise() > 0 ? View.VISIBLE : View.GONE);
        appraiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 待评价界面在宿主包里，按名字打开
                startActivity(new Intent().setComponent(new ComponentName(getActivity().getPackageName(),
                        "com.fentavik.activity.chat.AppraiseActivity")));
            }
        });
        root.addView(appraiseView);

        emptyView = new TextView(getActivity());
        emptyView.setText("暂无会话");
        root.addView(emptyView);

        ListView listView = new ListView(getActivity());
        adapter = new ContactAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes contacts directly because the ListView has no header views; a
                // header would shift every position by one.
                RecentContact contact = contacts.get(position);
                if (contact.getSessionType() == SessionTypeEnum.Team) {
                    SessionHelper.startTeamSession(getActivity(), contact.getContactId());
                } else {
                    SessionHelper.startP2PSession(getActivity(), contact.getContactId());
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The permission limits senders to apps holding it, the same permission NimEventManager
        // attaches to its broadcasts.
        getActivity().registerReceiver(refreshReceiver, new IntentFilter(NimEventManager.ACTION_REFRESH_MESSAGE),
                "com.fentavik.permission.RECEIVE_MSG", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requery on every resume; this also covers refresh broadcasts missed while the receiver
        // was unregistered.
        refreshMessageList();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with onStart, because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        getActivity().unregisterReceiver(refreshReceiver);
    }

    public void refreshMessageList() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                // adapter stays null until onCreateView has run, and it is assigned after
                // emptyView, so a non-null adapter also means emptyView exists. A failed query
                // leaves the previous list on screen.
                if (code != 200 || adapter == null) {
                    return;
                }
                contacts.clear();
                contacts.addAll(result);
                adapter.notifyDataSetChanged();
                // The empty text is visible by default, so it shows until the first successful
                // query, and afterwards only when that query returned no contacts.
                emptyView.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Does nothing before onCreateView. The badge text is reread from preferences, so the new
     * count has to be stored before this is called.
     */
    public void setAppriseVisibility(int visibility) {
        if (appraiseView != null) {
            appraiseView.setVisibility(visibility);
            ((TextView) appraiseView.findViewById(R.id.tv_appraise_count)).setText(String.valueOf(AppPrefs.getUnApprise()));
        }
    }

    /**
     * 会话名：群取群名；单聊先取缓存的对方名字，没有时取 IM 资料里的名字
     */
    private static String getSessionName(RecentContact contact) {
        // queryTeamBlock returns the team directly; when the team is unknown or has no name, the
        // contact id is shown instead.
        if (contact.getSessionType() == SessionTypeEnum.Team) {
            Team team = NIMClient.getService(TeamService.class).queryTeamBlock(contact.getContactId());
            return team != null && !TextUtils.isEmpty(team.getName()) ? team.getName() : contact.getContactId();
        }
        String name = AppPrefs.getShowName(contact.getContactId());
        return TextUtils.isEmpty(name) ? UserInfoHelper.getUserDisplayName(contact.getContactId()) : name;
    }

    private class ContactAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids do not follow a contact across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViews views;
            // Recycled rows carry their ItemViews in the tag, so the child views are created only
            // once per row view.
            if (convertView == null) {
                views = new ItemViews(parent.getContext());
                convertView = views.root;
                convertView.setTag(views);
            } else {
                views = (ItemViews) convertView.getTag();
            }
            RecentContact contact = contacts.get(position);
            views.name.setText(getSessionName(contact));
            // A time of 0 is shown as blank instead of a formatted time.
            views.time.setText(contact.getTime() == 0 ? "" : TimeUtil.getTimeShowString(contact.getTime(), true));
            views.content.setText(contact.getContent());
            int unread = contact.getUnreadCount();
            // Counts above 99 are capped in the text, e.g. 150 shows as 99+; a count of 0 hides
            // the badge.
            views.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
            views.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }

    /**
     * Builds one row in code: the name, unread badge and time on one line, and a single-line
     * message preview below.
     */
    private static class ItemViews {
        final LinearLayout root;
        final TextView name;
        final TextView time;
        final TextView content;
        final TextView unread;

        ItemViews(Context context) {
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            // 10dp converted to pixels; at density 2.0 this gives 20 px.
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            root.setPadding(padding, padding, padding, padding);
            LinearLayout top = new LinearLayout(context);
            name = new TextView(context);
            // Width 0 with weight 1 lets the name take whatever space the badge and time leave.
            top.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            unread = new TextView(context);
            top.addView(unread);
            time = new TextView(context);
            time.setPadding(padding, 0, 0, 0);
            top.addView(time);
            root.addView(top);
            content = new TextView(context);
            content.setSingleLine(true);
            root.addView(content);
        }
    }
}
