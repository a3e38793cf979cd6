/*
 * Shows a search box over eight result pages, one SearchTypeFragment per search type, switched by
 * a row of tabs built from a string array. Submitting the keyboard's search action stores the
 * trimmed keyword and hands it to every fragment, but reruns the search on the visible page only.
 * Other pages rerun later, when selectType reaches them through refreshType. The keywords map
 * records the last keyword each page searched with, so revisiting a page with an unchanged keyword
 * keeps its results. The tab row stays hidden until the first non-empty search, and tab positions
 * are cached on the first tab click so the row can be scrolled.
 */
package com.fentavik.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.utils.ToastUtils;
import com.fentavik.R;
import com.fentavik.adapter.FragmentListPagerAdapter;
import com.fentavik.fragment.SearchTypeFragment;
import com.fentavik.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchActivity extends SideTransitionBaseActivity {
    public EditText searchEditText;
    private ImageView cancelButton;

    private LinearLayout preImageLayout;
    private LinearLayout typeLayout;
    private HorizontalScrollView typeScrollView;

    private NoScrollViewPager viewPager;
    private SearchTypeFragment techFragment;
    private SearchTypeFragment collegeFragment;
    private SearchTypeFragment expertFragment;
    private SearchTypeFragment demandFragment;
    private SearchTypeFragment actionFragment;
    private SearchTypeFragment informationFragment;
    private SearchTypeFragment fuwuCompanyFragment;
    private SearchTypeFragment fuwuFragment;

    /**
     * Last submitted, trimmed keyword. It starts empty and only changes when a non-empty search is
     * submitted, so clearing the box does not clear it.
     */
    private String keyword = "";

    /**
     * Map keys for keywords, one per page. They only need to be distinct inside this class and
     * need not match the type string given to each fragment (the action page uses "exh" there).
     */
    private static String techKey = "tec";
    private static String collegeKey = "college";
    private static String expertKey = "expert";
    private static String demandKey = "demand";
    private static String actionKey = "action";
    private static String informationKey = "information";
    private static String fuwuCompanyKey = "fuwucompany";
    private static String fuwuKey = "fuwu";

    /**
     * Maps a page key to the keyword that page last searched with. A missing entry reads as null,
     * which never equals keyword, so a page's first visit always triggers a reset.
     */
    private HashMap<String, String> keywords = new HashMap<>();

    /**
     * Tracks whether the box currently holds any text, refreshed after every edit.
     */
    private boolean keywordEmpty = true;

    private String[] typeNames;

    private String extraKeyword = "";

    private int selectedIndex = 0;

    /**
     * Tab icons by position: entry i goes with page i of the pager and name i of
     * search_type_array. The array must have at least as many entries as there are names.
     */
    private int[] typeIcons = {R.drawable.ic_collect_result, R.drawable.ic_collect_college,
            R.drawable.ic_collect_action, R.drawable.ic_collect_demand, R.drawable.ic_collect_expert,
            R.drawable.ic_collect_information, R.drawable.ic_collect_company, R.drawable.ic_collect_organization};

    /**
     * Left and bottom of each tab, filled once by cacheItemBounds and then reused by selectType.
     */
    private ArrayList<ItemBounds> itemBounds = new ArrayList<>();

    /**
     * Records the position of every child of typeLayout in order. View positions are only
     * meaningful after layout, which is why selectType calls this lazily on the first click rather
     * than during setup. The bounds are not refreshed afterwards.
     */
    private void cacheItemBounds() {
        int count = typeLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            LinearLayout view = (LinearLayout) typeLayout.getChildAt(i);
            ItemBounds bounds = new ItemBounds();
            bounds.left = view.getLeft();
            bounds.bottom = view.getBottom();
            itemBounds.add(bounds);
        }
    }

    /**
     * Gives the tab at index the rounded gray background and clears it from the rest; an index
     * outside the range clears every tab.
     */
    private void highlightType(int index) {
        int count = typeLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            LinearLayout view = (LinearLayout) typeLayout.getChildAt(i);
            if (i == index) {
                view.setBackgroundResource(R.drawable.shape_gray_border_gray_bg_5dp);
            } else {
                view.setBackgroundResource(0);
            }
        }
    }

    /**
     * getCurrentFocus() returns null when no view has focus; then there is no keyboard to hide. It
     * is called from the search action, where the edit text holds focus.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Wires up the search box, the cancel button, the pager and the tabs. The editor listener
     * refers to typeLayout and the fragments, which are assigned further down; that works because
     * the listener only runs after this method has returned.
     */
    private void initViews() {
        typeNames = getResources().getStringArray(R.array.search_type_array);

        this.searchEditText = (EditText) findViewById(R.id.etSearch);
        this.cancelButton = (ImageView) findViewById(R.id.cancel);
        this.preImageLayout = (LinearLayout) findViewById(R.id.ll_search_pre_img);

        this.preImageLayout.setVisibility(View.VISIBLE);
        this.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. Any other action falls through, yet the
                // listener still returns true and so consumes it.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        hideKeyboard();
                        // Trimming means input made only of spaces counts as empty and shows the
                        // toast instead of searching.
                        keyword = searchEditText.getText().toString().trim();
                        if (!TextUtils.isEmpty(keyword)) {
                            preImageLayout.setVisibility(View.GONE);
                            typeLayout.setVisibility(View.VISIBLE);

                            // Every page gets the new keyword, but only the visible page resets
                            // now; the rest reset when refreshType finds that their stored keyword
                            // differs. Example: searching "abc" on page 2 stores action→abc;
                            // selecting page 0 then finds no tec entry and resets it.
                            techFragment.setSearchKey(keyword);
                            collegeFragment.setSearchKey(keyword);
                            actionFragment.setSearchKey(keyword);
                            demandFragment.setSearchKey(keyword);
                            expertFragment.setSearchKey(keyword);
                            informationFragment.setSearchKey(keyword);
                            fuwuCompanyFragment.setSearchKey(keyword);
                            fuwuFragment.setSearchKey(keyword);

                            // Recording the keyword for the current page here stops a later
                            // refreshType on the same page from resetting it a second time.
                            switch (viewPager.getCurrentItem()) {
                                case 0:
                                    keywords.put(techKey, keyword);
                                    techFragment.resetSearch();
                                    break;
                                case 1:
                                    keywords.put(collegeKey, keyword);
                                    collegeFragment.resetSearch();
                                    break;
                                case 2:
                                    keywords.put(actionKey, keyword);
                                    actionFragment.resetSearch();
                                    break;
                                case 3:
                                    keywords.put(demandKey, keyword);
                                    demandFragment.resetSearch();
                                    break;
                                case 4:
                                    keywords.put(expertKey, keyword);
                                    expertFragment.resetSearch();
                                    break;
                                case 5:
                                    keywords.put(informationKey, keyword);
                                    informationFragment.resetSearch();
                                    break;
                                case 6:
                                    keywords.put(fuwuCompanyKey, keyword);
                                    fuwuCompanyFragment.resetSearch();
                                    break;
                                case 7:
                                    keywords.put(fuwuKey, keyword);
                                    fuwuFragment.resetSearch();
                                    break;
                            }
                        } else {
                            ToastUtils.showToast(SearchActivity.this, getString(R.string.please_input_search_content));
                        }
                        break;
                }
                return true;
            }
        });

        this.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked on the untrimmed text, so a box holding only spaces counts as not empty.
                if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
                    keywordEmpty = false;
                } else {
                    keywordEmpty = true;
                }
            }
        });

        // Closing goes through finish, which in the base class plays the theme's close exit
        // animation.
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.typeLayout = (LinearLayout) findViewById(R.id.ll_search_type);
        // Stays hidden until the first non-empty search reveals it.
        this.typeLayout.setVisibility(View.GONE);

        typeScrollView = (HorizontalScrollView) findViewById(R.id.hs_search_type);
        viewPager = (NoScrollViewPager) findViewById(R.id.vp_search_viewpager);

        ArrayList<Fragment> fragments = new ArrayList<>();

        techFragment = new SearchTypeFragment();
        techFragment.setSearchType("tec");

        collegeFragment = new SearchTypeFragment();
        collegeFragment.setSearchType("college");

        actionFragment = new SearchTypeFragment();
        actionFragment.setSearchType("exh");

        demandFragment = new SearchTypeFragment();
        demandFragment.setSearchType("demand");

        expertFragment = new SearchTypeFragment();
        expertFragment.setSearchType("expert");

        informationFragment = new SearchTypeFragment();
        informationFragment.setSearchType("information");

        fuwuCompanyFragment = new SearchTypeFragment();
        fuwuCompanyFragment.setSearchType("fuwucompany");

        fuwuFragment = new SearchTypeFragment();
        fuwuFragment.setSearchType("fuwu");

        // The order of adding defines page indexes 0 to 7, which the switch statements, the tab
        // positions and typeIcons all rely on.
        fragments.add(techFragment);
        fragments.add(collegeFragment);
        fragments.add(actionFragment);
        fragments.add(demandFragment);
        fragments.add(expertFragment);
        fragments.add(informationFragment);
        fragments.add(fuwuCompanyFragment);
        fragments.add(fuwuFragment);

        FragmentListPagerAdapter listPagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(listPagerAdapter);
        viewPager.setNoScroll(true);
        // With eight pages, a limit of 7 keeps every other page alive beside the current one, so
        // pages that already received a keyword keep their views when another tab is shown.
        viewPager.setOffscreenPageLimit(7);

        // Needs typeNames and typeLayout, both of which are set earlier in this method.
        buildTypeTabs();
    }

    /**
     * Inflates one tab per entry in typeNames, adds it to typeLayout and tags it with its
     * position, so the shared click handler knows which page to open.
     */
    private void buildTypeTabs() {
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < typeNames.length; i++) {
            View view = inflater.inflate(R.layout.search_type_item, null, false);
            TextView nameView = (TextView) view.findViewById(R.id.tv_search_type_item_name);
            ImageView iconView = (ImageView) view.findViewById(R.id.iv_search_type_item_image);

            nameView.setText(typeNames[i]);
            // Longer labels get a smaller size: a five-character name is set to 10, a
            // four-character one to 12.
            nameView.setTextSize(nameView.getText().toString().length() > 4 ? 10 : 12);
            iconView.setImageResource(typeIcons[i]);

            // Tab 0 starts highlighted to match the pager's default page.
            if (i == 0) {
                view.setBackgroundResource(R.drawable.shape_gray_border_gray_bg_5dp);
            } else {
                view.setBackgroundResource(0);
            }
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    selectType(index);
                }
            });
            this.typeLayout.addView(view);
        }
    }

    /**
     * Switches to the page for the tapped tab. Restoring keyword into the box drops any text typed
     * but not submitted, so the box shows the keyword the pages are searching with. index must be
     * below the number of tabs, or the itemBounds lookup throws.
     */
    public void selectType(int index) {
        highlightType(index);
        viewPager.setCurrentItem(index);
        searchEditText.setText(keyword);
        refreshType(index);

        // Caching waits until a click because by then the tabs have been laid out.
        if (itemBounds.size() <= 0) {
            cacheItemBounds();
        }

        // Scrolls the tab row to half of the tab's left edge; a tab whose left edge is at 400
        // scrolls the row to 200.
        typeScrollView.scrollTo(this.itemBounds.get(index).left / 2, this.itemBounds.get(index).bottom);
    }

    /**
     * Resets the page at index only when keyword differs from the one stored for it, and then
     * stores the new one. Indexes outside 0 to 7 do nothing.
     */
    public void refreshType(int index) {
        switch (index) {
            case 0:
                if (!keyword.equals(keywords.get(techKey))) {
                    keywords.put(techKey, keyword);
                    techFragment.resetSearch();
                }
                break;
            case 1:
                if (!keyword.equals(keywords.get(collegeKey))) {
                    keywords.put(collegeKey, keyword);
                    collegeFragment.resetSearch();
                }
                break;
            case 2:
                if (!keyword.equals(keywords.get(actionKey))) {
                    keywords.put(actionKey, keyword);
                    actionFragment.resetSearch();
                }
                break;
            case 3:
                if (!keyword.equals(keywords.get(demandKey))) {
                    keywords.put(demandKey, keyword);
                    demandFragment.resetSearch();
                }
                break;
            case 4:
                if (!keyword.equals(keywords.get(expertKey))) {
                    keywords.put(expertKey, keyword);
                    expertFragment.resetSearch();
                }
                break;
            case 5:
                if (!keyword.equals(keywords.get(informationKey))) {
                    keywords.put(informationKey, keyword);
                    informationFragment.resetSearch();
                }
                break;
            case 6:
                if (!keyword.equals(keywords.get(fuwuCompanyKey))) {
                    keywords.put(fuwuCompanyKey, keyword);
                    fuwuCompanyFragment.resetSearch();
                }
                break;
            case 7:
                if (!keyword.equals(keywords.get(fuwuKey))) {
                    keywords.put(fuwuKey, keyword);
                    fuwuFragment.resetSearch();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read under a key defined outside this class; the value goes into
        // extraKeyword.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            extraKeyword = bundle.getString(eventIdKey);
        }

        // The layout must be set before initViews, whose findViewById calls depend on it.
        setContentView(R.layout.search_activity_layout);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Pixel position of a tab inside typeLayout, as cached by cacheItemBounds.
     */
    private class ItemBounds {
        int left;
        int bottom;
    }
}
