// Stand-in for NIM UIKit's session screens (P2P and team message activities): one screen, built in code, whose
// title says whom the session is with; it lists the session's messages through the registered view holders,
// shows the action the chat was opened about, the customization's actions and message search, and sends text.
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.keyi.ActionEntity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the kit, whose message list loads history a page at a time and adds each received message
 * as it arrives, this stub queries the whole session through queryMessageList again on every
 * recent-contact change and on each resume, then replaces the list and scrolls to its last item.
 */
public class SessionActivity extends UI {

    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_ACTION = "action";

    protected String sessionId;
    protected SessionTypeEnum sessionType;

    private final List<IMMessage> items = new ArrayList<>();
    private BaseMultiItemFetchLoadAdapter adapter;
    private RecyclerView messageListView;

    private final Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> contacts) {
            refreshMessageList();
        }
    };

    public static void start(Context context, String sessionId, SessionTypeEnum type, ActionEntity action) {
        Intent intent = new Intent(context, SessionActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, sessionId);
        intent.putExtra(EXTRA_TYPE, type);
        if (action != null) {
            intent.putExtra(EXTRA_ACTION, action);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = getIntent().getStringExtra(EXTRA_ACCOUNT);
        sessionType = (SessionTypeEnum) getIntent().getSerializableExtra(EXTRA_TYPE);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(View.generateViewId());
        root.addView(toolbar);
        setContentView(root);
        NimToolBarOptions options = new NimToolBarOptions();
        options.titleString = getWhom();
        setToolBar(toolbar.getId(), options);

        onCreateContent(root);
    }

    /** 标题：和谁在会话 */
    protected String getWhom() {
        if (sessionType == SessionTypeEnum.Team) {
            Team team = NIMClient.getService(TeamService.class).queryTeamBlock(sessionId);
            return team != null && !TextUtils.isEmpty(team.getName()) ? team.getName() : "群聊 " + sessionId;
        }
        return UserInfoHelper.getUserDisplayName(sessionId);
    }

    protected void onCreateContent(LinearLayout root) {
        ActionEntity action = (ActionEntity) getIntent().getSerializableExtra(EXTRA_ACTION);
        if (action != null && !TextUtils.isEmpty(action.title)) {
            TextView actionView = new TextView(this);
            actionView.setText(action.title);
            root.addView(actionView);
        }

        SessionCustomization customization = NimUIKitImpl.getSessionCustomization(sessionType);
        if (customization != null && customization.createSearchAdapter(this, new ArrayList<IMMessage>(), "") != null) {
            addSearch(root, customization);
        }

        messageListView = new RecyclerView(this);
        messageListView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseMultiItemFetchLoadAdapter(this, items);
        messageListView.setAdapter(adapter);
        root.addView(messageListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        if (customization != null) {
            LinearLayout actionRow = new LinearLayout(this);
            for (final BaseAction item : customization.createActions(this)) {
                Button button = new Button(this);
                button.setText(item.getTitleId());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.onClick();
                    }
                });
                actionRow.addView(button);
            }
            root.addView(actionRow);
        }

        LinearLayout inputRow = new LinearLayout(this);
        final EditText input = new EditText(this);
        inputRow.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                IMMessage message = MessageBuilder.createTextMessage(sessionId, sessionType, text);
                NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallbackWrapper<Void>() {
                    @Override
                    public void onResult(int code, Void result, Throwable exception) {
                        if (code == 200) {
                            input.setText("");
                        }
                    }
                });
            }
        });
        inputRow.addView(send);
        root.addView(inputRow);

        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true);
    }

    /** 搜索框：输入关键字时列出本会话里含它的消息，点一条定位到它 */
    private void addSearch(LinearLayout root, final SessionCustomization customization) {
        EditText searchInput = new EditText(this);
        searchInput.setHint("搜索聊天记录");
        root.addView(searchInput);
        final ListView resultView = new ListView(this);
        resultView.setVisibility(View.GONE);
        root.addView(resultView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        final List<IMMessage> results = new ArrayList<>();
        resultView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                resultView.setVisibility(View.GONE);
                messageListView.scrollToPosition(items.indexOf(results.get(position)));
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString().trim();
                results.clear();
                if (!TextUtils.isEmpty(keyword)) {
                    for (IMMessage message : items) {
                        if (message.getContent() != null && message.getContent().contains(keyword)) {
                            results.add(message);
                        }
                    }
                }
                resultView.setAdapter(customization.createSearchAdapter(SessionActivity.this, results, keyword));
                resultView.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
            }
        });
    }

    public void refreshMessageList() {
        if (adapter == null) {
            return;
        }
        NIMClient.getService(MsgService.class).queryMessageList(sessionId, sessionType)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        if (code != 200) {
                            return;
                        }
                        items.clear();
                        items.addAll(result);
                        adapter.notifyDataSetChanged();
                        if (!items.isEmpty()) {
                            messageListView.scrollToPosition(items.size() - 1);
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            MsgService msgService = NIMClient.getService(MsgService.class);
            msgService.setChattingAccount(sessionId, sessionType);
            msgService.clearUnreadCount(sessionId, sessionType);
            refreshMessageList();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            NIMClient.getService(MsgService.class).setChattingAccount(null, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, false);
        }
    }
}
