/*
 * Shows a filterable list of offline activities with three dropdown filters (region, activity type
 * and state) and a publish button. initData loads the filter label arrays, wires the clicks and
 * binds an OfflineListAdapter. Each filter choice is pushed into that adapter and then followed by
 * recyclerView.refresh(), so the adapter holds the query state. Each popup is built on first use
 * and reused, and its last choice is kept in a field so reopening it restores that choice. onClick
 * highlights the tapped header, and each popup's dismiss listener restores it.
 */
package com.fentavik.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.adapter.OfflineListAdapter;
import com.fentavik.activity.OfflineActionActivity;
import com.fentavik.activity.login.BindMobileActivity;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.dialog.ListDialog;
import com.fentavik.dialog.RegionPickerDialog;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

public class OfflineFragment extends LazyBaseFragment implements View.OnClickListener {
    private TextView publishView;
    private TextView regionView;
    private TextView actTypeView;
    private TextView stateView;
    private MyRefreshRecyclerView recyclerView;
    private OfflineListAdapter offlineAdapter;

    private RegionPickerDialog regionPopup;
    private ListDialog actTypePopup;
    private ListDialog statePopup;

    /**
     * Last picked region code and display name; both start null and are passed to the picker as
     * its default each time it opens.
     */
    private String regionCode;
    private String regionName;

    private String []actTypes;
    private String []stateTypes;
    /**
     * Positions last chosen in actTypes and stateTypes; both start at 0, and position 0 shows the
     * heading string instead of the array entry.
     */
    private int actTypeIndex;
    private int stateIndex;

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so the bounds are first set to
     * its minimum size; without setBounds the arrow would have zero size and not appear. The arrow
     * goes in the right-hand slot.
     */
    private void setArrowIcon(TextView view, int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(null, null, drawable, null);
    }

    private void showActTypePopup() {
        // Built once on first open; the listeners set here stay in place for every later show.
        if (actTypePopup == null) {
            actTypePopup = new ListDialog(getActivity(), 160, actTypes);
            actTypePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 puts back the heading text rather than the array item, and the
                    // index itself is sent as the type string, e.g. position 2 becomes "2".
                    actTypeView.setText(position == 0 ? getResources().getString(R.string.activity_classification) : actTypes[position]);
                    actTypeIndex = position;
                    actTypePopup.dismiss();
                    offlineAdapter.setActType(String.valueOf(actTypeIndex));
                    // The refresh comes after setActType so the list is refreshed under the new
                    // filter.
                    recyclerView.refresh();
                }
            });
            // Runs however the popup closes, including the dismiss() after a pick, and undoes the
            // theme color and up arrow set in onClick.
            actTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    actTypeView.setTextColor(getActivity().getResources().getColor(R.color.attached_word_color));
                    setArrowIcon(actTypeView, R.drawable.arrow_down);
                }
            });
        }
        // Re-applied on each open so the list marks the current choice.
        actTypePopup.setSelectedIndex(actTypeIndex);
        int[] pos = new int[2];
        actTypeView.getLocationOnScreen(pos);
        actTypePopup.showAsDropDown(actTypeView, 0,0);
        actTypePopup.setFocusable(true);
    }

    private void showRegionPopup() {
        if (regionPopup == null) {
            regionPopup = new RegionPickerDialog(getActivity());
            regionPopup.setOnRegionSelectedListener(new RegionPickerDialog.OnRegionSelectedListener() {
                @Override
                public void onRegionSelected(int province, int city, String code, String province_city) {
                    // Both fields are assigned before the emptiness check, so an empty result
                    // still becomes the picker's default next time, while the header and list stay
                    // unchanged.
                    regionCode = code;
                    regionName = province_city;
                    if(!TextUtils.isEmpty(regionCode) && !TextUtils.isEmpty(regionName)) {
                        regionView.setText(regionName);
                        regionView.setTextColor(getResources().getColor(R.color.attached_word_color));
                        setArrowIcon(regionView, R.drawable.arrow_down);

                        // Only a complete code and name reach the adapter and trigger a refresh.
                        offlineAdapter.setLocation(regionCode, regionName);
                        recyclerView.refresh();
                    }
                }
            });
            regionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    regionView.setTextColor(getResources().getColor(R.color.attached_word_color));
                    setArrowIcon(regionView, R.drawable.arrow_down);
                }
            });

        }
        regionPopup.setDefaultRegion(regionCode, regionName);
        // Unlike the other two filters, this popup is placed at the window's bottom-left rather
        // than dropped under its header; regionView only supplies the window it attaches to.
        regionPopup.showAtLocation(regionView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    private void showStatePopup() {
        if (statePopup == null) {
            statePopup = new ListDialog(getActivity(), 160, stateTypes);
            statePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // As with the type filter, position 0 restores the heading string rather than
                    // showing an array item.
                    stateView.setText(position == 0 ? getResources().getString(R.string.state) : stateTypes[position]);
                    stateIndex = position;
                    statePopup.dismiss();
                    // Map the selected list position to the state code used by the list query
                    if(stateIndex == 0){
                        // Position 0 sends "0", and positions 1, 2 and 3 send "-1", "1" and "2"; a
                        // position above 3 leaves the adapter's previous code in place yet still
                        // refreshes.
                        offlineAdapter.setActState("0");
                    }else if (stateIndex == 1){
                        offlineAdapter.setActState("-1");
                    }else if (stateIndex == 2){
                        offlineAdapter.setActState("1");
                    }else if (stateIndex == 3){
                        offlineAdapter.setActState("2");
                    }
                    recyclerView.refresh();
                }
            });
            statePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    stateView.setTextColor(getActivity().getResources().getColor(R.color.attached_word_color));
                    setArrowIcon(stateView, R.drawable.arrow_down);
                }
            });
        }
        statePopup.setSelectedIndex(stateIndex);
        int[] pos = new int[2];
        stateView.getLocationOnScreen(pos);
        statePopup.showAsDropDown(stateView,0,0);
        statePopup.setFocusable(true);
    }

    /**
     * Opened when a logged-in user has no mobile number; the type extra is fixed at 3.
     */
    private void startBindMobile() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), BindMobileActivity.class);
        intent.putExtra("type",3);
        startActivity(intent);
    }

    private void startLogin() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Builds the page address by appending ?userId= and the session user id to url, so url must
     * not already carry a query string. Called when the adapter reports an item's action tap.
     */
    private void startOfflineAction(String url) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), OfflineActionActivity.class);
        intent.putExtra("com.fentavik.string", url + "?userId=" + UserSession.getUserId());
        startActivity(intent);
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.offline_fragment_layout, null, false);
    }

    @Override
    protected void initData() {
        // The arrays are loaded here, before any popup can be built, because each popup takes its
        // array at construction.
        actTypes = getResources().getStringArray(R.array.act_type);
        stateTypes = getResources().getStringArray(R.array.state_type);
        regionView = (TextView) rootView.findViewById(R.id.tv_region);
        regionView.setOnClickListener(this);
        actTypeView = (TextView) rootView.findViewById(R.id.tv_act_type);
        actTypeView.setOnClickListener(this);
        stateView = (TextView) rootView.findViewById(R.id.tv_state);
        stateView.setOnClickListener(this);
        publishView = (TextView) rootView.findViewById(R.id.tv_publish_action);
        publishView.setOnClickListener(this);

        recyclerView = (MyRefreshRecyclerView) rootView.findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager linearLayoutManager = new AnimRFLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        // Kept in a field because the filter callbacks later update its query values.
        offlineAdapter = new OfflineListAdapter(getActivity());
        offlineAdapter.initRecyclerView(recyclerView);
        offlineAdapter.setOnActionClickListener(new OfflineListAdapter.OnActionClickListener() {
            @Override
            public void onActionClick(String url) {
                startOfflineAction(url);
            }
        });
    }

    @Override
    protected void loadData() {
        // Depends on initData having assigned recyclerView.
        recyclerView.setRefresh(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_region:{
                // The header is highlighted before the popup is shown; the popup's dismiss
                // listener reverses this.
                regionView.setTextColor(getResources().getColor(R.color.theme_color));
                setArrowIcon(regionView, R.drawable.arrow_up);
                showRegionPopup();
            }
            break;
            case R.id.tv_act_type:{
                actTypeView.setTextColor(getResources().getColor(R.color.theme_color));
                setArrowIcon(actTypeView, R.drawable.arrow_up);
                showActTypePopup();
            }
            break;
            case R.id.tv_state:{
                stateView.setTextColor(getResources().getColor(R.color.theme_color));
                setArrowIcon(stateView, R.drawable.arrow_up);
                showStatePopup();
            }
            break;
            case R.id.tv_publish_action:{
                // Three outcomes: with no login info, login opens; when logged in with an empty
                // mobile, binding opens; otherwise the publish page opens with a relative path,
                // e.g. user 42 gives publishActHome?userId=42.
                if (!UserSession.hasLoginInfo()) {
                    startLogin();
                } else {
                    if (TextUtils.isEmpty(UserSession.getMobile())) {
                        startBindMobile();
                    } else{
                        OfflineActionActivity.start(getActivity(), "publishActHome?userId=" + UserSession.getUserId());
                    }
                }
            }
            break;
        }
    }
}
