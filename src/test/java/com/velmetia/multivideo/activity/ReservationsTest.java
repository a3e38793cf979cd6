/*
 * Robolectric tests cover the reservations screen and the appointment result screen. setUp signs
 * in u1 and answers the dock user list with USERS. open() launches the screen with dock id 8 and a
 * creator flag, added to any extras the caller passes, such as the ones the call screen sends.
 * Tests check the add-docker dialog, the custom notifications sent through the NIM MsgService when
 * a team call starts or a join request is accepted, and the team-call flag on TeamAVChatProfile.
 * tearDown clears that flag so a value set in one test does not reach the next.
 */
package com.velmetia.multivideo.activity;

import static com.fentavik.testing.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fentavik.testing.TestApp;
import com.ky.syntask.request.ApiConfig;
import com.netease.nim.avchatkit.TeamAVChatProfile;
import com.netease.nim.avchatkit.activity.AVChatActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.velmetia.multivideo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;
import com.fentavik.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class ReservationsTest {

    /**
     * count 2 is what tv_contact_num shows. u1 is the signed-in user, and only u3, Zhang, has a
     * companyName, which lets the tests find that row by text.
     */
    private static final String USERS = "{\"dockState\":2,\"count\":2,\"videoDockUserList\":["
            + "{\"userId\":\"u1\",\"showName\":\"User u1\",\"isPublish\":1},"
            + "{\"userId\":\"u3\",\"showName\":\"Zhang\",\"companyName\":\"Wuhan Works\"}]}";

    private LocalServer server;
    private ApiConfig api;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        api = ApiConfig.getInstance();
        TestApp.signOut();
        TestApp.login("u1", "1");
        server.answer(api.__dockUserListUrl, USERS);
    }

    @After
    public void tearDown() throws Exception {
        TestApp.signOut();
        TeamAVChatProfile.sharedInstance().setTeamAVChatting(false);
        server.shutdown();
    }

    /** 详情页打开预约列表：对接 id，是否发起人 */
    private ReservationsActivity open(boolean creator, Intent extras) {
        // The caller's intent itself is extended and used for launch, so each test passes a fresh
        // Intent.
        Intent intent = extras.putExtra("com.fentavik.int", 8).putExtra("com.fentavik.boolean", creator);
        ReservationsActivity activity = Robolectric.buildActivity(ReservationsActivity.class, intent).setup().get();
        TestApp.settle();
        return activity;
    }

    @Test
    public void creatorListsRequestsAddsDockerAndStartsTeamCall() {
        ReservationsActivity activity = open(true, new Intent());
        View root = activity.getWindow().getDecorView();
        assertEquals("8", server.lastForm(api.__dockUserListUrl).get("dockId"));
        assertTrue(TestApp.texts(root).contains("Wuhan Works"));
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_contact_num)).getText().toString());

        // 加对接人：手机号不对不提交
        TextView add = activity.findViewById(R.id.tv_title_bar_right);
        // For the creator, the title-bar right text becomes the add-docker action.
        assertEquals(activity.getString(R.string.add_docker), add.getText().toString());
        Screens.tap(add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("12345");
        Screens.tap(dialog.findViewById(R.id.tv_submit));
        // "12345" is rejected before anything is posted, so the dialog stays open for the second
        // try; the 11-digit number is then posted as mobile and closes the dialog.
        assertNull(server.lastForm(api.addDockerUrl));
        ((EditText) dialog.findViewById(R.id.et_content)).setText("13912345678");
        Screens.tap(dialog.findViewById(R.id.tv_submit));
        TestApp.settle();
        assertEquals("13912345678", server.lastForm(api.addDockerUrl).get("mobile"));
        assertFalse(dialog.isShowing());

        // 选中 Zhang，发起多人通话
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Zhang's text sits three levels below its row, so three getParent calls reach the row
        // whose iv_check selects that user.
        View row = (View) withText(root, "Zhang").getParent().getParent().getParent();
        Screens.tap(row.findViewById(R.id.iv_check));
        Screens.tap(activity.findViewById(R.id.tv_contact));
        List<CustomNotification> sent = NIMClient.getService(MsgService.class).getSentCustomNotifications();
        // Only u3 was selected, so the latest custom notification is addressed to u3; the team
        // call screen then opens with EXTRA_TEAM true and the shared profile marks a team call as
        // running.
        assertEquals("u3", sent.get(sent.size() - 1).getSessionId());
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(AVChatActivity.class.getName(), call.getComponent().getClassName());
        assertTrue(call.getBooleanExtra(AVChatActivity.EXTRA_TEAM, false));
        assertTrue(TeamAVChatProfile.sharedInstance().isTeamAVChatting());
    }

    @Test
    public void memberAsksToJoin() {
        ReservationsActivity activity = open(false, new Intent());
        Screens.tap(activity.findViewById(R.id.tv_contact));
        TestApp.settle();
        // A non-creator's tap on tv_contact posts a join request whose trueName is the signed-in
        // u1's display name, "User u1".
        assertEquals("User u1", server.lastForm(api.dockRequestUrl).get("trueName"));
    }

    @Test
    public void joinRequestDuringTheCallInvitesTheRequester() {
        // The flag is set before the screen opens so it starts as it would from inside a running
        // team call.
        TeamAVChatProfile.sharedInstance().setTeamAVChatting(true);
        // 通话界面打开它时带上房间名和已接入的人
        ArrayList<String> joined = new ArrayList<>();
        joined.add("u3");
        // from "AVChat", roomName and hasJoin are the extras the call screen passes when it opens
        // the reservations list.
        ReservationsActivity activity = open(true, new Intent().putExtra("from", "AVChat").putExtra("roomName", "room1")
                .putStringArrayListExtra("hasJoin", joined));
        Intent invite = new Intent("action.key.video.invite").putExtra("com.fentavik.int", 8)
                .putExtra("userId", "u5").putExtra("showName", "Sun");
        RuntimeEnvironment.getApplication().sendBroadcast(invite, "com.fentavik.permission.RECEIVE_MSG");
        TestApp.settle();
        // An invite broadcast for dock 8 from u5 "Sun" raises a request dialog. Accepting it sends
        // u5 a notification whose content names room1 and the joined u3, then finishes the screen.
        Dialog request = ShadowDialog.getLatestDialog();
        assertTrue(request.isShowing());
        Screens.tap(request.findViewById(R.id.tv_prompt_right));
        List<CustomNotification> sent = NIMClient.getService(MsgService.class).getSentCustomNotifications();
        CustomNotification last = sent.get(sent.size() - 1);
        assertEquals("u5", last.getSessionId());
        assertTrue(last.getContent(), last.getContent().contains("room1") && last.getContent().contains("u3"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void joinRequestFromACallWithoutJoinedListInvitesTheRequester() {
        TeamAVChatProfile.sharedInstance().setTeamAVChatting(true);
        // 通话界面没带已接入的人
        ReservationsActivity activity = open(true, new Intent().putExtra("from", "AVChat").putExtra("roomName", "room1"));
        Intent invite = new Intent("action.key.video.invite").putExtra("com.fentavik.int", 8)
                .putExtra("userId", "u5").putExtra("showName", "Sun");
        RuntimeEnvironment.getApplication().sendBroadcast(invite, "com.fentavik.permission.RECEIVE_MSG");
        TestApp.settle();
        List<CustomNotification> sent = NIMClient.getService(MsgService.class).getSentCustomNotifications();
        int before = sent.size();
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_prompt_right));
        sent = NIMClient.getService(MsgService.class).getSentCustomNotifications();
        // Without hasJoin, accepting still sends exactly one new notification to u5, carrying the
        // room name, and still finishes the screen.
        assertEquals(before + 1, sent.size());
        CustomNotification last = sent.get(sent.size() - 1);
        assertEquals("u5", last.getSessionId());
        assertTrue(last.getContent(), last.getContent().contains("room1"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appointmentResultShowsTheDockAndOpensReservations() {
        // The detail is built in code and passed as the serializable extra. No request is answered
        // here, so the title and the tip come only from the extra.
        com.velmetia.multivideo.task.data.mode.MultiVideoDetail detail = new com.velmetia.multivideo.task.data.mode.MultiVideoDetail();
        detail.dockId = 8;
        detail.dockTitle = "Battery meet";
        detail.dockBeginTime = "2020-01-01 10:00:00";
        AppointmentResultActivity activity = Robolectric.buildActivity(AppointmentResultActivity.class,
                new Intent().putExtra("com.fentavik.object", detail)).setup().get();
        TestApp.settle();
        assertEquals("Battery meet", ((TextView) activity.findViewById(R.id.tv_dock_title)).getText().toString());
        // The begin time is already past, so the tip shows the contact_has_started text.
        assertEquals(activity.getString(R.string.contact_has_started),
                ((TextView) activity.findViewById(R.id.tv_start_contact_tip)).getText().toString());
        Screens.tap(activity.findViewById(R.id.tv_start_contact));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReservationsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(8, next.getIntExtra("com.fentavik.int", -1));
    }
}
