/*
 * Hosts three pages (online, offline and live lists) in a ViewPager, with a matching row of tab
 * labels. The starting page comes from the "type" extra. Tab taps and swipes both write
 * currentIndex and recolor the tabs, so the highlighted tab follows the visible page.
 */
package com.fentavik.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.adapter.FragmentListPagerAdapter;
import com.fentavik.fragment.LiveListFragment;
import com.fentavik.fragment.OfflineFragment;
import com.fentavik.fragment.OnlineFragment;

import java.util.ArrayList;

public class ActionActivity extends SideTransitionBaseActivity implements View.OnClickListener {


    private ViewPager viewPager;
    private TextView onlineTab;
    private TextView offlineTab;
    private TextView liveTab;
    /**
     * Position i must hold the tab for fragment i in the adapter, because updateTabColors and
     * onClick both rely on that order.
     */
    private TextView[] tabViews = new TextView[3];
    /**
     * getInt returns 0 when the "type" key is missing, so the online page is the default. Valid
     * values are 0 to 2.
     */
    private int currentIndex = 0;
    private OnlineFragment onlineFragment;
    private OfflineFragment offlineFragment;
    private LiveListFragment liveFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            currentIndex = b.getInt("type");
        }
        setTitleBar(getString(R.string.science_innovate_fair), R.layout.action_activity_layout, false, 0);
        initViews();
    }

    private void initViews() {
        this.viewPager = (ViewPager) findViewById(R.id.vp_action);
        initTabs();
    }

    private void initTabs() {
        onlineTab = (TextView) findViewById(R.id.tv_online);
        onlineTab.setOnClickListener(this);
        offlineTab = (TextView) findViewById(R.id.tv_offline);
        offlineTab.setOnClickListener(this);
        liveTab = (TextView) findViewById(R.id.tv_live);
        liveTab.setOnClickListener(this);
        tabViews[0] = onlineTab;
        tabViews[1] = offlineTab;
        tabViews[2] = liveTab;
        // Tabs are colored here because setCurrentItem below runs before the listener is attached,
        // so onPageSelected does not fire for the first page.
        updateTabColors(currentIndex);
        ArrayList<Fragment> fragments = new ArrayList<>();
        onlineFragment = new OnlineFragment();
        offlineFragment = new OfflineFragment();
        liveFragment = new LiveListFragment();
        fragments.add(onlineFragment);
        fragments.add(offlineFragment);
        fragments.add(liveFragment);
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex);
        // With three pages, a limit of 2 keeps every fragment alive whichever page is shown, so
        // switching pages does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                currentIndex = arg0;
                updateTabColors(arg0);
            }
        });
    }

    private void updateTabColors(int index) {
        for (int i = 0; i < tabViews.length; i++) {
            // Example: with index 1 the offline tab takes the theme color and the other two get
            // attached_word_color. An index outside 0 to 2 leaves all tabs in attached_word_color.
            tabViews[i].setTextColor(getResources().getColor(i == index ? R.color.theme_color : R.color.attached_word_color));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_live) {
            currentIndex = 2;
        } else if (id == R.id.tv_offline) {
            currentIndex = 1;
        } else if (id == R.id.tv_online) {
            currentIndex = 0;
        } else {
            return;
        }
        // Recolors at once. Moving to a different page then fires onPageSelected, which recolors
        // again with the same index.
        updateTabColors(currentIndex);
        viewPager.setCurrentItem(currentIndex);
    }
}
