/*
 * Drives the three expert detail screens against a local stub server. Each test first registers
 * canned JSON for a detail URL. It then starts the screen with the extras a list adapter passes
 * and settles pending work. Finally it checks both the form the screen posted and the views it
 * filled. Favourite checks use shared helpers that follow either the server add and delete calls
 * or a locally stored row. The result-list test reuses the intent the detail screen started, so
 * the list receives exactly the extras that screen sent.
 */
package com.fentavik.activity;

import static com.fentavik.testing.ResPages.chatOpens;
import static com.fentavik.testing.ResPages.imageOf;
import static com.fentavik.testing.ResPages.loadMore;
import static com.fentavik.testing.ResPages.tap;
import static com.fentavik.testing.ResPages.toggleServerFavourite;
import static com.fentavik.testing.ResPages.toggleLocalFavourite;
import static com.fentavik.testing.ResPages.waitUntil;
import static com.fentavik.testing.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.protocol.data.mode.ResExpertInfo;
import com.fentavik.testing.TestApp;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.UserSession;
import com.sch.rfview.MyRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import localserver.LocalServer;

/**
 * Expert pages: the expert detail with its result list, the "ask expert" detail and the talent
 * expert detail, each started with the extras its list adapter passes.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpertDetailTest {
    /**
     * A fresh server is started before and shut down after every test, so canned answers and
     * recorded forms never carry over from one test to the next.
     */
    private LocalServer server;
    /**
     * URLs read from this config are the keys passed to server.answer, server.fail and
     * server.lastForm.
     */
    private final ApiConfig api = ApiConfig.getInstance();

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        // Every test starts as a guest; tests that need a user call TestApp.login themselves
        // before the screen is built.
        UserSession.setLoginInfo(null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** As ExpertListAdapter / TalentExpertListAdapter start a detail page. */
    private static Intent expertIntent(Class<?> page, String expertUserId, int expertType) {
        // The record travels under "com.fentavik.content", and its type and user id are also
        // copied into the plain "type" and "id" extras. A screen reading either form therefore
        // sees the same values.
        ResExpertInfo info = new ResExpertInfo();
        info.expertUserId = expertUserId;
        info.expertType = expertType;
        info.showName = "Zhang";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
        intent.putExtra("type", info.expertType);
        intent.putExtra("id", info.expertUserId);
        intent.putExtra("com.fentavik.content", info);
        return intent;
    }

    private static String text(android.app.Activity a, int id) {
        // The id must belong to a TextView, since the view is cast before its text is read.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private ExpertDetailActivity openExpert() {
        // The answer is registered before the activity is built because setup() runs the lifecycle
        // that sends the detail request. Id 55 is the record id later posted by the favourite
        // calls, and isfavorite false makes the first collect tap an add.
        server.answer(api.expertDetailUrl, "{\"id\":55,\"expertUserId\":\"e100\",\"showName\":\"Zhang\","
                + "\"unit\":\"North Uni\",\"province\":\"P\",\"city\":\"C\",\"area\":\"A\",\"isfavorite\":false}");
        ExpertDetailActivity a = Robolectric.buildActivity(ExpertDetailActivity.class,
                expertIntent(ExpertDetailActivity.class, "e100", 1)).setup().get();
        // Lets the asynchronous reply arrive and bind the views before any assertion reads them.
        TestApp.settle();
        return a;
    }

    @Test
    public void expertDetailShowsTheExpertItWasOpenedFor() {
        ExpertDetailActivity a = openExpert();

        // The posted form proves the extras were forwarded: the int extra 1 arrives as the string
        // "1".
        Map<String, String> form = server.lastForm(api.expertDetailUrl);
        assertEquals("e100", form.get("expertUserId"));
        assertEquals("1", form.get("expertType"));
        assertEquals("Zhang", text(a, R.id.tv_showname));
        assertEquals("North Uni", text(a, R.id.tv_unit));
        // Province, city and area are joined by single spaces, so "P", "C" and "A" show as "P C
        // A".
        assertEquals("P C A", text(a, R.id.tv_address));
    }

    @Test
    public void expertFavouriteAddsThenCancelsOnTheServer() {
        TestApp.login("u1", "1");
        ExpertDetailActivity a = openExpert();
        ImageView collect = a.findViewById(R.id.iv_collect);

        // Hands both favourite URLs and record id "55" from the detail answer to the shared
        // helper, whose returned value must read "expert".
        assertEquals("expert", toggleServerFavourite(server, collect, api.addFavoriteUserUrl, api.deleteFavoriteUserUrl, "55"));
    }

    @Test
    public void expertFavouriteRefusedByTheServerKeepsTheIcon() {
        TestApp.login("u1", "1");
        // Registered before the screen opens, so the first add is refused with code 0 and the
        // given message.
        server.fail(api.addFavoriteUserUrl, 0, "Not allowed");
        ExpertDetailActivity a = openExpert();
        ImageView collect = a.findViewById(R.id.iv_collect);

        tap(collect);
        assertEquals("55", server.lastForm(api.addFavoriteUserUrl).get("ID"));
        // After the refusal the icon keeps the unselected drawable. A second tap then posts no
        // delete, which shows the screen did not switch to the favourite state.
        assertEquals(R.drawable.collection, imageOf(collect));
        tap(collect);
        assertEquals(null, server.lastForm(api.deleteFavoriteUserUrl));
    }

    @Test
    public void expertButtonsTappedWhenTheDetailCameWithoutDataDoNothing() {
        TestApp.login("u1", "1");
        // The body "null" gives the screen no record. Even with a user logged in, the result and
        // collect taps must then start nothing and post nothing.
        server.answer(api.expertDetailUrl, "null");
        ExpertDetailActivity a = Robolectric.buildActivity(ExpertDetailActivity.class,
                expertIntent(ExpertDetailActivity.class, "e100", 1)).setup().get();
        TestApp.settle();

        tap(a.findViewById(R.id.tv_look_result));
        assertEquals(null, next(a));
        tap(a.findViewById(R.id.iv_collect));
        assertEquals(null, server.lastForm(api.addFavoriteUserUrl));
    }

    @Test
    public void expertOpenedFromTheCollectListTellsItWhenTheFavouriteChanged() {
        TestApp.login("u1", "1");
        server.answer(api.expertDetailUrl, "{\"id\":55,\"isfavorite\":true}");
        // The int extra 3 is added the way the collect list would add it. With isfavorite true the
        // tap changes the favourite, and on finish the screen must broadcast that same 3 back.
        Intent intent = expertIntent(ExpertDetailActivity.class, "e100", 1).putExtra("com.fentavik.int", 3);
        ExpertDetailActivity a = Robolectric.buildActivity(ExpertDetailActivity.class, intent).setup().get();
        TestApp.settle();

        tap(a.findViewById(R.id.iv_collect));
        a.finish();

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the latest broadcast is checked, so any broadcasts sent earlier in the run do not
        // affect the result.
        Intent refresh = sent.get(sent.size() - 1);
        assertEquals("action.refresh.collect.list", refresh.getAction());
        assertEquals(3, refresh.getIntExtra("com.fentavik.int", -1));
    }

    @Test
    public void expertChatOpensSessionWithTheExpert() {
        TestApp.login("u1", "1");
        ExpertDetailActivity a = openExpert();

        tap(a.findViewById(R.id.tv_talk));

        // The chat must open a session for "e100", the expert user id from the intent and the
        // detail answer.
        chatOpens(a, "e100");
    }

    @Test
    public void resultListLoadsTheExpertsResultsAndTheNextPage() {
        ExpertDetailActivity detail = openExpert();
        tap(detail.findViewById(R.id.tv_look_result));
        // The intent the detail screen started is reused as-is to build the result list, so the
        // list sees the collegeUserId source exactly as sent.
        Intent intent = next(detail);
        assertEquals(ExpertResultListActivity.class.getName(), intent.getComponent().getClassName());

        // Answered before the list is built, so the first page request receives ten items.
        server.answer(api.collegeAchievementListUrl, items("first", 10));
        ExpertResultListActivity a = Robolectric.buildActivity(ExpertResultListActivity.class, intent).setup().get();
        TestApp.settle();
        MyRefreshRecyclerView list = a.findViewById(R.id.rv_com_recyclerview);
        Map<String, String> form = server.lastForm(api.collegeAchievementListUrl);
        assertEquals("e100", form.get("collegeUserId"));
        assertEquals("1", form.get("pageIndex"));
        // The adapter counts two rows besides the results, so ten results give a count of 12.
        assertEquals(10, list.getAnimRFRecyclerView().getAdapter().getItemCount() - 2);

        server.answer(api.collegeAchievementListUrl, items("second", 3));
        loadMore(list);
        // loadMore must ask for page 2. Its three items are appended to the first ten, giving 13,
        // rather than replacing them.
        assertEquals("2", server.lastForm(api.collegeAchievementListUrl).get("pageIndex"));
        assertEquals(13, list.getAnimRFRecyclerView().getAdapter().getItemCount() - 2);
    }

    /**
     * Builds a JSON array of n objects with ids 1..n and titles formed from prefix plus index. For
     * example, items("first", 2) gives [{"id":1,"title":"first0"},{"id":2,"title":"first1"}].
     */
    static String items(String prefix, int n) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < n; i++) {
            // A comma is written only before items after the first, so the array stays valid JSON;
            // n = 0 yields "[]".
            sb.append(i > 0 ? "," : "").append("{\"id\":").append(i + 1).append(",\"title\":\"")
                    .append(prefix).append(i).append("\"}");
        }
        return sb.append("]").toString();
    }

    @Test
    public void askExpertDetailShowsTheExpertItWasOpenedFor() {
        server.answer(api.expertDetailUrl, "{\"showName\":\"Li\",\"unit\":\"Lab\",\"subject\":\"Optics\"}");
        AskExpertDetailActivity a = Robolectric.buildActivity(AskExpertDetailActivity.class,
                expertIntent(AskExpertDetailActivity.class, "e200", 2)).setup().get();
        TestApp.settle();

        Map<String, String> form = server.lastForm(api.expertDetailUrl);
        assertEquals("e200", form.get("expertUserId"));
        assertEquals("2", form.get("expertType"));
        assertEquals("Li", text(a, R.id.tv_ask_expert_detail_name));
        assertEquals("Lab", text(a, R.id.tv_ask_expert_detail_unit));
        LinearLayout intro = a.findViewById(R.id.ll_ask_expert_detail_introduction);
        // The introduction block must hold three child rows, with the subject "Optics" shown in
        // the first one.
        assertEquals(3, intro.getChildCount());
        assertEquals("Optics", ((TextView) intro.getChildAt(0)
                .findViewById(R.id.tv_ask_expert_introduction_content)).getText().toString());
    }

    @Test
    public void askExpertFavouriteWritesAndRemovesItsLocalRow() {
        TestApp.login("u1", "1");
        server.answer(api.expertDetailUrl, "{\"showName\":\"Li\"}");
        final AskExpertDetailActivity a = Robolectric.buildActivity(AskExpertDetailActivity.class,
                expertIntent(AskExpertDetailActivity.class, "e200", 2)).setup().get();
        TestApp.settle();
        final ImageView collect = a.findViewById(R.id.iv_ask_expert_detail_titlebar_collection);

        // Local favourite type 1 is stored for user "u1" under key "e200". The stored row text
        // must contain the expert user id as JSON.
        assertTrue(toggleLocalFavourite(a, collect, 1, "u1", "e200").contains("\"expertUserId\":\"e200\""));
    }

    @Test
    public void talentExpertDetailShowsTheExpertItWasOpenedFor() {
        // The middle TalentType entry has an empty name, to test how blanks are joined.
        server.answer(api.talentExpertDetailUrl, "{\"expertUserId\":\"t300\",\"showName\":\"Wang\","
                + "\"province\":\"P\",\"education\":\"PhD\",\"TalentType\":[{\"name\":\"A\"},{\"name\":\"\"},{\"name\":\"B\"}],"
                + "\"xueke\":[{\"name\":\"N\",\"type1\":\"T\"}]}");
        TalentExpertDetailActivity a = Robolectric.buildActivity(TalentExpertDetailActivity.class,
                expertIntent(TalentExpertDetailActivity.class, "t300", 3)).setup().get();
        TestApp.settle();

        Map<String, String> form = server.lastForm(api.talentExpertDetailUrl);
        assertEquals("t300", form.get("expertUserId"));
        assertEquals("3", form.get("expertType"));
        assertEquals("Wang", text(a, R.id.tv_showname));
        // The empty name is dropped and the rest are joined with " | ", so A, "", B shows as "A |
        // B".
        assertEquals("A | B", text(a, R.id.tv_talentType));
        assertEquals("PhD", text(a, R.id.tv_education));
        LinearLayout subjects = a.findViewById(R.id.ll_subject_item);
        // A subject row writes name and type1 each followed by "——", so N and T give "N——T——".
        assertEquals("N——T——", ((TextView) subjects.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void talentExpertFavouriteWritesAndRemovesItsLocalRowAndChatOpensSession() {
        TestApp.login("u1", "1");
        server.answer(api.talentExpertDetailUrl, "{\"expertUserId\":\"t300\",\"showName\":\"Wang\"}");
        final TalentExpertDetailActivity a = Robolectric.buildActivity(TalentExpertDetailActivity.class,
                expertIntent(TalentExpertDetailActivity.class, "t300", 3)).setup().get();
        TestApp.settle();
        final ImageView collect = a.findViewById(R.id.iv_collect);

        // The talent expert screen stores its local favourite as type 11, keyed by "t300".
        toggleLocalFavourite(a, collect, 11, "u1", "t300");

        // This screen's chat control is ll_talk, not the tv_talk used by the expert detail screen.
        tap(a.findViewById(R.id.ll_talk));
        chatOpens(a, "t300");
    }
}
