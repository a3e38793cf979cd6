/*
 * Tests how the P2P session screen shows messages placed in the IM MsgService before it opens, and
 * how it acts on them. openSession starts a chat as SessionHelper does, builds SessionActivity
 * from the intent that start recorded, and settles so the history has loaded. Cards must show the
 * card's title as the nick, for both a received and a sent card. A file must show its size and
 * state, and download from the local server on a tap. The in-chat search must list only the
 * matching message.
 */
package com.velmetia.middleplugin.nim.session;

import static com.fentavik.testing.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentavik.testing.TestApp;
import com.netease.nim.uikit.business.session.activity.SessionActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.velmetia.middleplugin.R;
import com.velmetia.middleplugin.chat.session.SessionHelper;
import com.velmetia.middleplugin.nim.session.extension.CardAttachment;
import com.velmetia.middleplugin.utils.PathUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import localserver.LocalServer;
import com.fentavik.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class SessionMessagesTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        TestApp.signOut();
        TestApp.loginAndAnnounce("u1");
    }

    @After
    public void tearDown() throws Exception {
        TestApp.signOut();
        server.shutdown();
    }

    /** 会话界面，像 SessionHelper.startP2PSession 那样打开 */
    private SessionActivity openSession(String account) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        SessionHelper.startP2PSession(app, account);
        // Under Robolectric the start only records an intent, and building the activity from it
        // gives the screen the same extras.
        Intent intent = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        SessionActivity activity = Robolectric.buildActivity(SessionActivity.class, intent).setup().get();
        TestApp.settle();
        return activity;
    }

    @Test
    public void cardMessagesShowWhoseCardItIs() {
        // The card's title differs from the sender account u20, so the nick shown must come from
        // the card itself.
        CardAttachment card = new CardAttachment();
        card.setTitle("Zhang San");
        card.setContent("Exchange cards?");
        NIMClient.getService(MsgService.class).receiveMessage(
                new IMMessage("u20", SessionTypeEnum.P2P, "u20", "Exchange cards?", card));
        CardAttachment mine = new CardAttachment();
        // Matches the showName that TestApp.login gives u1.
        mine.setTitle("User u1");
        NIMClient.getService(MsgService.class).sendMessage(
                MessageBuilder.createCustomMessage("u20", SessionTypeEnum.P2P, "Here is mine", mine), false);

        SessionActivity session = openSession("u20");
        View root = session.getWindow().getDecorView();
        // withText finds the TextView holding the message text. Its parent is taken as the row in
        // which tv_nick is looked up.
        View received = (View) withText(root, "Exchange cards?").getParent();
        assertEquals("Zhang San", ((TextView) received.findViewById(R.id.tv_nick)).getText().toString());
        View sent = (View) withText(root, "Here is mine").getParent();
        assertEquals("User u1", ((TextView) sent.findViewById(R.id.tv_nick)).getText().toString());
    }

    @Test
    public void fileMessagesShowTheFileAndDownloadOnTap() {
        FileAttachment file = new FileAttachment();
        file.setDisplayName("plan.pdf");
        // 2048 bytes is shown as 2.00KB (2048 / 1024 with two decimals), followed by two spaces
        // and the state label.
        file.setSize(2048);
        // Builds the URL from the base URL setting, so the download is served by LocalServer.
        file.setUrl(System.getProperty(com.ky.syntask.request.ApiConfig.BASE_URL_SETTING) + "files/plan.pdf");
        NIMClient.getService(MsgService.class).receiveMessage(
                new IMMessage("u21", SessionTypeEnum.P2P, "u21", "[file]", file));

        SessionActivity session = openSession("u21");
        View root = session.getWindow().getDecorView();
        final TextView status = root.findViewById(R.id.message_item_file_status_label);
        String undownloaded = session.getString(R.string.file_transfer_state_undownload);
        assertEquals("2.00KB  " + undownloaded, status.getText().toString());

        // 点一下：从消息里的地址下载到云信的文件目录
        View content = withText(root, "plan.pdf");
        // Climbs to the nearest ancestor that has a click listener, since that ancestor, not the
        // name label, handles the tap.
        while (!content.hasOnClickListeners()) {
            content = (View) content.getParent();
        }
        Screens.tap(content);
        // One settle may return before the download has finished, so the loop keeps settling for
        // up to 10 s while the label still reads undownloaded.
        long end = System.currentTimeMillis() + 10000;
        while (status.getText().toString().endsWith(undownloaded) && System.currentTimeMillis() < end) {
            TestApp.settle();
        }
        assertEquals("2.00KB  " + session.getString(R.string.file_transfer_state_downloaded), status.getText().toString());
        assertEquals(session.getString(R.string.download_successfully), ShadowToast.getTextOfLatestToast());
        // The download lands in the IM SDK file directory under the file's display name.
        assertTrue(new File(PathUtils.getNimSdkFileDir(), "plan.pdf").exists());
    }

    @Test
    public void searchListsTheSessionsMatchingMessages() {
        MsgService messages = NIMClient.getService(MsgService.class);
        // Only the first of these two messages contains fair, so the search result must be exactly
        // that one.
        messages.receiveMessage(new IMMessage("u22", SessionTypeEnum.P2P, "u22", "The fair opens Monday", null));
        messages.receiveMessage(new IMMessage("u22", SessionTypeEnum.P2P, "u22", "Bring your card", null));
        SessionActivity session = openSession("u22");
        View root = session.getWindow().getDecorView();
        // Typing into the search box starts the search, and settle lets its result list fill.
        searchBox(root).setText("fair");
        TestApp.settle();
        ArrayList<String> hits = new ArrayList<>();
        collect(root, R.id.tv_message, hits);
        assertEquals(Collections.singletonList("The fair opens Monday"), hits);
    }

    private static TextView searchBox(View view) {
        // The box is matched by its hint text. String.valueOf turns a null hint into the text
        // null, which never matches.
        if (view instanceof android.widget.EditText && "搜索聊天记录".equals(String.valueOf(((TextView) view).getHint()))) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = searchBox(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 结果列表各行里 id 为 id 的文字 */
    private static void collect(View view, int id, List<String> out) {
        // isShown is checked for each view, so a match inside a hidden parent is skipped even
        // though the walk still goes through it. A view with that id is cast to TextView.
        if (view.getId() == id && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }
}
