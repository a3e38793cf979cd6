/*
 * Shows a college's detail screen. On create it reads the college's ids and list position from the
 * launching intent, builds the header, the tab indicator and a hidden empty/error overlay, then
 * posts a signed request for the details. When that response arrives, the header, four tab pages
 * and favourite icon are filled from the returned detail object, which the share, favourite and
 * chat actions then read. The favourite flag is changed by separate add and cancel requests. On
 * finish, if the flag no longer matches the loaded value and a list position was given, a
 * broadcast asks that list to refresh.
 */
package com.fentavik.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.utils.ShareUtils;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.indicator.CommonNavigator;
import com.ky.indicator.CommonNavigatorAdapter;
import com.ky.indicator.IPagerIndicator;
import com.ky.indicator.IPagerTitleView;
import com.ky.indicator.LinePagerIndicator;
import com.ky.indicator.MagicIndicator;
import com.ky.indicator.ScaleTransitionPagerTitleView;
import com.ky.indicator.ViewPagerHelper;
import com.ky.keyiimageview.CircleImageView;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.adapter.FragmentListPagerAdapter;
import com.fentavik.fragment.CollegeDetailFragment;
import com.fentavik.protocol.data.CollegeDetailResponse;
import com.fentavik.protocol.data.mode.CollegeInfo;
import com.fentavik.utils.ClickUtil;
import com.fentavik.utils.DisplayUtils;
import com.netease.nim.uikit.api.NimUIKit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CollegeDetailActivity extends SideTransitionBaseActivity implements View.OnClickListener {

    /**
     * Integer id read from extra "ID" (0 if absent) and passed on to the third and fourth tab
     * pages.
     */
    private int requestId = -1;
    /**
     * Key of the detail request, the peer account for chat, and an argument for tabs 1 to 3.
     */
    private String collegeUserId;
    /**
     * Summary object handed in by the caller; each successful load overwrites its photo and name
     * and fills its counts that are still empty.
     */
    private CollegeInfo collegeInfo;
    /**
     * Null until the first successful load; sharing and collecting do nothing while it is null.
     */
    private CollegeDetailResponse.CollegeDetailInfor detailInfo;
    /**
     * Local favourite state: reset to the server value on each load and flipped only by a
     * successful add or cancel request.
     */
    private boolean favorite;
    /**
     * -1 means the screen was not opened from a list position, so finish() sends no refresh
     * broadcast.
     */
    private int listPosition = -1;

    private RelativeLayout rootLayout;
    private RelativeLayout backgroundLayout;
    private CircleImageView photoView;
    private ImageView talkButton;
    private TextView nameView;
    private TextView addressView;
    private ImageView backButton;
    private ImageView collectionButton;
    private ImageView shareButton;

    private View emptyView;
    private ImageButton emptyImage;
    private TextView emptyText;
    private MagicIndicator indicator;
    private ViewPager viewPager;

    /**
     * Fixed-size list view over typeNames; its size is the number of titles shown in the
     * indicator.
     */
    private List<String> typeList;
    private String[] typeNames;

    /**
     * 返回操作
     */
    @Override
    public void finish() {
        // The broadcast goes out only when a list position was given, details were loaded, and the
        // flag differs from the loaded value. Example: loaded false, the user collects, so
        // favorite is true and the list is told. Collecting and then cancelling leaves the two
        // equal, so nothing is sent.
        super.finish();
        if (listPosition != -1 && detailInfo != null) {
            if (favorite != detailInfo.isfavorite) {
                sendRefreshBroadcast();
            }
        }
    }

    private void goBack() {
        finish();
    }

    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action.refresh.collect.list");
        // Carries the list position so the receiver knows which row changed; only receivers
        // holding the named permission get it.
        intent.putExtra("com.fentavik.int", listPosition);
        sendBroadcast(intent, "com.fentavik.permission.RECEIVE_MSG");
    }

    /**
     * 分享
     */
    private void shareCollege() {
        if (detailInfo != null) {
            String content = detailInfo.shareContent;
            if (content != null) {
                // Long text is cut to its first 100 characters plus "...", so 150 characters
                // become 103. Null content is passed through unchanged.
                if (content.length() > 100)
                    content = content.substring(0, 100) + "...";
            }
            // A missing share URL or image URL becomes an empty string rather than null.
            String url = "";
            if (!TextUtils.isEmpty(detailInfo.shareUrl)) {
                url = detailInfo.shareUrl;
            }
            String imgUrl = "";
            if (!TextUtils.isEmpty(detailInfo.shareImg)) {
                // Collapses a doubled slash before "upload/" in the image path.
                imgUrl = detailInfo.shareImg.replace("//upload/", "/upload/");
            }
            ShareUtils.shareWithDefaultCallback(this, detailInfo
                    .shareTitle, content, url, imgUrl);
        }
    }

    /**
     * 点击了按钮，就要对其收藏状态进行改变
     */
    private void onClickCollection() {
        // A logged-out user is sent to login; a successful login reloads the details, so the
        // favourite state is taken from the server before any toggle.
        if (!UserSession.hasLoginInfo()) {
            goToLogin();
        } else {

            if (favorite) {
                cancelCollect();
            } else {
                collectCollege();
            }
        }
    }

    /**
     * 用户点击后，收藏院校
     */
    private void collectCollege() {
        if (detailInfo == null) {
            return;
        }
        // The add request carries the detail id and a type value; the cancel request sends only
        // the id.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ID", "" + detailInfo.id);
        params.put("type", "collge");
        SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setParams(params);
        protocol.setUrl(ApiConfig.getInstance().addFavoriteUrl);
        protocol.setResponseClass(BaseResponse.class);
        registerThread(TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int code, KyException info, Bundle datas) {
                closeProgressBar();
                // Status 1 is the success value in every callback here. State and icon change only
                // on success, so favorite follows the server.
                if (code == 1) {
                    ToastUtils.showToast(CollegeDetailActivity.this,
                            getString(R.string.tribe_collect_success));
                    favorite = true;
                    updateCollectionIcon();
                } else {
                    // Other statuses go to the shared network-error handler, and the flag and icon
                    // are left unchanged.
                    sendNetException(code, info);
                }
            }
        }));
    }

    /**
     * 取消收藏
     */
    private void cancelCollect() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ID", "" + detailInfo.id);
        SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setParams(params);
        protocol.setUrl(ApiConfig.getInstance().cancelFavoriteUrl);
        protocol.setResponseClass(BaseResponse.class);
        registerThread(TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int code, KyException info, Bundle datas) {
                closeProgressBar();
                // Mirrors the add path: only success clears the flag and resets the icon.
                if (code == 1) {
                    ToastUtils.showToast(CollegeDetailActivity.this,
                            getString(R.string.tribe_cancel_collect_success));
                    favorite = false;
                    updateCollectionIcon();
                } else {
                    sendNetException(code, info);
                }
            }
        }));
    }

    /**
     * 更新收藏状态
     */
    private void updateCollectionIcon() {
        // Called after each load and after each successful toggle, so the icon always shows the
        // current flag.
        if (favorite) {
            collectionButton.setImageResource(R.drawable.collection_selected);
        } else {
            collectionButton.setImageResource(R.drawable.collection);
        }
    }

    /**
     * 发信息
     */
    private void startChat() {
        // Opens a one-to-one chat with the college's user id.
        NimUIKit.startP2PSession(this, collegeUserId);
    }

    /**
     * 跳转到登录
     */
    private void goToLogin() {
        Intent i = new Intent(this, LoginActivity.class);
        // Request code 1 is the one onActivityResult checks to reload after login.
        startActivityForResult(i, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login, the details are requested again so that the favourite flag and
        // icon reflect the logged-in user.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1
                    && resultCode == RESULT_OK) {
                initData();
            }
        }
    }

    /**
     * 顶部信息填充
     */
    private void bindCollegeInfo() {
        // Needs detailInfo to be set, which holds because it is only called from the load callback
        // after detailInfo is assigned.
        ImageLoader.getInstance().loadFaceImage(detailInfo.facePhoto,
                photoView);
        if (!TextUtils.isEmpty(detailInfo.collegeName)) {
            nameView.setText(detailInfo.collegeName);
        }
        String address = "";
        // Address rule: "province city" when both are present, otherwise whichever one is present,
        // otherwise an empty string. Example: province "A" with an empty city gives "A".
        if (!TextUtils.isEmpty(detailInfo.province) && !TextUtils.isEmpty(detailInfo.city)) {
            address = detailInfo.province + " " + detailInfo.city;
        } else if (!TextUtils.isEmpty(detailInfo.province)) {
            address = detailInfo.province;
        } else if (!TextUtils.isEmpty(detailInfo.city)) {
            address = detailInfo.city;
        }
        addressView.setText(address);
    }

    @Override
    public void onClick(View view) {
        // Clicks that ClickUtil reports as too fast are ignored, for every button this listener
        // handles.
        if (ClickUtil.isFastClick())
            return;
        switch (view.getId()) {
            // iv_back is the back button inside the empty overlay, registered in initEmptyView; it
            // finishes the screen like the title bar back button.
            case R.id.iv_back:
            case R.id.iv_college_detail_titlebar_back:
                goBack();
                break;
            case R.id.iv_college_detail_titlebar_share:
                shareCollege();
                break;
            case R.id.iv_college_detail_titlebar_collection:
                onClickCollection();
                break;
            // Chat requires a login; without one, the login screen opens for result.
            case R.id.iv_college_detail_talk:
                if (UserSession.hasLoginInfo()) {
                    startChat();
                } else {
                    goToLogin();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 绑定监听事件
     */
    private void bindClickListeners() {
        talkButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        collectionButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // With no extras the screen finishes and returns before any layout is set, so no view is
        // touched.
        if (bundle == null) {
            finish();
            return;
        }
        requestId = bundle.getInt("ID");
        collegeUserId = bundle.getString("id");
        collegeInfo = (CollegeInfo) bundle.getSerializable("com.fentavik.content");
        listPosition = bundle.getInt("com.fentavik.int", -1);
        // Order matters: views must exist before initViews looks them up, the overlay needs
        // rootLayout, and initData comes last because its callback writes to these views.
        setContentView(R.layout.college_detail_activity);
        initViews();
        initEmptyView();
        initData();
    }

    private void initViews() {
        rootLayout = findViewById(R.id.college_detail_activity);
        backgroundLayout = findViewById(R.id.rl_college_detail_bg);
        // The header background takes the full screen width and a third of it as height, so a 1080
        // px wide screen gives 360 px.
        RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) backgroundLayout.getLayoutParams();
        bgParams.width = DisplayUtils.getScreenWidth(this);
        bgParams.height = DisplayUtils.getScreenWidth(this) / 3;
        backgroundLayout.setLayoutParams(bgParams);

        photoView = findViewById(R.id.cv_college_detail_photo);
        talkButton = findViewById(R.id.iv_college_detail_talk);
        nameView = findViewById(R.id.tv_college_detail_name);
        addressView = findViewById(R.id.tv_college_detail_adress);
        indicator = findViewById(R.id.magic_indicator_college_detail);
        viewPager = findViewById(R.id.vp_college_detail);

        backButton = findViewById(R.id.iv_college_detail_titlebar_back);
        collectionButton = findViewById(R.id.iv_college_detail_titlebar_collection);
        shareButton = findViewById(R.id.iv_college_detail_titlebar_share);
        bindClickListeners();
        initNavigator();
    }

    /**
     * 初始化导航栏
     */
    private void initNavigator() {
        // Tab titles come from a string array. Tapping a title moves the pager to the page at the
        // same index, and initFragments always creates four pages.
        typeNames = getResources().getStringArray(R.array.college_detial_type);
        typeList = Arrays.asList(typeNames);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return typeList == null ? 0 : typeList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(typeList.get(index));
                titleView.setTextSize(16f);
                titleView.setNormalColor(getResources().getColor(R.color.content_text_gray));
                titleView.setSelectedColor(getResources().getColor(R.color.theme_color));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
                // A line height of 0 dp makes the indicator line invisible, so the selected tab is
                // shown only by its title color.
                indicator.setLineHeight(DisplayUtils.dpToPx(context, 0));
                indicator.setColors(getResources().getColor(R.color.content_text_gray));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A ColorDrawable whose intrinsic width is 10 dp serves as a spacer between titles,
        // because dividers are shown only between items.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return DisplayUtils.dpToPx(CollegeDetailActivity.this, 10);
            }
        });

        // Links the indicator and the pager so that swipes move the selection.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    /**
     * 初始化无数据、无网络的布局
     */
    private void initEmptyView() {
        // The overlay is inflated with no parent. Its content gets a top margin of one sixth of
        // the screen height, so a 1920 px screen gives 320 px. The cast expects rl_no_data's
        // parent to be a LinearLayout.
        emptyView = getLayoutInflater().inflate(R.layout.pull_to_refresh_empty, null, false);
        RelativeLayout rl_failure = emptyView.findViewById(R.id.rl_no_data);//页面
        emptyImage = emptyView.findViewById(R.id.imageButton1);
        int top = DisplayUtils.getScreenHeight(this) / 6;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_failure.getLayoutParams();
        layoutParams.setMargins(0, top, 0, 0);
        rl_failure.setLayoutParams(layoutParams);
        emptyText = emptyView.findViewById(R.id.no_data);
        emptyView.findViewById(R.id.iv_back).setOnClickListener(this);
        // Hidden until showError; tapping the image retries the whole load.
        emptyView.setVisibility(View.GONE);
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added last to the root with full size, so when visible it is drawn above the rest of the
        // page.
        rootLayout.addView(emptyView, params);
    }

    /**
     * 填充数据
     */
    private void initFragments() {
        // Four pages of types 0 to 3. Type 0 gets the whole detail object, the others get the
        // college user id, and types 2 and 3 also get requestId.
        ArrayList<Fragment> fragments = new ArrayList<>();
        Fragment fragment = new CollegeDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        bundle.putSerializable("com.fentavik.object", detailInfo);
        fragment.setArguments(bundle);
        fragments.add(fragment);

        fragment = new CollegeDetailFragment();
        bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putString("id", collegeUserId);
        fragment.setArguments(bundle);
        fragments.add(fragment);

        fragment = new CollegeDetailFragment();
        bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putString("id", collegeUserId);
        bundle.putInt("ID", requestId);
        fragment.setArguments(bundle);
        fragments.add(fragment);

        fragment = new CollegeDetailFragment();
        bundle = new Bundle();
        bundle.putInt("type", 3);
        bundle.putString("id", collegeUserId);
        bundle.putInt("ID", requestId);
        fragment.setArguments(bundle);
        fragments.add(fragment);

        FragmentListPagerAdapter fragmentPagerAdapter = new FragmentListPagerAdapter(
                getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentPagerAdapter);
        viewPager.setCurrentItem(0);
        // A limit of 3 keeps all four pages alive while the user swipes. Each successful load
        // builds a new adapter, so a reload after login replaces every page.
        viewPager.setOffscreenPageLimit(3);
    }

    private void initData() {
        HashMap<String, String> map = new HashMap<String, String>();
        SignedPostProtocol taskProtocol = new SignedPostProtocol();
        map.put("collegeUserId", collegeUserId);
        taskProtocol.setUrl(ApiConfig.getInstance().collegeDetailUrl);
        taskProtocol.setResponseClass(CollegeDetailResponse.class);
        taskProtocol.setParams(map);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(taskProtocol,
                new TaskUtil.TaskCallback() {

                    @Override
                    public void onComplete(int status, KyException kyException,
                                           Bundle bundle) {
                        closeProgressBar();
                        if (status == 1) {
                            // The parsed response is read back from the protocol object rather
                            // than from the callback bundle.
                            CollegeDetailResponse response = (CollegeDetailResponse) taskProtocol
                                    .getResponse();
                            if (null != response) {
                                CollegeDetailResponse.CollegeDetailInfor info = response.data;
                                if (null != info) {
                                    // detailInfo must be set before the binding and page building
                                    // below, because both read it.
                                    detailInfo = info;
                                    if (collegeInfo != null) {
                                        // Photo and name are always replaced; the counts are
                                        // filled only where the caller's object left them empty.
                                        collegeInfo.facePhoto = detailInfo.facePhoto;
                                        collegeInfo.collegeName = detailInfo.collegeName;
                                        if (TextUtils.isEmpty(collegeInfo.tecNum)) {
                                            collegeInfo.tecNum = detailInfo.tecNum;
                                        }
                                        if (TextUtils.isEmpty(collegeInfo.expertNum)) {
                                            collegeInfo.expertNum = detailInfo.expertNum;
                                        }
                                        if (TextUtils.isEmpty(collegeInfo.labNum)) {
                                            collegeInfo.labNum = detailInfo.labNum;
                                        }
                                    }
                                    bindCollegeInfo();
                                    initFragments();
                                    emptyView.setVisibility(View.GONE);
                                    // Resets the local flag from the server each time, so any
                                    // unsent difference is dropped.
                                    favorite = detailInfo.isfavorite;
                                    updateCollectionIcon();
                                }
                            }
                        } else {
                            // The overlay shows the error message, and the error is also passed to
                            // the shared handler.
                            showError(kyException.getMessage());
                            sendNetException(status, kyException);
                        }
                    }
                });
        // The callback closes the progress bar whatever the outcome.
        registerThread(taskThread);
        startProgressBarThread(taskThread);
    }

    public void showError(String errordesc) {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        emptyText.setText(errordesc);
        // The overlay icon shows no-service when there is no network, and no-data otherwise.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            emptyImage.setImageResource(R.drawable.ic_no_service);
        } else {
            emptyImage.setImageResource(R.drawable.ic_no_data);
        }
    }
}
