/*
 * Runs the home screen: it settles on a city channel, then shows that channel's notices, ad banner
 * and a rotating "guess" list of content rows. The channel comes from the JSON cached in AppPrefs,
 * from a device location that the server matches to a channel, or from a tap in the city grid. All
 * three routes end in applyCity followed by requestHomeData and loadGuessList. A cache miss goes
 * through startLocation, then LocationReceiver, then requestCityMatch; a failed match shows the
 * grid and fills it through requestCityList. The guess list shares typeIndex and emptyGuessCount
 * across loadGuessList, dispatchResponse and the show methods, and an empty category moves the
 * list on to the next one.
 */
package com.fentavik.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.keyiimageview.CircleImageView;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.protocol.data.DuliAppResponse;
import com.ky.syntask.utils.AppPrefs;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.adapter.CityAppAdapter;
import com.fentavik.activity.CollegeDetailActivity;
import com.fentavik.activity.ExpertDetailActivity;
import com.fentavik.activity.InformationDetailActivity;
import com.fentavik.activity.ResultsAndDemandsDetailActivity;
import com.fentavik.activity.SearchActivity;
import com.fentavik.activity.city.FairDetailActivity;
import com.fentavik.activity.hall.AllActionActivity;
import com.fentavik.protocol.data.ChangeAchievementResponse;
import com.fentavik.protocol.data.ChangeActionResponse;
import com.fentavik.protocol.data.ChangeCollegeResponse;
import com.fentavik.protocol.data.ChangeDemandResponse;
import com.fentavik.protocol.data.ChangeExpertResponse;
import com.fentavik.protocol.data.CityListResponse;
import com.fentavik.protocol.data.CityMatchResponse;
import com.fentavik.protocol.data.HomeResponse;
import com.fentavik.protocol.data.InformationCentreResponse;
import com.fentavik.protocol.data.mode.AchievementInfo;
import com.fentavik.protocol.data.mode.AdsInfo;
import com.fentavik.protocol.data.mode.CityMatchInfo;
import com.fentavik.protocol.data.mode.CollegeInfo;
import com.fentavik.protocol.data.mode.DemandInfo;
import com.fentavik.protocol.data.mode.FairAbsInfoNew;
import com.fentavik.protocol.data.mode.HomeInfo;
import com.fentavik.protocol.data.mode.KeYiNoticeListInfor;
import com.fentavik.protocol.data.mode.PolicyInfor;
import com.fentavik.protocol.data.mode.ResExpertInfo;
import com.fentavik.utils.AdUtils;
import com.fentavik.utils.ClickUtil;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.view.SmoothMarqueeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Besides the fragment lifecycle, one instance serves as the city grid's item listener, the
 * pull-to-refresh listener, the click handler for header views, and both the click listener and
 * the item filler of the ad banner.
 */
public class HomeFragment extends LazyBaseFragment
        implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, BGABanner.OnItemClickListener, BGABanner.Adapter {
    private final String tag = HomeFragment.class.getSimpleName();
    private GridView cityGrid;
    private CityAppAdapter cityAdapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Stays null until startLocation builds a client; LocationReceiver stops it after the first
     * fix it receives.
     */
    private LocationClient locationClient = null;
    /**
     * Registered on each new client that startLocation creates.
     */
    public BDLocationListener locationListener = new LocationReceiver();
    /**
     * Set together with city and district by LocationReceiver, with null replaced by an empty
     * string, and sent as parameters by requestCityMatch.
     */
    private String province;
    private String city;
    private String district;
    private TextView channelNameView;
    /**
     * The host activity, cast in onAttach; header title and header refresh calls go through it and
     * are skipped while it is null.
     */
    private CityListener cityListener;
    private BGABanner adBanner;
    /**
     * adList, adPicUrls and adLinks are rebuilt together in setupBanner, so index i in adLinks
     * belongs to the banner picture at position i.
     */
    private ArrayList<AdsInfo> adList = new ArrayList<>();
    private List<String> adPicUrls = new ArrayList<>();
    private List<String> adLinks = new ArrayList<>();
    private LinearLayout searchLayout;
    private TextView searchView;
    private LinearLayout noticeLayout;
    private ImageView noticeMoreView;
    private SmoothMarqueeView noticeMarquee;
    private ImageView actionView;
    private LinearLayout resultsLayout;
    private LinearLayout collegeLayout;
    private LinearLayout expertLayout;
    private LinearLayout demandLayout;
    /**
     * Container whose rows are replaced by whichever show method handles the current category.
     */
    private LinearLayout guessList;
    private TextView changeView;
    /**
     * Latest home payload; requestHomeData replaces it only when the response carries data, and
     * showHomeInfo, showNotices and setupBanner read it.
     */
    private HomeInfo homeInfo;
    /**
     * Makes loadCachedCity run its body only once per fragment instance, even if loadData is
     * called again.
     */
    private boolean initialized = false;
    /**
     * Guess-list category: 0 before the first request, then always 1 to 9 after nextTypeIndex. 1
     * achievements, 2 demands, 3 experts, 4 colleges, 5 fairs, 6 to 9 the four information types.
     */
    private int typeIndex = 0;
    /**
     * Number of empty guess responses in a row; each non-empty response resets it to 0.
     */
    private int emptyGuessCount = 0;
    /**
     * Kept parallel to noticeIds so the marquee can report the id that belongs to a clicked title.
     */
    private ArrayList<String> noticeTitles = new ArrayList<>();
    private ArrayList<Integer> noticeIds = new ArrayList<>();

    /**
     * 更新表单
     */
    private void updateCityAdapter(ArrayList<CityMatchInfo> cities) {
        // The adapter only exists after initData, so a city list that arrives earlier is dropped.
        if (cityAdapter != null) {
            cityAdapter.setData(cities);
            cityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示公告
     */
    private void showNotices() {
        // Cleared first so that a refresh replaces the marquee content instead of appending to it.
        // showHomeInfo calls this only when noticeList is non-null and non-empty.
        noticeTitles.clear();
        noticeIds.clear();
        for (KeYiNoticeListInfor notice : homeInfo.noticeList) {
            noticeTitles.add(notice.title);
            noticeIds.add(notice.id);
        }
        noticeMarquee.updateTitles(noticeIds, noticeTitles);
        // A new listener is set on every refresh; the marquee hands back the id that was stored
        // with the clicked title.
        noticeMarquee.setTitleClickListener(new SmoothMarqueeView.TitleClickListener() {
            @Override
            public void click(int noticeId) {
                Log.e("11111", "  id:" + noticeId);
                // Guards against double taps opening the detail screen twice.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                Intent intent = new Intent();
                // Opens the detail screen with the same "notice" type that openInformationDetail
                // uses for category 6.
                intent.putExtra("id", noticeId);
                intent.putExtra("type", "notice");
                intent.setClass(getActivity(), InformationDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 获取下个分类
     */
    private void nextTypeIndex() {
        // Keeps the index in 1 to 9 through a wrap followed by an increment. Traces: 0 gives 1, 8
        // gives 9, and 9 is first set to 0 and then becomes 1, so the categories repeat in order.
        if (typeIndex >= 9) {
            typeIndex = 0;
        }
        typeIndex++;
    }

    private void loadGuessListAfterEmpty() {
        // Each of the 9 categories is tried at most once in a row before giving up.
        emptyGuessCount++;
        if (emptyGuessCount < 9) {
            loadGuessList();
        } else {
            // Once the limit is reached the counter is cleared, the list keeps its old rows, and
            // the next manual change or refresh starts counting again from zero.
            emptyGuessCount = 0;
        }
    }

    /**
     * Sends a guess response to the show method for its category. Each case also checks the
     * response class, so a null result or one of an unexpected type fails the instanceof test and
     * is ignored: it is neither shown nor counted as empty.
     */
    private void dispatchResponse(int type, BaseResponse response) {
        switch (type) {
            case 1:
                if (response instanceof ChangeAchievementResponse) {
                    showAchievements((ChangeAchievementResponse) response);
                }
                break;
            case 2:
                if (response instanceof ChangeDemandResponse) {
                    showDemands((ChangeDemandResponse) response);
                }
                break;
            case 3:
                if (response instanceof ChangeExpertResponse) {
                    showExperts((ChangeExpertResponse) response);
                }
                break;
            case 4:
                if (response instanceof ChangeCollegeResponse) {
                    showColleges((ChangeCollegeResponse) response);
                }
                break;
            case 5:
                if (response instanceof ChangeActionResponse) {
                    showFairs((ChangeActionResponse) response);
                }
                break;
            // Categories 6 to 9 share one response class and one layout. They differ only in the
            // type parameter sent and in the type tag that openInformationDetail attaches when a
            // row is tapped.
            case 6:
            case 7:
            case 8:
            case 9:
                if (response instanceof InformationCentreResponse) {
                    // 资讯通知
                    InformationCentreResponse informationCentreResponse = (InformationCentreResponse) response;
                    showPolicies(informationCentreResponse);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取城市匹配结果
     */
    private void requestCityMatch() {
        // Sends the location fields last stored by LocationReceiver; district goes out under the
        // key "area".
        HashMap<String, String> params = new HashMap<>();
        params.put("province", province);
        params.put("city", city);
        params.put("area", district);
        final SignedPostProtocol request = new SignedPostProtocol();
        request.setParams(params);
        request.setResponseClass(CityMatchResponse.class);
        request.setUrl(ApiConfig.getInstance().cityMatchUrl);
        TaskUtil.TaskThread thread = TaskUtil.startTask(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int errorCode, KyException e, Bundle response) {
                // Throughout this file an errorCode of 1 is handled as success; any other code
                // goes to handleError.
                if (errorCode == 1) {
                    CityMatchResponse result = (CityMatchResponse) request
                            .getResponse();
                    // A match counts only when the server returns a non-empty channelName; missing
                    // data or an empty name falls through to the manual city grid.
                    if (result != null && result.data != null
                            && !TextUtils.isEmpty(result.data.channelName)) {
                        // 匹配成功
                        CityMatchInfo city = result.data;
                        // Persists and publishes the channel first, then reveals the content area
                        // and loads the home data and the guess list, which is the same order used
                        // by the cache and grid routes.
                        applyCity(city);
                        cityGrid.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        requestHomeData();
                        loadGuessList();
                    } else {
                        // 匹配失败
                        cityGrid.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                        if (HomeFragment.this.cityListener != null) {
                            HomeFragment.this.cityListener
                                    .setCityTitle(getString(R.string.city));
                        }
                        requestCityList();
                    }
                } else {
                    handleError(errorCode, e);
                }
            }
        });
        addThread(thread);
    }

    /**
     * 获取城市列表
     */
    private void requestCityList() {
        // The city list request sends no filter parameters.
        HashMap<String, String> params = new HashMap<>();
        final SignedPostProtocol request = new SignedPostProtocol();
        request.setParams(params);
        request.setResponseClass(CityListResponse.class);
        ApiConfig.getInstance();
        request.setUrl(ApiConfig.getInstance().cityListUrl);
        TaskUtil.TaskThread thread = TaskUtil.startTask(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int errorCode, KyException e, Bundle response) {
                if (errorCode == 1) {
                    CityListResponse result = (CityListResponse) request
                            .getResponse();
                    // A null or empty list leaves the grid adapter unchanged.
                    if (result != null && result.data != null
                            && result.data.size() > 0) {
                        updateCityAdapter(result.data);
                    }
                } else {
                    handleError(errorCode, e);
                }
            }
        });
        addThread(thread);
    }

    /**
     * 获取猜你想要列表
     */
    private void loadGuessList() {
        // Advances the category before building the request, so every call moves on. After experts
        // (3), for example, the change button loads colleges (4), and a refresh also moves on.
        nextTypeIndex();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", typeIndex + "");
        final SignedPostProtocol request = new SignedPostProtocol();
        request.setUrl(ApiConfig.getInstance().changeListUrl);
        // The response class chosen here must match the case in dispatchResponse, otherwise the
        // instanceof test there fails and nothing is shown.
        switch (typeIndex) {
            case 1:
                request.setResponseClass(ChangeAchievementResponse.class);
                break;
            case 2:
                request.setResponseClass(ChangeDemandResponse.class);
                break;
            case 3:
                request.setResponseClass(ChangeExpertResponse.class);
                break;
            case 4:
                request.setResponseClass(ChangeCollegeResponse.class);
                break;
            case 5:
                request.setResponseClass(ChangeActionResponse.class);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
                request.setResponseClass(InformationCentreResponse.class);
                break;
            default:
                break;
        }
        request.setParams(params);
        final TaskUtil.TaskThread thread = TaskUtil.startTask(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int errorCode, KyException e, Bundle response) {
                // The progress dialog and the refresh spinner are cleared whatever the outcome,
                // since a refresh may have started this request.
                dismissProgress();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (errorCode == 1) {
                    BaseResponse result = request.getResponse();
                    // Passes the value typeIndex holds when the callback runs.
                    dispatchResponse(typeIndex, result);
                } else {
                    handleError(errorCode, e);
                }
            }
        });
        addThread(thread);
        startTask(thread);
    }

    /**
     * 加载缓存城市
     */
    private void loadCachedCity() {
        // Later calls return at once, so the cached city is applied, or location started, only on
        // the first load.
        if (initialized) {
            return;
        }
        // Reads the JSON that applyCity wrote with Gson, which is why Gson parses it back into the
        // same CityMatchInfo type.
        String cityString = AppPrefs.getCity();
        if (!TextUtils.isEmpty(cityString)) {
            Gson gson = new Gson();
            CityMatchInfo city = gson.fromJson(cityString, CityMatchInfo.class);
            applyCity(city);
            requestHomeData();
            loadGuessList();
            cityGrid.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            // With no cached city the channel name is blanked and a device location is requested;
            // the rest of the screen waits for LocationReceiver.
            channelNameView.setText("");
            startLocation();
        }
        initialized = true;
    }

    /**
     * Loads notices and ads for the current channel with an empty parameter map. A response
     * without data leaves homeInfo and the screen as they were.
     */
    private void requestHomeData() {
        HashMap<String, String> params = new HashMap<>();
        final SignedPostProtocol request = new SignedPostProtocol();
        ApiConfig.getInstance();
        request.setUrl(ApiConfig.getInstance().homeUrl);
        request.setResponseClass(HomeResponse.class);
        request.setParams(params);
        TaskUtil.TaskThread thread = TaskUtil.startTask(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int errorCode, KyException e, Bundle response) {
                // Both this request and the guess request stop the spinner, so it disappears when
                // the first of the two finishes.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (errorCode == 1) {
                    HomeResponse result = (HomeResponse) request.getResponse();
                    if (result != null && result.data != null) {
                        homeInfo = result.data;
                        showHomeInfo();
                    }
                } else {
                    handleError(errorCode, e);
                }
            }
        });
        addThread(thread);
    }

    private void startLocation() {
        // A client that is already running is left alone; otherwise a new client is built, given
        // the shared listener and started.
        if (locationClient != null && locationClient.isStarted()) {
        } else {
            locationClient = new LocationClient(getActivity());
            locationClient.registerLocationListener(locationListener);
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");
            // A scan span of 0 asks for a single fix, and address data is requested so that the
            // province, city and district fields can be read in LocationReceiver.
            option.setScanSpan(0);
            option.setIsNeedAddress(true);
            option.setOpenGps(true);
            option.setLocationNotify(false);
            option.setIsNeedLocationDescribe(true);
            option.setIsNeedLocationPoiList(false);
            option.setIgnoreKillProcess(false);
            option.SetIgnoreCacheException(false);
            option.setEnableSimulateGps(true);
            locationClient.setLocOption(option);
            locationClient.start();
        }
    }

    private void setClickListeners() {
        // The search click is wired only where initData leaves the search bar visible.
        if (!DisplayUtils.isHuaweiOrHonor()) {
            searchView.setOnClickListener(this);
        }
        channelNameView.setOnClickListener(this);
        adBanner.setOnItemClickListener(this);
        noticeMoreView.setOnClickListener(this);
        changeView.setOnClickListener(this);
    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(this);
        // The pull distance and the spinner start and end offsets are given in pixels.
        refreshLayout.setDistanceToTriggerSync(100);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        refreshLayout.setProgressViewOffset(true, 100, 200);
    }

    /**
     * Makes a city the current channel. It caches it as JSON, copies six fields into a channel
     * record for UserSession, and broadcasts refreshes to the collect and live screens. The header
     * is then updated only if a host listener is attached.
     */
    private void applyCity(final CityMatchInfo city) {
        Gson gson = new Gson();
        String cityData = gson.toJson(city);
        // This cached value is what loadCachedCity restores and what onRefresh tests to decide
        // between re-matching and reloading.
        AppPrefs.setCity(cityData == null ? "" : cityData);
        DuliAppResponse.DuliApp channel = new DuliAppResponse.DuliApp();
        channel.channelName = city.channelName;
        channel.logo = city.logo;
        channel.channelPlace = city.channelPlace;
        channel.channelId = city.channelId;
        channel.channelUserId = city.channelUserId;
        channel.yunId = city.yunId;
        UserSession.setChannelInfo(channel);
        sendCollectRefresh();
        sendLiveRefresh();
        if (cityListener != null) {
            // The channel name view is updated only inside this listener check, so without a host
            // listener it keeps its old text.
            channelNameView.setText(city.channelName);
            cityListener.setCityTitle("");
            cityListener.refreshHeader();
        }
    }

    /**
     * Sent with a permission string, so only receivers that hold it get the tab index stored under
     * the extra key.
     */
    private void sendNoticeBroadcast(int tab) {
        Intent intent = new Intent();
        intent.setAction("action.key.to.information");
        intent.putExtra("com.fentavik.int", tab);
        getActivity().sendBroadcast(intent, "com.fentavik.permission.RECEIVE_MSG");
    }

    /**
     * Asks the host to switch tabs; the type string names the target tab and no permission is
     * required.
     */
    private void sendTabChangeBroadcast(String type) {
        Intent intent = new Intent();
        intent.setAction("action.key.tab.change");
        intent.putExtra("type", type);
        getActivity().sendBroadcast(intent);
    }

    private void openActivityOf(Class<?> cls){
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Follows the same path as a successful location match: the tapped grid item becomes the
        // channel, the content area is shown, and the home data and guess list are loaded.
        if (cityAdapter != null) {
            CityMatchInfo city = (CityMatchInfo) cityAdapter.getItem(position);
            applyCity(city);
            cityGrid.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            if (cityListener != null) {
                HomeFragment.this.cityListener
                        .setCityTitle("");
            }
            requestHomeData();
            loadGuessList();
        }
    }

    /**
     * 头部切换城市
     */
    private void resetToCityPicker() {
        // Returns to manual city choice. The grid is shown and refilled, and the content area is
        // hidden with its spinner stopped. The cached city in AppPrefs stays until another city is
        // applied.
        cityGrid.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (HomeFragment.this.cityListener != null) {
            HomeFragment.this.cityListener
                    .setCityTitle(getString(R.string.city));
        }
        requestCityList();
    }

    private void openCollegeDetail(CollegeInfo college){
        Intent intent = new Intent(getActivity(), CollegeDetailActivity.class);
        // The detail screen receives both the college user id under "id" and the record's own ID
        // under "ID", plus the whole object.
        intent.putExtra("id", college.collegeUserId);
        intent.putExtra("ID", college.ID);
        intent.putExtra("com.fentavik.content", college);
        getActivity().startActivity(intent);
    }

    private void openDemandDetail(DemandInfo demand){
        // A null demand is ignored here; the other open methods read their argument's fields
        // without a check.
        if(demand == null){
            return;
        }
        Intent intent = new Intent(getContext(), ResultsAndDemandsDetailActivity.class);
        intent.putExtra("id", "" + demand.id);
        // The same detail activity serves demands (type 1) and achievements (type 0), and the id
        // is passed as a string.
        intent.putExtra("type", 1);
        intent.putExtra("com.fentavik.content", demand);
        startActivity(intent);
    }

    private void openExpertDetail(ResExpertInfo expert){
        Intent intent = new Intent();
        intent.putExtra("type", expert.expertType);
        intent.putExtra("id", expert.expertUserId);
        intent.putExtra("com.fentavik.content", expert);
        intent.setClass(getActivity(), ExpertDetailActivity.class);
        getActivity().startActivity(intent);
    }

    private void openFairDetail(FairAbsInfoNew fairAbs){
        Intent intent = new Intent();
        intent.setClass(getContext(), FairDetailActivity.class);
        // The fair id is sent as a string, and the title travels with it.
        intent.putExtra("com.fentavik.fairId", "" + fairAbs.eId);
        intent.putExtra("com.fentavik.title", fairAbs.eName);
        startActivity(intent);
    }

    private void openInformationDetail(PolicyInfor policy){
        Intent intent = new Intent();
        intent.putExtra("id", policy.id);
        // The type tag comes from typeIndex when the row is tapped. 6 is notice, 7 service, 8
        // policy and 9 tec, and only the policy case also passes the whole object.
        if (typeIndex == 6) {
            intent.putExtra("type", "notice");
        } else if (typeIndex == 7) {
            intent.putExtra("type", "service");
        } else if (typeIndex == 8) {
            intent.putExtra("type", "policy");
            intent.putExtra("com.fentavik.content", policy);
        } else if (typeIndex == 9) {
            intent.putExtra("type", "tec");
        }
        intent.setClass(getActivity(), InformationDetailActivity.class);
        startActivity(intent);
    }

    private void openAchievementDetail(AchievementInfo achievement){
        Intent intent = new Intent(getContext(), ResultsAndDemandsDetailActivity.class);
        intent.putExtra("id", "" + achievement.id);
        intent.putExtra("type", 0);
        intent.putExtra("com.fentavik.content", achievement);
        startActivity(intent);
    }

    private void openSearch(){
        Intent intent = new Intent();
        intent.setClass(getContext(), SearchActivity.class);
        startActivity(intent);
    }

    /**
     * Sent from applyCity after a channel change, under the same permission as the notice
     * broadcast.
     */
    private void sendCollectRefresh() {
        Intent intent = new Intent();
        intent.setAction("action.refresh.collect.type");
        getActivity().sendBroadcast(intent,
                "com.fentavik.permission.RECEIVE_MSG");
    }

    private void sendLiveRefresh() {
        Intent intent = new Intent();
        intent.setAction("action.refresh.my.live");
        getActivity().sendBroadcast(intent,
                "com.fentavik.permission.RECEIVE_MSG");
    }

    /**
     * Builds one achievement row per item. Old rows are removed only when there is data; the
     * response wrapper only calls this with a non-empty list.
     */
    private void showAchievements(ArrayList<AchievementInfo> data) {
        int size = data.size();
        if (size > 0) {
            guessList.removeAllViews();
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < size; i++) {
            final AchievementInfo achievement = data.get(i);
            // Inflated without a parent, so the root element's layout attributes are not applied;
            // each row is attached later through addView.
            View convertView = inflater.inflate(R.layout.res_achievement_item_layout, null, false);
            LinearLayout content = convertView.findViewById(R.id.touch_helper_item);
            TextView titleView = convertView.findViewById(R.id.tv_achievements_title);
            TextView typeView = convertView
                    .findViewById(R.id.tv_achievements_type);
            TextView maturityView = convertView.findViewById(R.id.tv_achievements_maturity);
            TextView industryView = convertView.findViewById(R.id.tv_industry);  // 行业
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAchievementDetail(achievement);
                }
            });
            titleView.setText(achievement.title);
            maturityView.setText(achievement.maturityDesc);
            typeView.setText(achievement.patentTypeDesc);
            industryView.setText(achievement.industry);
            guessList.addView(convertView);
        }
    }

    private void showAchievements(ChangeAchievementResponse response) {
        // An empty result re-requests, which moves on to the next category rather than showing
        // nothing. A null response.data counts as empty.
        if (response == null || response.data == null || response.data.size() == 0) {
            loadGuessListAfterEmpty();
        } else {
            // A non-empty result ends the run of empty categories.
            emptyGuessCount = 0;
            showAchievements(response.data);
        }
    }

    /**
     * Builds fair rows. The image width is a third of the screen width and its height is two
     * thirds of that width; a 1080 px screen gives 360 by 240.
     */
    private void showFairs(ArrayList<FairAbsInfoNew> data) {
        int size = data.size();
        if (size > 0) {
            guessList.removeAllViews();
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < size; i++) {
            final FairAbsInfoNew fairAbs = data.get(i);
            View convertView = inflater.inflate(R.layout.fair_lv_item, null, false);
            ViewHolder holder = new ViewHolder();
            holder.fairIcon = convertView.findViewById(R.id.iv_fair_img);
            holder.fairTitle = convertView.findViewById(R.id.tv_fair_title);
            holder.fairTime = convertView.findViewById(R.id.tv_fair_time);
            holder.fairUnit = convertView.findViewById(R.id.tv_fair_unit);
            holder.fairJoinNumber = convertView.findViewById(R.id.tv_fair_join_number);
            holder.fairFlovers = convertView.findViewById(R.id.tv_fair_flovers);
            holder.fairCongratulations = convertView.findViewById(R.id.tv_fair_congratulations);
            holder.fairStatus = convertView.findViewById(R.id.tv_fair_status);
            holder.container = convertView.findViewById(R.id.touch_helper_item);
            if (!TextUtils.isEmpty(fairAbs.eName)) {
                holder.fairTitle.setText(fairAbs.eName);
            } else {
                holder.fairTitle.setText("");
            }
            if (!TextUtils.isEmpty(fairAbs.sponsor)) {
                holder.fairUnit.setText(fairAbs.sponsor);
            } else {
                holder.fairUnit.setText("");
            }
            holder.fairTime.setText(fairAbs.eTime);
            // Counts are turned into strings with "" + because setText with a plain int would look
            // it up as a string resource id.
            holder.fairJoinNumber.setText("" + fairAbs.joinNum);
            android.view.ViewGroup.LayoutParams params = holder.fairIcon.getLayoutParams();
            params.width = DisplayUtils.getScreenWidth(getContext()) / 3;
            params.height = params.width * 2 / 3;
            holder.fairIcon.setLayoutParams(params);
            holder.fairIcon.setVisibility(View.VISIBLE);
            holder.fairFlovers.setText("" + fairAbs.flowerNum);
            holder.fairCongratulations.setText("" + fairAbs.congratulationNum);
            ImageLoader.getInstance().loadImage(fairAbs.eLogo, holder.fairIcon);
            // Codes 2 and 3 share one label in blue, 4 and 5 get their own labels in
            // attached_word_color, and any other code leaves the status view as inflated.
            switch (fairAbs.eStatus) {
                case 2:
                case 3:
                    holder.fairStatus.setText(getResources().getString(R.string.action_status_registrate));
                    holder.fairStatus.setTextColor(getResources().getColor(R.color.blue));
                    break;
                case 4:
                    holder.fairStatus.setTextColor(getResources().getColor(R.color.attached_word_color));
                    holder.fairStatus.setText(getResources().getString(R.string.action_status_starting));
                    break;
                case 5:
                    holder.fairStatus.setTextColor(getResources().getColor(R.color.attached_word_color));
                    holder.fairStatus.setText(getResources().getString(R.string.action_status_end));
                    break;
                default:
                    break;
            }
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openFairDetail(fairAbs);
                }
            });
            guessList.addView(convertView);
        }
    }

    private void showFairs(ChangeActionResponse response) {
        // Same empty-handling rule as the achievement wrapper: a null or empty list tries the next
        // category.
        if (response == null || response.data == null || response.data.size() == 0) {
            loadGuessListAfterEmpty();
        } else {
            emptyGuessCount = 0;
            showFairs(response.data);
        }
    }

    /**
     * Rebuilds the banner lists from homeInfo.adPics. showHomeInfo calls this only when adPics is
     * non-empty.
     */
    private void setupBanner() {
        adList.clear();
        adList.addAll(homeInfo.adPics);
        adLinks.clear();
        adPicUrls.clear();
        if (adList == null || adList.size() == 0) {
            return;
        }
        for (int i = 0; i < adList.size(); i++) {
            adLinks.add(adList.get(i).link);
            adPicUrls.add(adList.get(i).pic);
        }
        adBanner.setAdapter(this);
        if (adPicUrls.size() != 0) {
            // Only picture URLs are given to the banner. Each model later passed to fillBannerItem() is one of
            // these URL strings.
            adBanner.setData(adPicUrls, null);
        }
    }

    /**
     * Builds college rows. The expert and lab counts are converted with "" +, while tecNum is
     * passed to setText as it is.
     */
    private void showColleges(ArrayList<CollegeInfo> data) {
        int size = data.size();
        if (size > 0) {
            guessList.removeAllViews();
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < size; i++) {
            final CollegeInfo college = data.get(i);
            View convertView = inflater.inflate(R.layout.res_college_item_layout, null, false);
            ViewHolder holder = new ViewHolder();
            holder.container = convertView.findViewById(R.id.touch_helper_item);
            holder.collegeIcon = convertView.findViewById(R.id.iv_college_icon);
            holder.collegeName = convertView.findViewById(R.id.tv_college_name);
            holder.researchField = convertView.findViewById(R.id.tv_research_field);
            holder.province = convertView.findViewById(R.id.tv_province);
            holder.city = convertView.findViewById(R.id.tv_city);
            holder.achievementNumber = convertView.findViewById(R.id.tv_achievement_num);
            holder.expertNumber = convertView.findViewById(R.id.tv_expert_num);
            holder.testNumber = convertView.findViewById(R.id.tv_test_num);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCollegeDetail(college);
                }
            });
            // The face photo loads through the shared image loader into the round icon.
            ImageLoader.getInstance().loadFaceImage(college.facePhoto,
                    holder.collegeIcon);
            holder.collegeName.setText(college.collegeName);
            holder.researchField.setText(college.subject);
            holder.achievementNumber.setText(college.tecNum);
            holder.expertNumber.setText("" + college.expertNum);
            holder.testNumber.setText("" + college.labNum);
            holder.province.setText(college.province);
            holder.city.setText(college.city);
            guessList.addView(convertView);
        }
    }

    /**
     * Same empty-handling rule as the other wrappers; a non-empty list resets emptyGuessCount.
     */
    private void showColleges(ChangeCollegeResponse response) {
        if (response == null || response.data == null || response.data.size() == 0) {
            loadGuessListAfterEmpty();
        } else {
            emptyGuessCount = 0;
            showColleges(response.data);
        }
    }

    /**
     * Builds demand rows; the address line is the province and city joined by a space.
     */
    private void showDemands(ArrayList<DemandInfo> data) {
        int size = data.size();
        if (size > 0) {
            guessList.removeAllViews();
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < size; i++) {
            final DemandInfo demand = data.get(i);
            View convertView = inflater.inflate(R.layout.demands_list_item, null, false);
            ViewHolder holder = new ViewHolder();
            holder.container = convertView.findViewById(R.id.touch_helper_item);
            holder.title = convertView.findViewById(R.id.tv_demands_list_title);
            holder.address = convertView.findViewById(R.id.tv_demands_list_adress);
            holder.price = convertView.findViewById(R.id.tv_demands_list_price);
            holder.industry = convertView.findViewById(R.id.tv_industry);
            holder.address.setText(demand.province + " " + demand.city);
            holder.title.setText(demand.title);
            // A price equal to the fixed label compared here is shown unchanged; any other value
            // gets a ¥ prefix, so 5000 becomes ¥5000.
            holder.price.setText("面议".equals(demand.price) ? demand.price : "¥" + demand.price);
            holder.industry.setText(demand.industry);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDemandDetail(demand);
                }
            });
            guessList.addView(convertView);
        }
    }

    private void showDemands(ChangeDemandResponse response) {
        // Same empty-handling rule as the other wrappers.
        if (response == null || response.data == null || response.data.size() == 0) {
            loadGuessListAfterEmpty();
        } else {
            emptyGuessCount = 0;
            showDemands(response.data);
        }
    }

    /**
     * Builds expert rows with a fixed research-field label, and the subject text goes in the works
     * view.
     */
    private void showExperts(ArrayList<ResExpertInfo> data) {
        int size = data.size();
        if (size > 0) {
            guessList.removeAllViews();
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < size; i++) {
            final ResExpertInfo expert = data.get(i);
            View convertView = inflater.inflate(R.layout.experts_list_item, null, false);
            ViewHolder holder = new ViewHolder();
            holder.container = convertView.findViewById(R.id.touch_helper_item);
            holder.expertIcon = convertView.findViewById(R.id.cv_experts_list_photo);
            holder.expertName = convertView.findViewById(R.id.tv_experts_list_name);
            holder.company = convertView.findViewById(R.id.tv_companyname);
            holder.researchField = convertView.findViewById(R.id.tv_work_field);
            holder.works = convertView.findViewById(R.id.tv_experts_list_works);
            holder.address = convertView.findViewById(R.id.tv_experts_list_adress);
            holder.researchField.setText(getResources().getString(R.string.research_field));
            holder.researchField.setTextColor(getResources().getColor(R.color.content_text_color));
            holder.works.setTextColor(getResources().getColor(R.color.domain_word_color));
            ImageLoader.getInstance().loadFaceImage(expert.facePhoto,
                    holder.expertIcon);
            holder.expertName.setText(expert.showName);
            // The company name is wrapped in parentheses only when present; otherwise the view is
            // blanked.
            holder.company.setText(!TextUtils.isEmpty(expert.companyname) ? "(" + expert.companyname + ")" : "");
            holder.works.setText(expert.subject);
            // The address row is shown when either province or city is non-empty and is hidden
            // only when both are empty.
            if (!TextUtils.isEmpty(expert.province)
                    || !TextUtils.isEmpty(expert.city)) {
                holder.address.setVisibility(View.VISIBLE);
                holder.address.setText(expert.province + " "
                        + expert.city);
            } else {
                holder.address.setVisibility(View.GONE);
            }
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openExpertDetail(expert);
                }
            });
            guessList.addView(convertView);
        }
    }

    private void showExperts(ChangeExpertResponse response) {
        // Same empty-handling rule as the other wrappers.
        if (response == null || response.data == null || response.data.size() == 0) {
            loadGuessListAfterEmpty();
        } else {
            emptyGuessCount = 0;
            showExperts(response.data);
        }
    }

    /**
     * Applies homeInfo to the header: the notice bar is hidden when there are no notices. When
     * there are no ads the banner is not touched, so it keeps whatever it showed before.
     */
    private void showHomeInfo() {
        // 通知部分
        if (homeInfo.noticeList == null || homeInfo.noticeList.size() == 0) {
            noticeLayout.setVisibility(View.GONE);
        } else {
            noticeLayout.setVisibility(View.VISIBLE);
            showNotices();
        }
        // 广告部分
        if (homeInfo.adPics == null || homeInfo.adPics.size() <= 0) {
        } else {
            setupBanner();
        }
    }

    /**
     * Builds information rows for categories 6 to 9; a missing title, source or time is shown as
     * empty text.
     */
    private void showPolicies(ArrayList<PolicyInfor> data) {
        int size = data.size();
        if (size > 0) {
            guessList.removeAllViews();
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < size; i++) {
            final PolicyInfor policy = data.get(i);
            View convertView = inflater.inflate(R.layout.news_list_item_layout, null, false);
            ViewHolder holder = new ViewHolder();
            holder.content = convertView.findViewById(R.id.ll_item);
            holder.title = convertView.findViewById(R.id.tv_title);
            holder.source = convertView.findViewById(R.id.tv_source);
            holder.time = convertView.findViewById(R.id.tv_time);
            if (!TextUtils.isEmpty(policy.title)) {
                holder.title.setText(policy.title);
            } else {
                holder.title.setText("");
            }
            if (!TextUtils.isEmpty(policy.source)) {
                holder.source.setText(policy.source);
            } else {
                holder.source.setText("");
            }
            if (!TextUtils.isEmpty(policy.time)) {
                holder.time.setText(policy.time);
            } else {
                holder.time.setText("");
            }
            // Each click handler calls openInformationDetail, which reads the current typeIndex to
            // pick the type tag.
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openInformationDetail(policy);
                }
            });
            guessList.addView(convertView);
        }
    }

    private void showPolicies(InformationCentreResponse response) {
        // Same empty-handling rule as the other wrappers.
        if (response == null || response.data == null || response.data.size() == 0) {
            loadGuessListAfterEmpty();
        } else {
            emptyGuessCount = 0;
            showPolicies(response.data);
        }
    }

    /**
     * Implemented by the host activity. setCityTitle("") is called once a channel is chosen, and
     * the generic city string is passed while the grid is showing.
     */
    public interface CityListener {
        void setCityTitle(String cityName);
        void refreshHeader();
    }

    /**
     * Handles the one location fix requested by startLocation. It stops the client, stores the
     * region fields with null turned into an empty string, shows the content area and asks the
     * server for a matching channel.
     */
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            locationClient.stop();
            province = location.getProvince();// 获取省份
            city = location.getCity();// 获取城市
            district = location.getDistrict();// 获取区县
            if (province == null) {
                province = "";
            }
            if (city == null) {
                city = "";
            }
            if (district == null) {
                district = "";
            }
            cityGrid.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            requestCityMatch();
        }
    }

    /**
     * Switches to the content view and clears the header city title; it loads no data itself.
     */
    public void showGuessList() {
        cityGrid.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        if (HomeFragment.this.cityListener != null) {
            HomeFragment.this.cityListener
                    .setCityTitle("");
        }
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; initData then looks up every view in this root.
        rootView = inflater.inflate(R.layout.home_fragment_layout,
                null, false);
    }

    @Override
    protected void initData() {
        // Every view is bound here before setupRefresh and setClickListeners use them, and before
        // loadData starts any request whose callback touches them.
        searchLayout = rootView.findViewById(R.id.ll_search);
        searchView = rootView.findViewById(R.id.tv_search);
        // The search bar is hidden on devices reported by DisplayUtils.isHuaweiOrHonor, and
        // setClickListeners skips its listener to match.
        if (DisplayUtils.isHuaweiOrHonor()) {
            searchLayout.setVisibility(View.GONE);
        }
        cityGrid = rootView.findViewById(R.id.gv_city);
        refreshLayout = rootView.findViewById(R.id.rv_home_list);
        cityAdapter = new CityAppAdapter(getActivity());
        cityGrid.setAdapter(cityAdapter);
        cityGrid.setOnItemClickListener(this);
        channelNameView = rootView.findViewById(R.id.tv_home_channel_name);
        adBanner = rootView.findViewById(R.id.banner_qa_accordion);
        noticeLayout = rootView.findViewById(R.id.ll_notice);
        noticeMoreView = rootView.findViewById(R.id.iv_notice_more);
        noticeMarquee = rootView.findViewById(R.id.marquee_notification);
        actionView = rootView.findViewById(R.id.iv_action);
        actionView.setOnClickListener(this);
        resultsLayout = rootView.findViewById(R.id.ll_results);
        resultsLayout.setOnClickListener(this);
        collegeLayout = rootView.findViewById(R.id.ll_college);
        collegeLayout.setOnClickListener(this);
        expertLayout = rootView.findViewById(R.id.ll_expert);
        expertLayout.setOnClickListener(this);
        demandLayout = rootView.findViewById(R.id.ll_demand);
        demandLayout.setOnClickListener(this);
        changeView = rootView.findViewById(R.id.tv_home_change);
        guessList = rootView.findViewById(R.id.ll_home_guess_list);
        setupRefresh();
        setClickListeners();
    }

    @Override
    protected void loadData() {
        // Delegates to loadCachedCity, which does its work only on the first call.
        loadCachedCity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement CityListener.
        cityListener = (CityListener) getActivity();
    }

    @Override
    public void onClick(View view) {
        // One fast-click check covers every view routed through this handler.
        if (ClickUtil.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_notice_more:
                sendNoticeBroadcast(0);
                break;
            case R.id.iv_action:
                openActivityOf(AllActionActivity.class);
                break;
            case R.id.ll_results:
                sendTabChangeBroadcast("result");
                break;
            case R.id.ll_college:
                sendTabChangeBroadcast("college");
                break;
            case R.id.ll_expert:
                sendTabChangeBroadcast("expert");
                break;
            case R.id.ll_demand:
                sendTabChangeBroadcast("demand");
                break;
            case R.id.tv_home_change:
                // Requests the next category, moving, for example, from demands (2) to experts
                // (3).
                loadGuessList();
                break;
            case R.id.tv_home_channel_name:
                resetToCityPicker();
                break;
            case R.id.tv_search:
                openSearch();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // With no cached city, a refresh re-runs the match using the region fields last set by
        // LocationReceiver; otherwise it reloads the header and moves the guess list to the next
        // category.
        if (TextUtils.isEmpty(AppPrefs.getCity())) {
            requestCityMatch();
        } else {
            requestHomeData();
            loadGuessList();
        }
    }

    /**
     * One holder type is shared by all row layouts, and each show method fills only the fields its
     * layout has. Holders are used only while a row is being built and are not attached to the
     * row.
     */
    static class ViewHolder {
        ImageView fairIcon;
        TextView fairTitle;
        TextView fairUnit;
        TextView fairTime;
        TextView fairJoinNumber;
        TextView fairFlovers;
        TextView fairCongratulations;
        TextView fairStatus;
        TextView researchField;
        TextView province;
        TextView city;
        TextView achievementNumber;
        TextView expertNumber;
        TextView testNumber;
        CircleImageView collegeIcon;
        TextView collegeName;
        CircleImageView expertIcon;
        TextView expertName;
        TextView company;
        TextView title;
        TextView source;
        TextView works;
        TextView address;
        TextView price;
        TextView time;
        LinearLayout content;
        View container;
        TextView industry;
    }

    @Override
    public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
        // Each model is one of the picture URL strings from adPicUrls, and each item view is cast
        // to ImageView. The same drawable serves as placeholder and error image, and animation is
        // turned off.
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.drawable.img_down_fail)
                .error(R.drawable.img_down_fail).dontAnimate();
        com.bumptech.glide.Glide.with(getContext()).load(model).apply(options).into((ImageView) itemView);
    }

    @Override
    public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
        // The banner position indexes adLinks, which setupBanner filled in step with the picture
        // URLs.
        String link = adLinks.get(position);
        if (!TextUtils.isEmpty(link)) {
            // Blank links do nothing. A link is opened only after the fast-click check passes and
            // the network is available; otherwise a network-error toast is shown.
            if (ClickUtil.isFastClick()) {
                return;
            }
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                ToastUtils.showToast(getActivity(), getString(R.string.exception_net_error));
                return;
            }
            AdUtils.openLink(getActivity(), link);
        }
    }
}
