/*
 * Shows two tabs over a two-page ViewPager whose pages are two QuestionnaireFragment instances.
 * The instances differ only in their "type" argument. initViews builds the pages and the adapter.
 * Taps on a tab and swipes both end in updateTabColors, so the highlighted tab follows the visible
 * page whichever way the page changed. The order of views in tabs matches the page order, and both
 * paths rely on that.
 */
package com.fentavik.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.adapter.FragmentListPagerAdapter;
import com.fentavik.fragment.QuestionnaireFragment;

import java.util.ArrayList;

/**
 * 问卷、投票列表
 */
public class QuestionnaireActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    private TextView questionnaireTab, voteTab;
    /**
     * Index i holds the tab for pager page i: 0 for questionnaireTab and 1 for voteTab.
     * updateTabColors and onClick both assume this order.
     */
    private TextView[] tabs = new TextView[2];
    private ViewPager viewPager;
    private QuestionnaireFragment questionnaireFragment, voteFragment;

    /**
     * Gives the tab at selectedItem the theme colour and every other tab the plain colour. For
     * example, selectedItem 1 makes tabs[1] themed and tabs[0] plain. An index outside 0..1 leaves
     * both tabs plain.
     */
    private void updateTabColors(int selectedItem) {
        for (int i = 0; i < tabs.length; i++) {
            TextView view = tabs[i];
            if (i == selectedItem) {
                view.setTextColor(getResources().getColor(R.color.theme_color));
            } else {
                view.setTextColor(getResources().getColor(R.color.domain_word_color));
            }
        }
    }

    private void initViews(){
        questionnaireTab = (TextView) findViewById(R.id.tv_questionnaire);
        questionnaireTab.setOnClickListener(this);
        voteTab = (TextView) findViewById(R.id.tv_vote);
        voteTab.setOnClickListener(this);
        tabs[0] = questionnaireTab;
        tabs[1] = voteTab;
        // Highlights the first tab before the pager exists, to match setCurrentItem(0) below.
        updateTabColors(0);

        viewPager = (ViewPager) findViewById(R.id.vp_questionnaire);
        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
        Bundle questionnaireBundle = new Bundle();
        // One fragment class is used for both pages. Only this type argument tells the instances
        // apart: 0 here and 1 for voteFragment.
        questionnaireBundle.putInt("type", 0);
        questionnaireFragment = new QuestionnaireFragment();
        questionnaireFragment.setArguments(questionnaireBundle);

        Bundle voteBundle = new Bundle();
        voteBundle.putInt("type", 1);
        voteFragment = new QuestionnaireFragment();
        voteFragment.setArguments(voteBundle);

        // 给ViewPager添加页面
        fragmentList.add(questionnaireFragment);
        fragmentList.add(voteFragment);

        FragmentListPagerAdapter fragmentPagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(fragmentPagerAdapter);
        viewPager.setCurrentItem(0);
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // rebuild the other page.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Swipes recolour the tabs through the same method that tab taps use.
                updateTabColors(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }


    @Override
    public void onClick(View view) {
        // -1 marks a view that is neither tab, so a click with any other id changes nothing.
        int index = -1;
        switch (view.getId()) {
            case R.id.tv_questionnaire:
                index = 0;
                break;
            case R.id.tv_vote:
                index = 1;
                break;
        }
        if (index != -1) {
            updateTabColors(index);
            // The colours are also set directly above, because onPageSelected only fires when the
            // page actually changes.
            viewPager.setCurrentItem(index);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets questionnaire_activity as the content before initViews looks up the tabs and the
        // pager in it.
        setTitleBar(getString(R.string.questionnaire), R.layout.questionnaire_activity, false, 0);
        initViews();
    }



}
