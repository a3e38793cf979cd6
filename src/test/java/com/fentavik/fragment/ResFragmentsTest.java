/*
 * Drives the resource list tabs, the expert introduction part and the industry grid under
 * Robolectric. Each fragment is hosted alone in a bare FragmentActivity and fed JSON by a
 * LocalServer. host attaches a fragment and marks it visible, and by then the first list request
 * has gone out. rows builds the page bodies the server answers with, and listTab chains first
 * page, load-more and a row tap for the four list tabs that open a detail page. Other tests check
 * that filters set before the view exists reach the first request, that a failed next page is
 * asked for again, and how arguments shape the expert and industry views.
 */
package com.fentavik.fragment;

import static com.fentavik.testing.ResPages.loadMore;
import static com.fentavik.testing.ResPages.tap;
import static com.fentavik.testing.Screens.next;
import static com.fentavik.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.activity.PatentDetailActivity;
import com.fentavik.activity.TalentExpertDetailActivity;
import com.fentavik.activity.TecCompanyActivity;
import com.fentavik.activity.TecServiceCompanyActivity;
import com.fentavik.protocol.data.mode.CompanyInfo;
import com.fentavik.protocol.data.mode.ExpertDetailInfor;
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
import com.fentavik.testing.Screens;

/**
 * The resource tabs and expert/industry parts that no screen adds yet, each shown by a plain host
 * activity the way a pager would show it (added, then made visible).
 */
@RunWith(RobolectricTestRunner.class)
public class ResFragmentsTest {
    /**
     * A new server is started in setUp and shut down in tearDown, so the answers one test sets
     * live only in that test's server.
     */
    private LocalServer server;
    private final ApiConfig api = ApiConfig.getInstance();

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        // Every test in this class runs with no login info set.
        UserSession.setLoginInfo(null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Mirrors a pager showing a tab: commitNow creates the fragment's view at once, then
     * setUserVisibleHint(true) marks it visible, and TestApp.settle lets the started request be
     * answered before returning. The filter tests read server.lastForm straight after host, so the
     * first list request has to have gone out by then.
     */
    private static FragmentActivity host(Fragment f) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        f.setUserVisibleHint(true);
        TestApp.settle();
        return a;
    }

    /**
     * Builds a JSON array of n rows whose ids start at 50 on every call, each with expertUserId
     * "t" plus the id, expertType 3, and the field nameKey set to prefix plus index. For example,
     * rows("patentName", "a", 2) gives ids 50 and 51 named a0 and a1. A second page reuses ids 50
     * to 52 and the lists still grow to 13, so rows are not merged by id.
     */
    private static String rows(String nameKey, String prefix, int n) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < n; i++) {
            sb.append(i > 0 ? "," : "").append("{\"id\":").append(50 + i).append(",\"expertUserId\":\"t")
                    .append(50 + i).append("\",\"expertType\":3,\"").append(nameKey).append("\":\"")
                    .append(prefix).append(i).append("\"}");
        }
        return sb.append("]").toString();
    }

    /**
     * The adapter reports two rows beyond the data (header and footer, as Screens.itemCount counts
     * them), so ten data rows show as an item count of 12 and give 10 here.
     */
    private static int count(MyRefreshRecyclerView l) {
        return l.getAnimRFRecyclerView().getAdapter().getItemCount() - 2;
    }

    /** Shows the tab, checks its first page and next page, and taps its first row; gives the intent it started. */
    private Intent listTab(Fragment tab, String url, String nameKey, int touchId, int nameId) {
        server.answer(url, rows(nameKey, "a", 10));
        FragmentActivity a = host(tab);
        MyRefreshRecyclerView list = tab.getView().findViewById(R.id.rv_com_recyclerview);
        assertEquals("1", server.lastForm(url).get("pageIndex"));
        assertEquals(10, count(list));

        server.answer(url, rows(nameKey, "b", 3));
        // loadMore scrolls to the end and drags up. The second page's 3 rows are appended to the
        // first 10, giving 13, not replaced.
        loadMore(list);
        assertEquals("2", server.lastForm(url).get("pageIndex"));
        assertEquals(13, count(list));

        // loadMore left the list at its end, so it scrolls back and lays out before asking for
        // adapter position 1. That is the first data row after the header, and it may have no
        // holder while the list sits at the end.
        list.getAnimRFRecyclerView().scrollToPosition(0);
        TestApp.settle();
        View row = list.getAnimRFRecyclerView().findViewHolderForAdapterPosition(1).itemView;
        assertEquals("a0", ((TextView) row.findViewById(nameId)).getText().toString());
        // ResPages.tap resets the double-tap guard and settles, so the detail activity the row
        // starts is recorded for next(a) to return.
        tap(row.findViewById(touchId));
        return next(a);
    }

    @Test
    public void patentTabListsPatentsAndOpensOne() {
        // The patent page gets the row id as an int extra, so the first row gives 50.
        Intent i = listTab(new ResPatentTranFragment(), api.getPatentTranList, "patentName",
                R.id.touch_helper_item, R.id.tv_patent_name);
        assertEquals(PatentDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(50, i.getIntExtra("com.fentavik.int", -1));
    }

    @Test
    public void talentTabListsTalentsAndOpensOne() {
        // Talent rows pass expertUserId as the String extra id and expertType as the int extra
        // type, plus the whole row as a serializable ResExpertInfo.
        Intent i = listTab(new ResTalentFragment(), api.getTalentExpertList, "showName",
                R.id.touch_helper_item, R.id.tv_experts_list_name);
        assertEquals(TalentExpertDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("t50", i.getStringExtra("id"));
        assertEquals(3, i.getIntExtra("type", -1));
        assertEquals("t50", ((ResExpertInfo) i.getSerializableExtra("com.fentavik.content")).expertUserId);
    }

    @Test
    public void companyTabListsCompaniesAndOpensOne() {
        // Company rows send both the int id and the row itself as a CompanyInfo extra.
        Intent i = listTab(new ResTecCompanyFragment(), api.companyListUrl, "companyName",
                R.id.ll_item, R.id.tv_company_name);
        assertEquals(TecCompanyActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(50, i.getIntExtra("com.fentavik.int", -1));
        assertEquals("a0", ((CompanyInfo) i.getSerializableExtra("com.fentavik.object")).companyName);
    }

    @Test
    public void serviceTabListsProvidersAndOpensOne() {
        Intent i = listTab(new ResTecServiceFragment(), api.tecServiceListUrl, "companyName",
                R.id.ll_item, R.id.tv_tec_company_name);
        assertEquals(TecServiceCompanyActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(50, i.getIntExtra("com.fentavik.int", -1));
    }

    /** A next page that fails leaves load-more on: the next drag asks for that page again and adds its rows. */
    @Test
    public void failedNextPageIsRequestedAgainOnLoadMore() {
        // The first drag is answered with a 500: the list keeps its 10 rows, and the next drag
        // asks for page 2 again, not page 3. So a failed page does not move the page count on, and
        // its rows are added once it succeeds.
        String url = api.getPatentTranList;
        server.answer(url, rows("patentName", "a", 10));
        ResPatentTranFragment tab = new ResPatentTranFragment();
        host(tab);
        MyRefreshRecyclerView list = tab.getView().findViewById(R.id.rv_com_recyclerview);
        assertEquals(10, count(list));

        server.fail(url, 500, "x");
        loadMore(list);
        assertEquals("2", server.lastForm(url).get("pageIndex"));
        assertEquals(10, count(list));

        server.answer(url, rows("patentName", "b", 3));
        loadMore(list);
        assertEquals("2", server.lastForm(url).get("pageIndex"));
        assertEquals(13, count(list));
    }

    /** Filters set on the results tab before its view exists go out with its first list request. */
    @Test
    public void achievementFiltersSetBeforeTheViewAreSentWithTheFirstRequest() {
        // The setters run before host, while the fragment has no view. Industry type 3 goes out as
        // 15, not as set, while patentType and maturity are sent as the numbers given.
        AchievementListFragment f = new AchievementListFragment();
        f.setIndustryType(3);
        f.setPatentType(1);
        f.setMaturity(2);
        host(f);

        Map<String, String> form = server.lastForm(api.achievementListUrl);
        assertEquals("15", form.get("industryType"));
        assertEquals("1", form.get("patentType"));
        assertEquals("2", form.get("maturity"));
    }

    /** The other resource tabs: a filter set before the view exists goes out with the first list request. */
    @Test
    public void resTabFiltersSetBeforeTheViewAreSentWithTheFirstRequest() {
        // Each tab is hosted in its own activity after its setter, and the parameter names differ
        // per tab (propertyType, place, DemandType, fuwutype). The expert tab's research area 1
        // goes out as industryType 3154; the other tabs send the number as set.
        ResCollegeFragment college = new ResCollegeFragment();
        college.setCollegeType(1);
        host(college);
        assertEquals("1", server.lastForm(api.collegeListUrl).get("propertyType"));

        ResCompanyFragment company = new ResCompanyFragment();
        company.setAreaType(2);
        host(company);
        assertEquals("2", server.lastForm(api.getCompanyList).get("place"));

        ResDemandFragment demand = new ResDemandFragment();
        demand.setDemandType(3);
        host(demand);
        assertEquals("3", server.lastForm(api.getDemandOrResults).get("DemandType"));

        ResExpertFragment expert = new ResExpertFragment();
        expert.setResearchArea(1);
        host(expert);
        assertEquals("3154", server.lastForm(api.getexpertlist).get("industryType"));

        ResServiceFragment service = new ResServiceFragment();
        service.setServiceType(3);
        host(service);
        assertEquals("3", server.lastForm(api.getServiceList).get("fuwutype"));
    }

    /**
     * Hosts an ExpertDetailIntroduceFragment with the section type and the expert under the
     * argument keys it reads, and returns its view for the caller to check.
     */
    private static View introduce(int type, ExpertDetailInfor info) {
        ExpertDetailIntroduceFragment f = new ExpertDetailIntroduceFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putSerializable("com.fentavik.content", info);
        f.setArguments(b);
        host(f);
        return f.getView();
    }

    @Test
    public void expertIntroduceShowsTheSectionItsTypeNames() {
        // One info object serves all three types. Each introduce call hosts a new fragment in a
        // new activity, so the three views are checked apart.
        ExpertDetailInfor info = new ExpertDetailInfor();
        info.province = "P";
        info.education = "PhD";
        info.university = "资料待完善";
        info.field = "Optics";
        info.introduction = "Works on lenses";

        // Type 0 shows the base block with place and education and hides skills; with university
        // set as here, the graduated-school line is hidden.
        View base = introduce(0, info);
        assertEquals(View.VISIBLE, base.findViewById(R.id.ll_expert_detail_base_infor).getVisibility());
        assertEquals(View.GONE, base.findViewById(R.id.ll_expert_detail_skills).getVisibility());
        assertEquals("P", text(base, R.id.tv_expert_detail_adress));
        assertEquals("PhD", text(base, R.id.tv_expert_detail_education_background));
        assertEquals(View.GONE, base.findViewById(R.id.tv_expert_detail_graduated_school).getVisibility());

        // Type 1 shows the skills block, filling good-at from field, and hides the work-field
        // line.
        View skills = introduce(1, info);
        assertEquals(View.VISIBLE, skills.findViewById(R.id.ll_expert_detail_skills).getVisibility());
        assertEquals("Optics", text(skills, R.id.tv_expert_detail_good_at));
        assertEquals(View.GONE, skills.findViewById(R.id.ll_expert_detail_work_field).getVisibility());

        // Type 2 hides the base block and shows the introduction text.
        View intro = introduce(2, info);
        assertEquals(View.GONE, intro.findViewById(R.id.ll_expert_detail_base_infor).getVisibility());
        assertEquals("Works on lenses", text(intro, R.id.tv_expert_detail_introduce));
    }

    @Test
    public void industryGridPutsFiveInTheFirstRowAndBroadcastsTheTappedIndustry() {
        // Seven names with one icon each; five go in the first row, so the second row holds names
        // six and seven.
        String[] names = {"食品饮料", "建筑建材", "家居用品", "轻工纺织", "化学化工", "新能源", "机械"};
        int[] icons = new int[names.length];
        java.util.Arrays.fill(icons, R.drawable.collection);
        IndustryFragment f = new IndustryFragment();
        Bundle b = new Bundle();
        b.putStringArray("industry", names);
        b.putIntArray("industryIcon", icons);
        f.setArguments(b);
        FragmentActivity a = host(f);

        LinearLayout grid = f.getView().findViewById(R.id.ll_linearlayout);
        assertEquals(2, grid.getChildCount());
        assertEquals(5, ((ViewGroup) grid.getChildAt(0)).getChildCount());
        ViewGroup second = (ViewGroup) grid.getChildAt(1);
        assertEquals(2, second.getChildCount());
        assertEquals("新能源", text(second.getChildAt(0), R.id.tv_industry_text));

        // The last broadcast sent is taken as the tap's. It carries industryId 17 for the sixth
        // name, a value other than its position 5.
        Screens.tap(second.getChildAt(0));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("action.key.tab.change", last.getAction());
        assertEquals("17", last.getStringExtra("industryId"));
    }
}
