/*
 * Exercises the college detail screen and its four pager pages, plus the research institute detail
 * reached from an institute row, against a local server started per test with the session cleared.
 * openCollege passes both collegeUserId c900 and the numeric ID 7 and answers the detail request.
 * startCollege omits the ID and registers no answer, so tests that use it set their own answer or
 * failure first. The detail request is keyed by collegeUserId, while the expert and institute
 * lists are keyed by ID. ResPages helpers check favourites, paging and chat.
 */
package com.fentavik.activity;

import static com.fentavik.testing.ResPages.chatOpens;
import static com.fentavik.testing.ResPages.loadMore;
import static com.fentavik.testing.ResPages.tap;
import static com.fentavik.testing.ResPages.toggleServerFavourite;
import static com.fentavik.testing.Screens.next;
import static com.fentavik.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.fentavik.R;
import com.fentavik.fragment.CollegeDetailFragment;
import com.fentavik.protocol.data.mode.CollegeInfo;
import com.fentavik.testing.Screens;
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
import org.robolectric.shadows.ShadowToast;


import localserver.LocalServer;

/**
 * The college detail with its four pages, and the research institute detail opened from its
 * institute page.
 */
@RunWith(RobolectricTestRunner.class)
public class CollegeDetailTest {
    private LocalServer server;
    /**
     * Its URL fields are the keys that server answers and sent forms are looked up by.
     */
    private final ApiConfig api = ApiConfig.getInstance();

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        UserSession.setLoginInfo(null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** As CollegeListAdapter opens a college. */
    private CollegeDetailActivity openCollege() {
        // The detail's id 31 is the server's own id, separate from the intent's ID 7; the
        // favourite test expects 31 to be sent.
        server.answer(api.collegeDetailUrl, "{\"id\":31,\"collegeName\":\"North Uni\",\"province\":\"P\","
                + "\"city\":\"C\",\"scale\":300,\"descript\":\"Old school\",\"isfavorite\":false}");
        CollegeInfo info = new CollegeInfo();
        info.ID = 7;
        info.collegeUserId = "c900";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollegeDetailActivity.class);
        // collegeUserId goes under "id" and the numeric ID under "ID", two different extras.
        intent.putExtra("id", info.collegeUserId);
        intent.putExtra("ID", info.ID);
        intent.putExtra("com.fentavik.content", info);
        CollegeDetailActivity a = Robolectric.buildActivity(CollegeDetailActivity.class, intent).setup().get();
        TestApp.settle();
        return a;
    }

    /** Opens college c900 from an entry without an ID, with whatever the server answers. */
    private static CollegeDetailActivity startCollege() {
        CollegeInfo info = new CollegeInfo();
        info.collegeUserId = "c900";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollegeDetailActivity.class);
        intent.putExtra("id", info.collegeUserId);
        intent.putExtra("com.fentavik.content", info);
        CollegeDetailActivity a = Robolectric.buildActivity(CollegeDetailActivity.class, intent).setup().get();
        TestApp.settle();
        return a;
    }

    /**
     * Moves the pager to the given index and returns the fragment at the same position in the
     * manager's list. Settling first lets the page build its view and send its list request.
     */
    private static CollegeDetailFragment page(CollegeDetailActivity a, int index) {
        ViewPager pager = a.findViewById(R.id.vp_college_detail);
        pager.setCurrentItem(index);
        TestApp.settle();
        return (CollegeDetailFragment) a.getSupportFragmentManager().getFragments().get(index);
    }

    @Test
    public void collegeDetailShowsTheCollegeAndItsIntroduction() {
        CollegeDetailActivity a = openCollege();

        assertEquals("c900", server.lastForm(api.collegeDetailUrl).get("collegeUserId"));
        assertEquals("North Uni", text(a.getWindow().getDecorView(), R.id.tv_college_detail_name));
        // Province and city are joined with one space.
        assertEquals("P C", text(a.getWindow().getDecorView(), R.id.tv_college_detail_adress));
        View intro = page(a, 0).getView();
        // A scale of 300 is shown with a 人 suffix.
        assertEquals("300人", text(intro, R.id.tv_scale));
        assertEquals("Old school", text(intro, R.id.tv_college_detail_introduction));
    }

    @Test
    public void collegeDetailFailureShowsTheErrorAndRetryLoadsIt() {
        // The failure's message, not a fixed text, is what the empty view shows.
        server.fail(api.collegeDetailUrl, 0, "Server busy");
        CollegeDetailActivity a = startCollege();
        View empty = a.findViewById(R.id.nsv_pull_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("Server busy", text(empty, R.id.no_data));

        // The answer is swapped in before retrying, so the retry succeeds and hides the empty
        // view.
        server.answer(api.collegeDetailUrl, "{\"id\":31,\"collegeName\":\"North Uni\"}");
        tap(empty.findViewById(R.id.imageButton1));
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("North Uni", text(a.getWindow().getDecorView(), R.id.tv_college_detail_name));
    }

    @Test
    public void collegeFavouriteAddsThenCancelsOnTheServer() {
        TestApp.login("u1", "1");
        CollegeDetailActivity a = openCollege();
        ImageView collect = a.findViewById(R.id.iv_college_detail_titlebar_collection);

        // The helper's result is compared with "collge", and the id it checks is the detail
        // answer's 31, not the intent's ID.
        assertEquals("collge", toggleServerFavourite(server, collect, api.addFavoriteUrl, api.cancelFavoriteUrl, "31"));
    }

    @Test
    public void collegeFavouriteTappedWhenTheDetailCameWithoutDataSendsNothing() {
        TestApp.login("u1", "1");
        // A literal null body leaves the detail without data, so the favourite has nothing to
        // send.
        server.answer(api.collegeDetailUrl, "null");
        CollegeDetailActivity a = startCollege();

        tap(a.findViewById(R.id.iv_college_detail_titlebar_collection));

        assertEquals(null, server.lastForm(api.addFavoriteUrl));
    }

    @Test
    public void collegeChatOpensSessionWithTheCollege() {
        TestApp.login("u1", "1");
        CollegeDetailActivity a = openCollege();

        tap(a.findViewById(R.id.iv_college_detail_talk));

        // The chat target is the college's collegeUserId, c900.
        chatOpens(a, "c900");
    }

    /**
     * Builds a JSON array of n rows, each with an id from 1 to n, an expertUserId of "x" plus the
     * index, and a name under nameKey. For example, list("labName", "lab", 2) gives
     * [{"id":1,"expertUserId":"x0","labName":"lab0"},{"id":2,"expertUserId":"x1","labName":"lab1"}].
     */
    private static String list(String nameKey, String prefix, int n) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < n; i++) {
            sb.append(i > 0 ? "," : "").append("{\"id\":").append(i + 1).append(",\"expertUserId\":\"x")
                    .append(i).append("\",\"").append(nameKey).append("\":\"").append(prefix).append(i).append("\"}");
        }
        return sb.append("]").toString();
    }

    private static MyRefreshRecyclerView listOf(CollegeDetailFragment f) {
        // Each page's list is found under the same view id.
        return f.getView().findViewById(R.id.rv_com_recyclerview);
    }

    @Test
    public void collegePagesListResultsExpertsAndInstitutesWithTheirNextPage() {
        CollegeDetailActivity a = openCollege();
        // The answers are registered before paging to these pages, so each page's first request
        // finds its answer.
        server.answer(api.collegeAchievementListUrl, list("title", "r", 10));
        server.answer(api.expertListUrl, list("showName", "e", 10));
        server.answer(api.researchInstituteListUrl, list("labName", "lab", 4));

        MyRefreshRecyclerView results = listOf(page(a, 1));
        assertEquals("c900", server.lastForm(api.collegeAchievementListUrl).get("collegeUserId"));
        assertEquals(10, Screens.itemCount(results));
        server.answer(api.collegeAchievementListUrl, list("title", "s", 2));
        // After the first 10 rows, loading more requests pageIndex 2, and its 2 rows are appended:
        // 10 + 2 = 12.
        loadMore(results);
        assertEquals("2", server.lastForm(api.collegeAchievementListUrl).get("pageIndex"));
        assertEquals(12, Screens.itemCount(results));

        MyRefreshRecyclerView experts = listOf(page(a, 2));
        // The expert and institute lists are requested by the intent's numeric ID 7, not by
        // collegeUserId.
        assertEquals("7", server.lastForm(api.expertListUrl).get("ID"));
        assertEquals(10, Screens.itemCount(experts));

        MyRefreshRecyclerView institutes = listOf(page(a, 3));
        assertEquals("7", server.lastForm(api.researchInstituteListUrl).get("ID"));
        assertEquals(4, Screens.itemCount(institutes));
    }

    /** Expert and institute pages answered with no data show their empty state. */
    @Test
    public void expertAndInstitutePagesWithNoDataShowTheEmptyState() {
        CollegeDetailActivity a = openCollege();
        server.answer(api.expertListUrl, "null");
        server.answer(api.researchInstituteListUrl, "null");

        // Pages 2 and 3 are the expert and institute pages.
        for (int index : new int[]{2, 3}) {
            CollegeDetailFragment page = page(a, index);
            assertEquals(0, Screens.itemCount(listOf(page)));
            assertEquals(View.VISIBLE, page.getView().findViewById(R.id.nsv_pull_view).getVisibility());
        }
    }

    /** Opens the research institute detail from the institute page of the college, as a user does. */
    private Intent instituteIntent() {
        CollegeDetailActivity a = openCollege();
        server.answer(api.researchInstituteListUrl, "[{\"id\":42,\"labName\":\"Optics Lab\"}]");
        MyRefreshRecyclerView institutes = listOf(page(a, 3));
        // Scrolling to the top and settling lays out the row. Adapter position 1 holds the single
        // institute, with position 0 taken by another item of the list.
        institutes.getAnimRFRecyclerView().scrollToPosition(0);
        TestApp.settle();
        View row = institutes.getAnimRFRecyclerView().findViewHolderForAdapterPosition(1).itemView;
        tap(row.findViewById(R.id.ll_mechanism_item_view));
        // next returns the intent that the tap started.
        Intent intent = next(a);
        assertEquals(CollegeResearchDetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void researchDetailShowsTheLabAndChatsWithItsCollege() {
        TestApp.login("u1", "1");
        Intent intent = instituteIntent();
        server.answer(api.collegeLabDetailUrl, "{\"labName\":\"Optics Lab\",\"labDesc\":\"Lasers\"}");
        Activity a = Robolectric.buildActivity(CollegeResearchDetailActivity.class, intent).setup().get();
        TestApp.settle();

        // The row's lab id 42 is what the lab detail requests.
        assertEquals("42", server.lastForm(api.collegeLabDetailUrl).get("id"));
        assertEquals("Optics Lab", text(a.getWindow().getDecorView(), R.id.tv_college_research_detail_showname));
        assertEquals("Lasers", text(a.getWindow().getDecorView(), R.id.tv_college_research_detail_descript));

        tap(a.findViewById(R.id.tv_college_research_detail_chat));
        // The lab's chat goes to its college, c900, carried over from the college page.
        chatOpens(a, "c900");
    }

    @Test
    public void researchChatRefusesTheCollegesOwnAccount() {
        // Logged in as c900, the college's own account, so chat is refused with a toast and
        // nothing is started.
        TestApp.login("c900", "2");
        Intent intent = instituteIntent();
        Activity a = Robolectric.buildActivity(CollegeResearchDetailActivity.class, intent).setup().get();
        TestApp.settle();

        tap(a.findViewById(R.id.tv_college_research_detail_chat));

        assertEquals(null, shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.no_talk_myself), ShadowToast.getTextOfLatestToast());
    }
}
