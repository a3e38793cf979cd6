/*
 * Exercises the business-card exchange screens against a LocalServer that answers API URLs with
 * canned JSON and records the last form posted, with user u1 signed in for every test. The record
 * list, the collected-card list and the personal page load their rows from the server, and taps on
 * rows are judged by the intent each screen starts. The card detail and edit screens are built
 * directly from an intent carrying an ExchangeCardInfo. Its isRequestor and state decide which
 * action the screen offers. The edit screen's posts are followed by reading back the last card
 * message sent to peer u2 through the NIM message service.
 */
package com.fentavik.activity.card;

import static com.fentavik.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.activity.ResultsAndDemandsDetailActivity;
import com.fentavik.activity.login.BindMobileActivity;
import com.fentavik.testing.Screens;
import com.fentavik.testing.TestApp;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.UserSession;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.velmetia.middleplugin.nim.session.extension.CardAttachment;
import com.velmetia.middleplugin.task.mode.ExchangeCardInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class CardTest {
    private LocalServer server;
    private ApiConfig api;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        api = ApiConfig.getInstance();
        TestApp.login("u1", "1");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** 交换记录列表：显示服务器的记录，点开名片（按状态进详情或编辑）；编辑返回后该行为已交换 */
    @Test
    public void recordListShowsRecordsAndOpensCard() {
        // One record for card 5: requestor u2, receiver u1, state 1, with description Waiting.
        server.answer(api.cardRecordListUrl, "[{\"cardId\":5,\"requestor\":\"u2\",\"receiver\":\"u1\",\"state\":1,"
                + "\"stateDesc\":\"Waiting\",\"userName\":\"Li\",\"createTime\":\"2020-05-01\"}]");
        // With isRequestor 0 and state 1, tapping the row opens the card detail for u2.
        server.answer(api.exchangeCardDetailUrl, "{\"cardId\":5,\"isRequestor\":0,\"state\":1,\"userId\":\"u2\"}");
        CardMessageRecordListActivity activity = Robolectric.buildActivity(CardMessageRecordListActivity.class)
                .setup().get();
        TestApp.settle();
        // The record list asks for pages of 10.
        assertEquals("10", server.lastForm(api.cardRecordListUrl).get("pageSize"));
        // Rows are picked by the presence of tv_state, which leaves out header and footer views.
        View row = rows(Screens.list(activity.getWindow().getDecorView()), R.id.tv_state).get(0);
        assertEquals("Li", text(row, R.id.tv_name));
        assertEquals("Waiting", text(row, R.id.tv_state));

        // 对方发来的请求：收方、待同意 → 名片详情，userId 是对方
        Screens.tap(row.findViewById(R.id.ll_item));
        TestApp.settle();
        assertEquals("5", server.lastForm(api.exchangeCardDetailUrl).get("cardId"));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("u2", detail.getStringExtra("userId"));

        // 自己发出、待同意 → 编辑名片
        server.answer(api.exchangeCardDetailUrl, "{\"cardId\":5,\"isRequestor\":1,\"state\":1,\"userId\":\"u2\"}");
        Screens.tap(row.findViewById(R.id.ll_item));
        TestApp.settle();
        assertEquals(EditCardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // RESULT_OK with id 5 is delivered against the detail intent captured earlier, and the
        // row's state text then reads 已交换.
        shadowOf(activity).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("id", 5));
        TestApp.settle();
        assertEquals("已交换", text(rows(Screens.list(activity.getWindow().getDecorView()), R.id.tv_state).get(0), R.id.tv_state));
    }

    /** 名片详情：同意交换（先要绑定手机）、收藏与取消收藏都发到服务器；进入主人的主页 */
    @Test
    public void cardDetailAgreesAndCollects() {
        // Card 5 with isRequestor 0 and state 1, for which the detail screen offers
        // agree_exchange_card.
        ExchangeCardInfo pending = card(0, 1);
        server.answer(api.agreeExchangeCardUrl, "{\"cardId\":5,\"userName\":\"Li\",\"mobile\":\"13900000000\"}");
        CardDetailActivity detail = Robolectric.buildActivity(CardDetailActivity.class, cardIntent(
                CardDetailActivity.class, pending)).setup().get();
        assertEquals(detail.getString(R.string.agree_exchange_card), text(detail.getWindow().getDecorView(), R.id.tv_submit));
        Screens.tap(detail.findViewById(R.id.tv_submit));
        TestApp.settle();
        assertEquals("5", server.lastForm(api.agreeExchangeCardUrl).get("cardId"));
        // After the agree post, the edit screen opens with the card info and the owner's userId.
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(EditCardActivity.class.getName(), edit.getComponent().getClassName());
        ExchangeCardInfo sent = (ExchangeCardInfo) edit.getSerializableExtra("com.fentavik.object");
        assertEquals(0, sent.isRequestor);
        assertEquals(1, sent.state);
        assertEquals("u2", edit.getStringExtra("userId"));

        // With an empty mobile in the session, the same button opens BindMobileActivity.
        UserSession.setMobile("");
        Screens.tap(detail.findViewById(R.id.tv_submit));
        assertEquals(BindMobileActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // With state 2 the button toggles collection of the owner's card.
        CardDetailActivity exchanged = Robolectric.buildActivity(CardDetailActivity.class, cardIntent(
                CardDetailActivity.class, card(1, 2))).setup().get();
        TextView submit = exchanged.findViewById(R.id.tv_submit);
        Screens.tap(submit);
        TestApp.settle();
        Map<String, String> form = server.lastForm(api.collectCardUrl);
        assertEquals("u1", form.get("collector"));
        assertEquals("u2", form.get("targetUserId"));
        // The first tap posts isCollected 1 and relabels the button cancel_collect_card. The
        // second posts 0 and restores collect_card.
        assertEquals("1", form.get("isCollected"));
        assertEquals(exchanged.getString(R.string.cancel_collect_card), submit.getText().toString());
        Screens.tap(submit);
        TestApp.settle();
        assertEquals("0", server.lastForm(api.collectCardUrl).get("isCollected"));
        assertEquals(exchanged.getString(R.string.collect_card), submit.getText().toString());

        Screens.tap(exchanged.findViewById(R.id.ll_enter_index));
        Intent index = shadowOf(exchanged).getNextStartedActivity();
        assertEquals(PersonalIndexActivity.class.getName(), index.getComponent().getClassName());
        assertEquals("u2", index.getStringExtra("userId"));
    }

    /** 编辑名片：同意时提交名片并经 NIM 发名片消息；请求交换时提交并由广播发出请求消息 */
    @Test
    public void editCardPostsAndSendsCardMessage() {
        // Logs into the NIM service as u1 before any card message is sent.
        NIMClient.getService(AuthService.class).login(new LoginInfo("u1", "token-u1"));
        // With isRequestor 0 and state 1 the edit screen agrees, so it posts to
        // agreeExchangeCardUrl.
        EditCardActivity edit = Robolectric.buildActivity(EditCardActivity.class, cardIntent(
                EditCardActivity.class, card(0, 1))).setup().get();
        fill(edit, "Zhang", "zhang@example.com", "Wuhan Lab");
        Screens.tap(edit.findViewById(R.id.tv_submit));
        TestApp.settle();
        Map<String, String> form = server.lastForm(api.agreeExchangeCardUrl);
        assertEquals("5", form.get("cardId"));
        assertEquals("Zhang", form.get("userName"));
        assertEquals("zhang@example.com", form.get("email"));
        assertEquals("Wuhan Lab", form.get("compName"));
        // mobile is not typed by fill; it is posted from the card info passed in.
        assertEquals("13900000000", form.get("mobile"));
        // The newest message to u2 holds a CardAttachment: the entered name as title and a content
        // text that depends on whether this is an agreement or a request.
        CardAttachment card = lastCard("u2");
        assertEquals("Zhang", card.getTitle());
        assertEquals("已同意交换名片", card.getContent());
        // After sending, the screen sets RESULT_OK and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());

        // With state 0 the same screen requests an exchange instead: u1 as requestor, u2 as
        // receiver.
        EditCardActivity request = Robolectric.buildActivity(EditCardActivity.class, cardIntent(
                EditCardActivity.class, card(0, 0))).setup().get();
        fill(request, "Zhao", "zhao@example.com", "Hubei Works");
        Screens.tap(request.findViewById(R.id.tv_submit));
        TestApp.settle();
        form = server.lastForm(api.requestExchangeCardUrl);
        assertEquals("u1", form.get("requestor"));
        assertEquals("u2", form.get("receiver"));
        assertEquals("Zhao", form.get("userName"));
        card = lastCard("u2");
        assertEquals("Zhao", card.getTitle());
        assertEquals("发出交换名片请求", card.getContent());
    }

    /** 表单不合格时不提交 */
    @Test
    public void editCardRejectsShortName() {
        EditCardActivity edit = Robolectric.buildActivity(EditCardActivity.class, cardIntent(
                EditCardActivity.class, card(0, 0))).setup().get();
        // A one-character name fails the check: name_length_tip is shown and nothing is posted.
        fill(edit, "Z", "z@example.com", "Wuhan Lab");
        Screens.tap(edit.findViewById(R.id.tv_submit));
        TestApp.settle();
        assertNull(server.lastForm(api.requestExchangeCardUrl));
        assertEquals(edit.getString(R.string.name_length_tip),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** 名片夹：列出收藏的名片，点开个人主页 */
    @Test
    public void collectedCardsListShowsCardsAndOpensOwner() {
        server.answer(api.cardCollectListUrl, "[{\"userId\":\"u3\",\"userName\":\"Wang\",\"mobile\":\"13700000000\","
                + "\"email\":\"w@example.com\",\"compName\":\"Optics Valley\",\"identityType\":1}]");
        CardCollectListActivity activity = Robolectric.buildActivity(CardCollectListActivity.class).setup().get();
        TestApp.settle();
        // Rows are picked by tv_email, which only data rows have.
        View row = rows(Screens.list(activity.getWindow().getDecorView()), R.id.tv_email).get(0);
        assertEquals("Wang", text(row, R.id.tv_name));
        assertEquals("w@example.com", text(row, R.id.tv_email));
        assertEquals("Optics Valley", text(row, R.id.tv_unit));
        Screens.tap(row.findViewById(R.id.ll_enter_index));
        Intent index = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalIndexActivity.class.getName(), index.getComponent().getClassName());
        assertEquals("u3", index.getStringExtra("userId"));
        // The personal page is opened with both the owner's userId and showName.
        assertEquals("Wang", index.getStringExtra("showName"));
    }

    /** 个人主页：成果与需求两个列表都按主人的 userId 取 */
    @Test
    public void personalPageShowsItsTwoLists() {
        server.answer(api.achievementListUrl, "[{\"id\":3,\"title\":\"Tec A\"}]");
        server.answer(api.personalDemandListUrl, "[{\"id\":4,\"title\":\"Demand B\"}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalIndexActivity.class);
        intent.putExtra("userId", "u3");
        intent.putExtra("showName", "Wang");
        PersonalIndexActivity activity = Robolectric.buildActivity(PersonalIndexActivity.class, intent).setup().get();
        TestApp.settle();
        assertEquals("Wang", text(activity.getWindow().getDecorView(), R.id.tv_showname));
        // Lists are fetched by the owner's id, sent as personalUserId.
        assertEquals("u3", server.lastForm(api.achievementListUrl).get("personalUserId"));
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The pager's first child holds the achievement list.
        View tec = rows(Screens.list(pager.getChildAt(0)), R.id.tv_tec_name).get(0);
        assertEquals("Tec A", text(tec, R.id.tv_tec_name));
        Screens.tap(tec.findViewById(R.id.ll_item));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultsAndDemandsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("id"));

        // Moving to page 1 makes the demand list load.
        pager.setCurrentItem(1);
        TestApp.settle();
        assertEquals("u3", server.lastForm(api.personalDemandListUrl).get("personalUserId"));
        View demand = null;
        // Rather than assume which child view holds page 1, each pager child is searched for rows
        // having tv_budget, and the last one found is kept.
        for (int i = 0; i < pager.getChildCount(); i++) {
            List<View> found = rows(Screens.list(pager.getChildAt(i)), R.id.tv_budget);
            if (!found.isEmpty()) {
                demand = found.get(0);
            }
        }
        assertEquals("Demand B", text(demand, R.id.tv_name));
    }

    /**
     * Builds card 5 belonging to u2, with a mobile set. Only isRequestor and state vary: (0, 1)
     * offers agreement, (1, 2) offers collection.
     */
    private static ExchangeCardInfo card(int isRequestor, int state) {
        ExchangeCardInfo info = new ExchangeCardInfo();
        info.cardId = 5;
        info.userId = "u2";
        info.userName = "Li";
        info.mobile = "13900000000";
        info.identityType = 1;
        info.isRequestor = isRequestor;
        info.state = state;
        return info;
    }

    /** CardDetail / CardMessageRecordList 打开名片页时带的 extras */
    private static Intent cardIntent(Class<?> screen, ExchangeCardInfo info) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("userId", "u2");
        // The card info travels as a Serializable extra under com.fentavik.object, which
        // EditCardActivity is also seen to receive in cardDetailAgreesAndCollects.
        intent.putExtra("com.fentavik.object", info);
        return intent;
    }

    private static void fill(EditCardActivity edit, String name, String email, String unit) {
        TextView nameInput = edit.findViewById(R.id.et_name);
        nameInput.setText(name);
        ((TextView) edit.findViewById(R.id.et_email)).setText(email);
        ((TextView) edit.findViewById(R.id.et_unit)).setText(unit);
        // 真机上姓名框拿到焦点（initData 里 requestFocus）；Robolectric 的 getCurrentFocus 要另行告知
        shadowOf(edit).setCurrentFocus(nameInput);
    }

    private static CardAttachment lastCard(String sessionId) {
        final List<IMMessage> messages = new ArrayList<>();
        // The list is filled only in onSuccess. The assertion right after the call needs the
        // callback to have run before queryMessageList returns; on failure the list stays empty
        // and the assertion fails.
        NIMClient.getService(MsgService.class).queryMessageList(sessionId, SessionTypeEnum.P2P)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> result) {
                        messages.addAll(result);
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
        assertTrue(messages.size() > 0);
        // The newest message is last in the list, and its attachment is cast to CardAttachment.
        return (CardAttachment) messages.get(messages.size() - 1).getAttachment();
    }

    /** 列表里的数据行（头部、底部除外） */
    private static List<View> rows(RecyclerView rv, int textId) {
        List<View> rows = new ArrayList<>();
        // Only children currently attached to the RecyclerView are scanned, so rows scrolled out
        // of view are not returned.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).findViewById(textId) != null) {
                rows.add(rv.getChildAt(i));
            }
        }
        return rows;
    }

}
