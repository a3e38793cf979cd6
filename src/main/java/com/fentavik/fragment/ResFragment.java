/*
 * Builds a screen of six child list fragments in a custom pager, with six tab labels and a filter
 * bar whose rows change with the active tab. A tab click moves the pager, highlights that tab,
 * shows only that page's filter rows and rewrites the shared filter labels from values stored in
 * the child fragment. A filter click opens a GridDialog that is built on first use. A pick sets
 * the label and goes to the child fragment of the page shown at that moment, and dismissal turns
 * the label gray with a down arrow. The child fragments hold the filter values, and this class
 * reads and writes them by pager index.
 */
package com.fentavik.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.adapter.FragmentListPagerAdapter;
import com.fentavik.dialog.GridDialog;
import com.fentavik.dict.AreaOptions;
import com.fentavik.dict.DisciplineTable;
import com.fentavik.dict.EducationOptions;
import com.fentavik.dict.EnterpriseOptions;
import com.fentavik.dict.IndustryCodeTable;
import com.fentavik.dict.InstitutionTypeTable;
import com.fentavik.dict.PatentTypeTable;
import com.fentavik.dict.ProductStatusTable;
import com.fentavik.dict.ServiceTypeTable;
import com.fentavik.dict.TechCooperationOptions;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.view.NoScrollViewPager;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener so one onClick serves both the six tab labels and the ten filter
 * labels, told apart by view id.
 */
public class ResFragment extends LazyBaseFragment implements View.OnClickListener {

    /**
     * Holds the six child pages. Its current item is the key that every get...Filter and
     * dispatch...Filter method switches on, so the page must be set before a dropdown is used.
     */
    private NoScrollViewPager viewPager;

    /**
     * References are kept so tab clicks can read each child's stored filters and dropdown picks
     * can write them. Pager order is achievement 0, college 1, expert 2, demand 3, company 4,
     * service 5.
     */
    private AchievementListFragment achievementFragment;
    private ResCollegeFragment collegeFragment;
    private ResExpertFragment expertFragment;
    private ResDemandFragment demandFragment;
    private ResCompanyFragment companyFragment;
    private ResServiceFragment serviceFragment;

    /**
     * Indexed by pager page, so updateTabHighlight can compare an array index with a page
     * position. initData fills all six slots before the first updateTabHighlight call.
     */
    private TextView[] tabViews = new TextView[6];

    // 成果筛选项
    private TextView industryTypeView;   // 所属行业（成果/招募）
    /**
     * The industry label declared above is shared by pages 0 and 3. The patent type and maturity
     * rows are shown only on page 0.
     */
    private TextView patentTypeView;     // 产品类型（成果）
    private TextView maturityView;       // 成熟度（成果）

    // 高校/专家筛选项
    private TextView researchAreasView;  // 研究领域（高校/专家）
    /**
     * Shown only on page 1. The research-area label above is shared by pages 1 and 2, so a tab
     * switch rewrites its text from the newly active child.
     */
    private TextView collegeTypeView;    // 高校性质（高校）

    /**
     * Shown only on page 3.
     */
    private TextView demandTypeView;     // 合作方式（招募）
    /**
     * Shared by the company page 4 and the service page 5. Each of those tab clicks restores the
     * text from its own child's area value.
     */
    private TextView areaTypeView;       // 地区（企业/服务）
    private TextView companyTypeView;    // 企业类型（企业）
    /**
     * The service-type and organization rows are shown only on page 5.
     */
    private TextView serviceTypeView;     // 服务类别（服务）
    private TextView organizationTypeView; // 机构类别（服务）
    /**
     * Container of the research-area row. updateFilterVisibility centres its content on page 1 and
     * left-aligns it on page 2.
     */
    private LinearLayout researchAreasLayout;

    /**
     * Each dialog is built on first open and then reused, so its click and dismiss listeners are
     * attached only once. The industry, research-area and area dialogs serve two pages each and
     * route a pick by the pager page current at click time.
     */
    private GridDialog industryPopup = null;
    private GridDialog patentPopup = null;
    private GridDialog maturityPopup = null;
    private GridDialog researchAreaPopup = null;
    private GridDialog collegeTypePopup = null;
    private GridDialog demandPopup = null;
    private GridDialog areaPopup = null;
    private GridDialog companyPopup = null;
    private GridDialog servicePopup = null;
    private GridDialog organizationPopup = null;

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        // Stores the inflated layout in the inherited rootView. initData looks up every view
        // through rootView, so this assignment must come before it.
        rootView = inflater.inflate(R.layout.res_fragment_layout, null, false);
    }

    @Override
    protected void initData() {
        // viewpage
        viewPager = (NoScrollViewPager) rootView
                .findViewById(R.id.vp_res_no_scrollview);
        // Insertion order fixes the page indexes (achievement 0 through service 5). Every numeric
        // case in onClick, updateFilterVisibility and the getter and dispatch methods relies on
        // this order.
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        achievementFragment = new AchievementListFragment();
        collegeFragment = new ResCollegeFragment();
        expertFragment = new ResExpertFragment();
        demandFragment = new ResDemandFragment();
        companyFragment = new ResCompanyFragment();
        serviceFragment = new ResServiceFragment();
        fragments.add(achievementFragment);
        fragments.add(collegeFragment);
        fragments.add(expertFragment);
        fragments.add(demandFragment);
        fragments.add(companyFragment);
        fragments.add(serviceFragment);
        // The adapter receives the child fragment manager, so the six pages are nested under this
        // fragment.
        FragmentListPagerAdapter mPagerAdapter = new FragmentListPagerAdapter(
                getChildFragmentManager(), fragments);
        viewPager.setAdapter(mPagerAdapter);
        // A limit of 6 exceeds the five other pages, so every child page stays within the pager's
        // retained range whichever tab is current.
        viewPager.setOffscreenPageLimit(6);
        // Passes true to the custom pager's setNoScroll. This class changes pages only through
        // setCurrentItem in onClick, selectTab and the initial setup below.
        viewPager.setNoScroll(true);

        // tab views
        TextView tvAchievements = (TextView) rootView
                .findViewById(R.id.tv_achievements);
        TextView tvCollege = (TextView) rootView
                .findViewById(R.id.tv_college);
        TextView tvExpert = (TextView) rootView
                .findViewById(R.id.tv_expert);
        TextView tvRequirement = (TextView) rootView
                .findViewById(R.id.tv_requirement);
        TextView tvCompany = (TextView) rootView
                .findViewById(R.id.tv_company);
        TextView tvService = (TextView) rootView
                .findViewById(R.id.tv_service);
        // The tab labels all report to this fragment's onClick, which matches them by id.
        tvAchievements.setOnClickListener(this);
        tvCollege.setOnClickListener(this);
        tvExpert.setOnClickListener(this);
        tvRequirement.setOnClickListener(this);
        tvCompany.setOnClickListener(this);
        tvService.setOnClickListener(this);
        // Each array slot must hold the label of the page with the same pager index, or the
        // highlight would land on the wrong tab.
        tabViews[0] = tvAchievements;
        tabViews[1] = tvCollege;
        tabViews[2] = tvExpert;
        tabViews[3] = tvRequirement;
        tabViews[4] = tvCompany;
        tabViews[5] = tvService;

        rootView.findViewById(R.id.ll_industry_type);

        industryTypeView = (TextView) rootView.findViewById(R.id.tv_industry_type);
        patentTypeView = (TextView) rootView.findViewById(R.id.tv_patent_type);
        maturityView = (TextView) rootView.findViewById(R.id.tv_maturity);
        researchAreasView = (TextView) rootView.findViewById(R.id.tv_research_areas);
        collegeTypeView = (TextView) rootView.findViewById(R.id.tv_college_type);
        demandTypeView = (TextView) rootView.findViewById(R.id.tv_demand_type);
        areaTypeView = (TextView) rootView.findViewById(R.id.tv_area_type);
        companyTypeView = (TextView) rootView.findViewById(R.id.tv_company_type);
        serviceTypeView = (TextView) rootView.findViewById(R.id.tv_service_type);
        organizationTypeView = (TextView) rootView.findViewById(R.id.tv_organization_type);

        // The ten filter labels share onClick with the tabs. The same views are reused by
        // whichever tab makes their row visible.
        industryTypeView.setOnClickListener(this);
        patentTypeView.setOnClickListener(this);
        maturityView.setOnClickListener(this);
        researchAreasView.setOnClickListener(this);
        collegeTypeView.setOnClickListener(this);
        demandTypeView.setOnClickListener(this);
        areaTypeView.setOnClickListener(this);
        companyTypeView.setOnClickListener(this);
        serviceTypeView.setOnClickListener(this);
        organizationTypeView.setOnClickListener(this);


        // Must be looked up before updateFilterVisibility runs, because pages 1 and 2 set its
        // gravity.
        researchAreasLayout = (LinearLayout) rootView.findViewById(R.id.ll_research_areas);

        // 默认选中成果Tab
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
        // Starts on page 0 with its tab highlighted and only its filter rows visible. The labels
        // keep their layout text until a tab click or a dropdown pick rewrites them.
        updateTabHighlight(0);
        updateFilterVisibility(0);
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onClick(View v) {
        // Each tab id moves the pager, updates the highlight and filter rows, and then restores
        // the labels. Each filter id colours its label, flips its arrow up and opens the matching
        // dropdown.
        switch (v.getId()) {
            case R.id.tv_achievements:
                viewPager.setCurrentItem(0);
                updateTabHighlight(0);
                updateFilterVisibility(0);
                // 恢复筛选显示
                if(achievementFragment.getIndustryType() == -1 || achievementFragment.getIndustryType()==0){
                    industryTypeView.setText(R.string.industry_type);
                }else{
                    industryTypeView.setText(IndustryCodeTable.sectorNames[achievementFragment.getIndustryType()]);
                }
                // The patent label follows the same rule against
                // PatentTypeTable.achievementTypeNames.
                if(achievementFragment.getPatentType() == -1 || achievementFragment.getPatentType()==0){
                    patentTypeView.setText(R.string.results_type);
                }else{
                    patentTypeView.setText(PatentTypeTable.achievementTypeNames[achievementFragment.getPatentType()]);
                }
                break;
            case R.id.tv_college:
                viewPager.setCurrentItem(1);
                updateTabHighlight(1);
                updateFilterVisibility(1);
                // 恢复筛选显示
                if(collegeFragment.getResearchArea() == -1 || collegeFragment.getResearchArea()==0){
                    researchAreasView.setText(R.string.research_areas);
                }else{
                    researchAreasView.setText(DisciplineTable.disciplineNames[collegeFragment.getResearchArea()]);
                }
                // The college-type row exists only on this page, but its text is still restored
                // from the child. The rule is the same: -1 or 0 gives the default string, and any
                // other value indexes educationLevels.
                if(collegeFragment.getCollegeType() == -1|| collegeFragment.getCollegeType()==0){
                    collegeTypeView.setText(R.string.institute_property);
                }else{
                    collegeTypeView.setText(EducationOptions.educationLevels[collegeFragment.getCollegeType()]);
                }
                break;
            case R.id.tv_expert:
                viewPager.setCurrentItem(2);
                updateTabHighlight(2);
                updateFilterVisibility(2);
                // 恢复筛选显示
                if(expertFragment.getResearchArea()==-1|| expertFragment.getResearchArea()==0){
                    researchAreasView.setText(R.string.research_areas);
                }else{
                    researchAreasView.setText(DisciplineTable.disciplineNames[expertFragment.getResearchArea()]);
                }
                break;
            case R.id.tv_requirement:
                viewPager.setCurrentItem(3);
                updateTabHighlight(3);
                updateFilterVisibility(3);
                // 恢复筛选显示
                if(demandFragment.getIndustryType()==-1|| demandFragment.getIndustryType()==0){
                    industryTypeView.setText(R.string.industry_type);
                }else{
                    industryTypeView.setText(IndustryCodeTable.sectorNames[demandFragment.getIndustryType()]);
                }
                break;
            case R.id.tv_company:
                viewPager.setCurrentItem(4);
                updateTabHighlight(4);
                updateFilterVisibility(4);
                // 恢复筛选显示
                if(companyFragment.getAreaType() == -1 || companyFragment.getAreaType()==0){
                    areaTypeView.setText(R.string.area_type);
                }else{
                    areaTypeView.setText(AreaOptions.districtNames[companyFragment.getAreaType()]);
                }
                if(companyFragment.getCompanyType() == -1 || companyFragment.getCompanyType()==0){
                    companyTypeView.setText(R.string.company_type);
                }else{
                    companyTypeView.setText(EnterpriseOptions.enterpriseCategories[companyFragment.getCompanyType()]);
                }
                break;
            case R.id.tv_service:
                viewPager.setCurrentItem(5);
                updateTabHighlight(5);
                updateFilterVisibility(5);
                // 恢复筛选显示
                if(serviceFragment.getAreaType() == -1 || serviceFragment.getAreaType()==0){
                    areaTypeView.setText(R.string.area_type);
                }else{
                    areaTypeView.setText(AreaOptions.districtNames[serviceFragment.getAreaType()]);
                }
                if(serviceFragment.getServiceType() == -1 || serviceFragment.getServiceType()==0){
                    serviceTypeView.setText(R.string.service_type);
                }else{
                    serviceTypeView.setText(ServiceTypeTable.serviceTypeNames[serviceFragment.getServiceType()]);
                }
                if(serviceFragment.getOrganizationType() == -1 || serviceFragment.getOrganizationType()==0){
                    organizationTypeView.setText(R.string.organization_type);
                }else{
                    organizationTypeView.setText(InstitutionTypeTable.institutionTypeNames[serviceFragment.getOrganizationType()]);
                }
                break;
            // 筛选项点击 - 文字变色 + 三角形上 + 弹出下拉
            case R.id.tv_industry_type:
                // Theme colour and an up arrow mark the row as open. The dialog's dismiss listener
                // later sets gray and a down arrow, so the two states always come in pairs.
                industryTypeView.setTextColor(getResources().getColor(R.color.theme_color));
                setDrawableRight(industryTypeView, R.drawable.solid_triangle_up);
                showIndustryTypeDropdown();
                break;
            case R.id.tv_patent_type:
                patentTypeView.setTextColor(getResources().getColor(R.color.theme_color));
                setDrawableRight(patentTypeView, R.drawable.solid_triangle_up);
                showPatentTypeDropdown();
                break;
            case R.id.tv_maturity:
                maturityView.setTextColor(getResources().getColor(R.color.theme_color));
                setDrawableRight(maturityView, R.drawable.solid_triangle_up);
                showMaturityDropdown();
                break;
            case R.id.tv_research_areas:
                researchAreasView.setTextColor(getResources().getColor(R.color.theme_color));
                setDrawableRight(researchAreasView, R.drawable.solid_triangle_up);
                showResearchAreaDropdown();
                break;
            case R.id.tv_college_type:
                collegeTypeView.setTextColor(getResources().getColor(R.color.theme_color));
                setDrawableRight(collegeTypeView, R.drawable.solid_triangle_up);
                showCollegeTypeDropdown();
                break;
            case R.id.tv_demand_type:
                demandTypeView.setTextColor(getResources().getColor(R.color.theme_color));
                setDrawableRight(demandTypeView, R.drawable.solid_triangle_up);
                showDemandTypeDropdown();
                break;
            case R.id.tv_area_type:
                areaTypeView.setTextColor(getResources().getColor(R.color.theme_color));
                setDrawableRight(areaTypeView, R.drawable.solid_triangle_up);
                showAreaTypeDropdown();
                break;
            case R.id.tv_company_type:
                companyTypeView.setTextColor(getResources().getColor(R.color.theme_color));
                setDrawableRight(companyTypeView, R.drawable.solid_triangle_up);
                showCompanyTypeDropdown();
                break;
            case R.id.tv_service_type:
                serviceTypeView.setTextColor(getResources().getColor(R.color.theme_color));
                setDrawableRight(serviceTypeView, R.drawable.solid_triangle_up);
                showServiceTypeDropdown();
                break;
            case R.id.tv_organization_type:
                organizationTypeView.setTextColor(getResources().getColor(R.color.theme_color));
                setDrawableRight(organizationTypeView, R.drawable.solid_triangle_up);
                showOrganizationTypeDropdown();
                break;
        }
    }

    /**
     * 根据当前Tab更新筛选项可见性
     */
    private void updateFilterVisibility(int position) {
        // Each case sets all eight shared rows explicitly, so the result does not depend on which
        // tab was shown before. The two service-only rows are handled after the switch.
        switch (position) {
            case 0: // 成果
                rootView.findViewById(R.id.ll_patent_type).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_maturity).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_industry_type).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_research_areas).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_college_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_demand_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_area_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_company_type).setVisibility(View.GONE);
                break;
            case 1: // 高校
                rootView.findViewById(R.id.ll_patent_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_maturity).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_industry_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_research_areas).setVisibility(View.VISIBLE);
                // Page 1 centres the research-area row's content next to the visible college-type
                // row. Page 2 shows that row alone and left-aligns it.
                researchAreasLayout.setGravity(Gravity.CENTER);
                rootView.findViewById(R.id.ll_college_type).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_demand_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_area_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_company_type).setVisibility(View.GONE);
                break;
            case 2: // 专家
                rootView.findViewById(R.id.ll_patent_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_maturity).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_industry_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_research_areas).setVisibility(View.VISIBLE);
                researchAreasLayout.setGravity(Gravity.LEFT);
                rootView.findViewById(R.id.ll_college_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_demand_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_area_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_company_type).setVisibility(View.GONE);
                break;
            case 3: // 招募
                rootView.findViewById(R.id.ll_patent_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_maturity).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_industry_type).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_research_areas).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_college_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_demand_type).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_area_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_company_type).setVisibility(View.GONE);
                break;
            case 4: // 企业
                rootView.findViewById(R.id.ll_patent_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_maturity).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_industry_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_research_areas).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_college_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_demand_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_area_type).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_company_type).setVisibility(View.VISIBLE);
                break;
            case 5: // 服务
                rootView.findViewById(R.id.ll_patent_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_maturity).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_industry_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_research_areas).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_college_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_demand_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_area_type).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_company_type).setVisibility(View.GONE);
                // Page 5 is the only case that shows the service-type and organization rows.
                rootView.findViewById(R.id.ll_service_type).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_organization_type).setVisibility(View.VISIBLE);
                break;
            default:
                // Any position outside 0..5 returns here, before the service rows are touched, so
                // every row keeps its current visibility.
                return;
        }
        // 服务专属筛选项
        if (position != 5) {
            // Pages 0 to 4 hide the two service rows here rather than in each case.
            rootView.findViewById(R.id.ll_service_type).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_organization_type).setVisibility(View.GONE);
        }
    }

    /**
     * Gives the tab at position the rounded selected background and removes the background from
     * the other tabs. A position outside 0..5 matches no slot and clears all six.
     */
    private void updateTabHighlight(int position) {
        for (int i = 0; i < tabViews.length; i++) {
            if (i == position) {
                tabViews[i].setBackgroundResource(R.drawable.select_round_bg);
            } else {
                // Resource id 0 removes the background.
                tabViews[i].setBackgroundResource(0);
            }
        }
    }

    /**
     * Replaces the label's compound drawables with a single right-hand drawable.
     * setCompoundDrawables draws using the bounds already on the drawable. A freshly loaded
     * drawable has empty bounds, so they are first set to its minimum width and height.
     */
    private void setDrawableRight(TextView textView, int drawableResId) {
        Drawable rightDrawable = getResources().getDrawable(drawableResId);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
                rightDrawable.getMinimumHeight());
        // Passing null clears any left, top and bottom drawables.
        textView.setCompoundDrawables(null, null, rightDrawable, null);
    }

    /**
     * Industry dropdown for pages 0 and 3. On first use it builds the dialog and its listeners. On
     * every open it preselects the current page's stored value and anchors the dialog under the
     * label.
     */
    private void showIndustryTypeDropdown() {
        if (industryPopup == null) {
            industryPopup = new GridDialog(getActivity(),
                    IndustryCodeTable.sectorNames);
            industryPopup
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // Item 0 is the no-filter entry. The label goes back to its default
                            // string, and 0 is still passed to the child so its stored value is
                            // cleared.
                            if (position == 0) {
                                industryTypeView.setText(R.string.industry_type);
                            } else {
                                industryTypeView.setText(IndustryCodeTable.sectorNames[position]);
                            }
                            // Routed by the page current at click time, which lets one dialog
                            // serve both the achievement and demand children.
                            dispatchIndustryFilter(position);
                            industryPopup.dismiss();
                        }
                    });
            industryPopup
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Runs whenever the dialog is dismissed, including right after a pick,
                            // and undoes the colour and arrow set in onClick.
                            industryTypeView.setTextColor(getActivity().getResources()
                                    .getColor(R.color.content_text_gray));
                            setDrawableRight(industryTypeView,
                                    R.drawable.solid_triangle_down);
                        }
                    });
        }
        // Re-read on each open so the preselection matches the page now shown. The getter returns
        // 0 for a page without an industry row, and it passes a stored -1 through unchanged.
        int currentSelectIndex = getIndustryFilter();
        industryPopup.setSelectedIndex(currentSelectIndex);
        // Shown under the label with a 6 dp vertical offset, converted to pixels.
        industryPopup.showAsDropDown(industryTypeView, 0, DisplayUtils.dpToPx(6.0F));
        industryPopup.setFocusable(true);
    }

    /**
     * Patent dropdown for page 0 only. dispatchPatentFilter drops a pick made while any other page
     * is current.
     */
    private void showPatentTypeDropdown() {
        if (patentPopup == null) {
            patentPopup = new GridDialog(getActivity(),
                    PatentTypeTable.achievementTypeNames);
            patentPopup
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            if (position == 0) {
                                patentTypeView.setText(R.string.results_type);
                            } else {
                                patentTypeView.setText(PatentTypeTable.achievementTypeNames[position]);
                            }
                            // The achievement child receives the index, with 0 meaning no filter.
                            dispatchPatentFilter(position);
                            patentPopup.dismiss();
                        }
                    });
            patentPopup
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            patentTypeView.setTextColor(getActivity().getResources()
                                    .getColor(R.color.content_text_gray));
                            setDrawableRight(patentTypeView,
                                    R.drawable.solid_triangle_down);
                        }
                    });
        }
        // Preselects the achievement child's stored patent type, or 0 when another page is
        // current.
        int currentSelectIndex = getPatentFilter();
        patentPopup.setSelectedIndex(currentSelectIndex);
        patentPopup.showAsDropDown(patentTypeView, 0, DisplayUtils.dpToPx(6.0F));
        patentPopup.setFocusable(true);
    }

    /**
     * Maturity dropdown. Unlike the others, it reads and writes achievementFragment directly
     * without checking the current page. Its row is visible only on page 0.
     */
    private void showMaturityDropdown() {
        if (maturityPopup == null) {
            maturityPopup = new GridDialog(getActivity(),
                    ProductStatusTable.stageNames);
            maturityPopup
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            if (position == 0) {
                                // Item 0 restores the default stage text, fetched as a String here
                                // rather than passed as a resource id.
                                maturityView.setText(getResources().getString(R.string.results_stage));
                            } else {
                                maturityView.setText(ProductStatusTable.stageNames[position]);
                            }
                            // Writes the picked index to the achievement child, including 0 for no
                            // filter.
                            achievementFragment.setMaturity(position);
                            maturityPopup.dismiss();
                        }
                    });
            maturityPopup
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            maturityView.setTextColor(getActivity().getResources()
                                    .getColor(R.color.content_text_gray));
                            setDrawableRight(maturityView,
                                    R.drawable.solid_triangle_down);
                        }
                    });
        }
        // Preselects the achievement child's stored maturity on every open.
        int currentSelectIndex = achievementFragment.getMaturity();
        maturityPopup.setSelectedIndex(currentSelectIndex);
        int location[] = new int[2];
        maturityView.getLocationOnScreen(location);
        maturityPopup.showAsDropDown(maturityView, 0, DisplayUtils.dpToPx(6.0F));
        maturityPopup.setFocusable(true);
    }

    /**
     * Research-area dropdown shared by pages 1 and 2. It is constructed with an extra int argument
     * before the discipline names.
     */
    private void showResearchAreaDropdown() {
        if (researchAreaPopup == null) {
            researchAreaPopup = new GridDialog(getActivity(), 210,
                    DisciplineTable.disciplineNames);
            researchAreaPopup
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            if (position == 0) {
                                researchAreasView.setText(R.string.research_areas);
                            } else {
                                researchAreasView.setText(DisciplineTable.disciplineNames[position]);
                            }
                            // The college child or the expert child receives the index, depending
                            // on the current page.
                            dispatchResearchAreaFilter(position);
                            researchAreaPopup.dismiss();
                        }
                    });
            researchAreaPopup
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            researchAreasView.setTextColor(getActivity().getResources()
                                    .getColor(R.color.content_text_gray));
                            setDrawableRight(researchAreasView,
                                    R.drawable.solid_triangle_down);
                        }
                    });
        }
        // Preselects the stored research area of the college or expert child, or 0 on any other
        // page.
        int currentSelectIndex = getResearchAreaFilter();
        researchAreaPopup.setSelectedIndex(currentSelectIndex);
        researchAreaPopup.showAsDropDown(researchAreasView, 0, DisplayUtils.dpToPx(6.0F));
        researchAreaPopup.setFocusable(true);
    }

    /**
     * College-type dropdown for page 1. A pick made on any other page changes only the label.
     */
    private void showCollegeTypeDropdown() {
        if (collegeTypePopup == null) {
            collegeTypePopup = new GridDialog(getActivity(),
                    EducationOptions.educationLevels);
            collegeTypePopup
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            if (position == 0) {
                                collegeTypeView.setText(R.string.institute_property);
                            } else {
                                collegeTypeView.setText(EducationOptions.educationLevels[position]);
                            }
                            // Sends the picked education index to the college child when page 1 is
                            // current.
                            dispatchCollegeFilter(position);
                            collegeTypePopup.dismiss();
                        }
                    });
            collegeTypePopup
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            collegeTypeView.setTextColor(getActivity().getResources()
                                    .getColor(R.color.content_text_gray));
                            setDrawableRight(collegeTypeView,
                                    R.drawable.solid_triangle_down);
                        }
                    });
        }
        int currentSelectIndex = getCollegeFilter();
        collegeTypePopup.setSelectedIndex(currentSelectIndex);
        collegeTypePopup.showAsDropDown(collegeTypeView, 0, DisplayUtils.dpToPx(6.0F));
        collegeTypePopup.setFocusable(true);
    }

    /**
     * Cooperation-type dropdown for page 3. It preselects the demand child's value from
     * getDemandType.
     */
    private void showDemandTypeDropdown() {
        if (demandPopup == null) {
            demandPopup = new GridDialog(getActivity(),
                    TechCooperationOptions.cooperationTypes);
            demandPopup
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            if (position == 0) {
                                demandTypeView.setText(R.string.demand_type);
                            } else {
                                demandTypeView.setText(TechCooperationOptions.cooperationTypes[position]);
                            }
                            // Sends the picked cooperation index to the demand child when page 3
                            // is current.
                            dispatchDemandFilter(position);
                            demandPopup.dismiss();
                        }
                    });
            demandPopup
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            demandTypeView.setTextColor(getActivity().getResources()
                                    .getColor(R.color.content_text_gray));
                            setDrawableRight(demandTypeView,
                                    R.drawable.solid_triangle_down);
                        }
                    });
        }
        int currentSelectIndex = getDemandFilter();
        demandPopup.setSelectedIndex(currentSelectIndex);
        demandPopup.showAsDropDown(demandTypeView, 0, DisplayUtils.dpToPx(6.0F));
        demandPopup.setFocusable(true);
    }

    /**
     * Area dropdown shared by pages 4 and 5. A pick goes to the company or service child,
     * according to the current page.
     */
    private void showAreaTypeDropdown() {
        if (areaPopup == null) {
            areaPopup = new GridDialog(getActivity(),
                    AreaOptions.districtNames);
            areaPopup
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            if (position == 0) {
                                areaTypeView.setText(R.string.area_type);
                            } else {
                                areaTypeView.setText(AreaOptions.districtNames[position]);
                            }
                            dispatchAreaFilter(position);
                            areaPopup.dismiss();
                        }
                    });
            areaPopup
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            areaTypeView.setTextColor(getActivity().getResources()
                                    .getColor(R.color.content_text_gray));
                            setDrawableRight(areaTypeView,
                                    R.drawable.solid_triangle_down);
                        }
                    });
        }
        // Preselects the area value of the company or service child, or 0 on other pages.
        int currentSelectIndex = getAreaFilter();
        areaPopup.setSelectedIndex(currentSelectIndex);
        areaPopup.showAsDropDown(areaTypeView, 0, DisplayUtils.dpToPx(6.0F));
        areaPopup.setFocusable(true);
    }

    /**
     * Company-type dropdown for page 4. Its label, preselection and dispatch all use
     * enterpriseCategories indexes.
     */
    private void showCompanyTypeDropdown() {
        if (companyPopup == null) {
            companyPopup = new GridDialog(getActivity(),
                    EnterpriseOptions.enterpriseCategories);
            companyPopup
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            if (position == 0) {
                                companyTypeView.setText(R.string.company_type);
                            } else {
                                companyTypeView.setText(EnterpriseOptions.enterpriseCategories[position]);
                            }
                            dispatchCompanyFilter(position);
                            companyPopup.dismiss();
                        }
                    });
            companyPopup
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            companyTypeView.setTextColor(getActivity().getResources()
                                    .getColor(R.color.content_text_gray));
                            setDrawableRight(companyTypeView,
                                    R.drawable.solid_triangle_down);
                        }
                    });
        }
        int currentSelectIndex = getCompanyFilter();
        companyPopup.setSelectedIndex(currentSelectIndex);
        companyPopup.showAsDropDown(companyTypeView, 0, DisplayUtils.dpToPx(6.0F));
        companyPopup.setFocusable(true);
    }

    /**
     * Service-type dropdown for page 5. The index picked here is stored on the service child
     * alongside its area and organization values.
     */
    private void showServiceTypeDropdown() {
        if (servicePopup == null) {
            servicePopup = new GridDialog(getActivity(),
                    ServiceTypeTable.serviceTypeNames);
            servicePopup
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            if (position == 0) {
                                serviceTypeView.setText(R.string.service_type);
                            } else {
                                serviceTypeView.setText(ServiceTypeTable.serviceTypeNames[position]);
                            }
                            dispatchServiceTypeFilter(position);
                            servicePopup.dismiss();
                        }
                    });
            servicePopup
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            serviceTypeView.setTextColor(getActivity().getResources()
                                    .getColor(R.color.content_text_gray));
                            setDrawableRight(serviceTypeView,
                                    R.drawable.solid_triangle_down);
                        }
                    });
        }
        int currentSelectIndex = getServiceFilter();
        servicePopup.setSelectedIndex(currentSelectIndex);
        servicePopup.showAsDropDown(serviceTypeView, 0, DisplayUtils.dpToPx(6.0F));
        servicePopup.setFocusable(true);
    }

    /**
     * Organization dropdown for page 5. It follows the same build-once, preselect, show and
     * dispatch sequence as the other dropdowns.
     */
    private void showOrganizationTypeDropdown() {
        if (organizationPopup == null) {
            organizationPopup = new GridDialog(getActivity(),
                    InstitutionTypeTable.institutionTypeNames);
            organizationPopup
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            if (position == 0) {
                                organizationTypeView.setText(R.string.organization_type);
                            } else {
                                organizationTypeView.setText(InstitutionTypeTable.institutionTypeNames[position]);
                            }
                            dispatchOrganizationFilter(position);
                            organizationPopup.dismiss();
                        }
                    });
            organizationPopup
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            organizationTypeView.setTextColor(getActivity().getResources()
                                    .getColor(R.color.content_text_gray));
                            setDrawableRight(organizationTypeView,
                                    R.drawable.solid_triangle_down);
                        }
                    });
        }
        int currentSelectIndex = getOrganizationFilter();
        organizationPopup.setSelectedIndex(currentSelectIndex);
        organizationPopup.showAsDropDown(organizationTypeView, 0, DisplayUtils.dpToPx(6.0F));
        organizationPopup.setFocusable(true);
    }

    /**
     * Returns the stored industry value of the child on the current page: the achievement child on
     * page 0, the demand child on page 3. Any other page, or a null child, gives 0.
     */
    private int getIndustryFilter() {
        int currentPage = viewPager.getCurrentItem();
        switch (currentPage) {
            case 0:
                return achievementFragment != null ? achievementFragment.getIndustryType() : 0;
            case 3:
                return demandFragment != null ? demandFragment.getIndustryType() : 0;
        }
        return 0;
    }

    /**
     * Non-zero only on page 0, where it returns the achievement child's patent type.
     */
    private int getPatentFilter() {
        if (viewPager.getCurrentItem() == 0) {
            return achievementFragment != null ? achievementFragment.getPatentType() : 0;
        }
        return 0;
    }

    /**
     * Page 1 reads the college child and page 2 reads the expert child. Every other page gives 0.
     */
    private int getResearchAreaFilter() {
        int currentPage = viewPager.getCurrentItem();
        switch (currentPage) {
            case 1:
                return collegeFragment != null ? collegeFragment.getResearchArea() : 0;
            case 2:
                return expertFragment != null ? expertFragment.getResearchArea() : 0;
        }
        return 0;
    }

    /**
     * Non-zero only on page 1.
     */
    private int getCollegeFilter() {
        if (viewPager.getCurrentItem() == 1) {
            return collegeFragment != null ? collegeFragment.getCollegeType() : 0;
        }
        return 0;
    }

    /**
     * Non-zero only on page 3. It reads getDemandType, not the demand child's industry value.
     */
    private int getDemandFilter() {
        if (viewPager.getCurrentItem() == 3) {
            return demandFragment != null ? demandFragment.getDemandType() : 0;
        }
        return 0;
    }

    /**
     * Page 4 reads the company child and page 5 reads the service child. Every other page gives 0.
     */
    private int getAreaFilter() {
        int currentPage = viewPager.getCurrentItem();
        switch (currentPage) {
            case 4:
                return companyFragment != null ? companyFragment.getAreaType() : 0;
            case 5:
                return serviceFragment != null ? serviceFragment.getAreaType() : 0;
        }
        return 0;
    }

    /**
     * Non-zero only on page 4.
     */
    private int getCompanyFilter() {
        if (viewPager.getCurrentItem() == 4) {
            return companyFragment != null ? companyFragment.getCompanyType() : 0;
        }
        return 0;
    }

    /**
     * The service-type and organization getters both read the service child, and only on page 5.
     */
    private int getServiceFilter() {
        if (viewPager.getCurrentItem() == 5) {
            return serviceFragment != null ? serviceFragment.getServiceType() : 0;
        }
        return 0;
    }

    private int getOrganizationFilter() {
        if (viewPager.getCurrentItem() == 5) {
            return serviceFragment != null ? serviceFragment.getOrganizationType() : 0;
        }
        return 0;
    }

    /**
     * Stores the picked index on the child of the current page. On a page with no industry row the
     * pick is dropped, and only the label changed in the click listener.
     */
    private void dispatchIndustryFilter(int industryCode) {
        int currentPage = viewPager.getCurrentItem();
        switch (currentPage) {
            case 0:
                if (achievementFragment != null) {
                    achievementFragment.setIndustryType(industryCode);
                }
                break;
            case 3:
                if (demandFragment != null) {
                    demandFragment.setIndustryType(industryCode);
                }
                break;
        }
    }

    /**
     * Applies only while page 0 is current.
     */
    private void dispatchPatentFilter(int patentType) {
        if (viewPager.getCurrentItem() == 0) {
            if (achievementFragment != null) {
                achievementFragment.setPatentType(patentType);
            }
        }
    }

    /**
     * Routes page 1 to the college child and page 2 to the expert child. Other pages ignore the
     * pick.
     */
    private void dispatchResearchAreaFilter(int disciplineId) {
        int currentPage = viewPager.getCurrentItem();
        switch (currentPage) {
            case 1:
                if (collegeFragment != null) {
                    collegeFragment.setResearchArea(disciplineId);
                }
                break;
            case 2:
                if (expertFragment != null) {
                    expertFragment.setResearchArea(disciplineId);
                }
                break;
        }
    }

    /**
     * Applies only while page 1 is current.
     */
    private void dispatchCollegeFilter(int educationType) {
        if (viewPager.getCurrentItem() == 1) {
            if (collegeFragment != null) {
                collegeFragment.setCollegeType(educationType);
            }
        }
    }

    /**
     * Applies only while page 3 is current and writes the demand child's cooperation type.
     */
    private void dispatchDemandFilter(int cooperationType) {
        if (viewPager.getCurrentItem() == 3) {
            if (demandFragment != null) {
                demandFragment.setDemandType(cooperationType);
            }
        }
    }

    /**
     * Routes page 4 to the company child and page 5 to the service child. Other pages ignore the
     * pick.
     */
    private void dispatchAreaFilter(int districtCode) {
        int currentPage = viewPager.getCurrentItem();
        switch (currentPage) {
            case 4:
                if (companyFragment != null) {
                    companyFragment.setAreaType(districtCode);
                }
                break;
            case 5:
                if (serviceFragment != null) {
                    serviceFragment.setAreaType(districtCode);
                }
                break;
        }
    }

    /**
     * Applies only while page 4 is current.
     */
    private void dispatchCompanyFilter(int categoryId) {
        if (viewPager.getCurrentItem() == 4) {
            if (companyFragment != null) {
                companyFragment.setCompanyType(categoryId);
            }
        }
    }

    /**
     * Applies only while page 5 is current.
     */
    private void dispatchServiceTypeFilter(int serviceType) {
        if (viewPager.getCurrentItem() == 5) {
            if (serviceFragment != null) {
                serviceFragment.setServiceType(serviceType);
            }
        }
    }

    /**
     * Applies only while page 5 is current and writes the service child's organization type.
     */
    private void dispatchOrganizationFilter(int institutionType) {
        if (viewPager.getCurrentItem() == 5) {
            if (serviceFragment != null) {
                serviceFragment.setOrganizationType(institutionType);
            }
        }
    }

    @Override
    public void onDestroy() {
        // After the base teardown, dismisses and nulls the industry, patent, maturity and
        // research-area dialogs. A later open of any of them builds a new dialog, because each
        // show method tests for null.
        super.onDestroy();
        if (industryPopup != null) {
            industryPopup.dismiss();
            industryPopup = null;
        }
        if (patentPopup != null) {
            patentPopup.dismiss();
            patentPopup = null;
        }
        if (maturityPopup != null) {
            maturityPopup.dismiss();
            maturityPopup = null;
        }
        if (researchAreaPopup != null) {
            researchAreaPopup.dismiss();
            researchAreaPopup = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 根据分类key选择对应Tab
     *
     * @param key 分类key：result/college/expert/demand
     */
    public void selectTabByKey(String key) {
        // Maps four keys to pages 0 to 3. Any other key, including null, returns with no change,
        // since equals on a string literal accepts null. The company and service pages have no key
        // here.
        int position;
        if ("result".equals(key)) {
            position = 0;
        } else if ("college".equals(key)) {
            position = 1;
        } else if ("expert".equals(key)) {
            position = 2;
        } else if ("demand".equals(key)) {
            position = 3;
        } else {
            return;
        }
        // Delegates to selectTab, so a key-driven switch updates the highlight and filter rows
        // exactly as selectTab does.
        selectTab(position);
    }

    /**
     * 切换到指定Tab，同时更新Tab高亮和筛选项可见性
     */
    public void selectTab(int position) {
        // Unlike a tab click in onClick, this does not rewrite the shared filter labels from the
        // child fragments. The labels keep whatever text they last showed. A position outside 0..5
        // clears every tab highlight and leaves the filter rows as they were.
        viewPager.setCurrentItem(position);
        updateTabHighlight(position);
        updateFilterVisibility(position);
    }

    /**
     * 刷新子Fragment内容
     */
    public void refreshChildFragments() {
        // Calls refresh on the achievement, college, expert and demand children, skipping any that
        // are null. The company and service children are not refreshed by this method.
        if (achievementFragment != null) {
            achievementFragment.refresh();
        }
        if (collegeFragment != null) {
            collegeFragment.refresh();
        }
        if (expertFragment != null) {
            expertFragment.refresh();
        }
        if (demandFragment != null) {
            demandFragment.refresh();
        }
    }
}
