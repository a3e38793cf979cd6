// Stand-in for com.hyphenate.easeui.fragment.EaseConversationListFragment (the app's EaseUI copy,
// not served): a support Fragment built in code that lists the in-memory conversations of
// EMClient's chat manager, newest first, under an error bar and an appraise bar that subclasses
// fill. The stand-in client never connects, so setUpView reports onConnectionDisconnected once.
package com.hyphenate.easeui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.ky.syntask.exception.KyException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EaseConversationListFragment extends Fragment {

    protected LinearLayout errorItemContainer;
    protected LinearLayout appraiseItemContainer;
    protected ListView conversationListView;
    protected final List<EMConversation> conversationList = new ArrayList<EMConversation>();

    private ConversationAdapter adapter;
    private final List<Thread> threads = new ArrayList<Thread>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        errorItemContainer = new LinearLayout(context);
        errorItemContainer.setOrientation(LinearLayout.VERTICAL);
        errorItemContainer.setVisibility(View.GONE);
        root.addView(errorItemContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        appraiseItemContainer = new LinearLayout(context);
        appraiseItemContainer.setOrientation(LinearLayout.VERTICAL);
        root.addView(appraiseItemContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        conversationListView = new ListView(context);
        root.addView(conversationListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setUpView();
    }

    /** 子类在这里往两个容器里加自己的视图 */
    protected void initView() {
    }

    protected void setUpView() {
        adapter = new ConversationAdapter();
        conversationListView.setAdapter(adapter);
        refresh();
        // Connection state is checked only once, here, and no connection listener is registered.
        // Later disconnects and reconnects therefore never reach onConnectionDisconnected, whereas
        // EaseUI's fragment registers a listener for them.
        if (!EMClient.getInstance().isConnected()) {
            onConnectionDisconnected();
        }
    }

    /** 与服务器的连接断开 */
    protected void onConnectionDisconnected() {
    }

    /** 重新读取会话列表 */
    public void refresh() {
        conversationList.clear();
        // Conversations with no messages are kept and sort last, because lastTime gives them 0.
        // EaseUI's list leaves empty conversations out.
        conversationList.addAll(EMClient.getInstance().chatManager().getAllConversations().values());
        Collections.sort(conversationList, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                return Long.compare(lastTime(b), lastTime(a));
            }
        });
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private static long lastTime(EMConversation conversation) {
        EMMessage last = conversation.getLastMessage();
        return last == null ? 0 : last.getMsgTime();
    }

    /** 页面销毁时中断登记的任务线程 */
    public void registerThread(Thread thread) {
        threads.add(thread);
    }

    /** 任务失败：提示异常信息 */
    protected void onException(int code, KyException e) {
        if (getActivity() != null && e != null && !TextUtils.isEmpty(e.getMessage())) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Thread thread : threads) {
            if (thread.isAlive()) {
                thread.interrupt();
            }
        }
        threads.clear();
    }

    private class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return conversationList.size();
        }

        @Override
        public EMConversation getItem(int position) {
            return conversationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                row.setPadding(24, 16, 24, 16);
                TextView name = new TextView(parent.getContext());
                name.setTextColor(Color.BLACK);
                row.addView(name);
                TextView message = new TextView(parent.getContext());
                message.setTextColor(Color.GRAY);
                message.setSingleLine(true);
                row.addView(message);
            }
            EMConversation conversation = getItem(position);
            int unread = conversation.getUnreadMsgCount();
            ((TextView) row.getChildAt(0)).setText(unread > 0
                    ? conversation.conversationId() + " (" + unread + ")" : conversation.conversationId());
            EMMessage last = conversation.getLastMessage();
            ((TextView) row.getChildAt(1)).setText(last == null ? "" : last.getText());
            return row;
        }
    }
}
