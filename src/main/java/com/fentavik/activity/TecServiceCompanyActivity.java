/*
 * Shows a technology-service provider: a header with photo, name and address, three tabs in a
 * ViewPager, and collect, share and chat actions. onCreate reads the provider id, builds the views
 * and tabs, starts the signed detail request, and queries the local collect table for a signed-in
 * user. Collect state lives in the collected flag and the collectRecords list. addCollect,
 * cancelCollect and loadCollectRecords each run their database call on a new thread and post the
 * outcome to messageHandler, which updates the flag, list, icon and toasts. The fetched detail
 * feeds the header, the first two tabs, the saved collect JSON, sharing and chat.
 */
package com.fentavik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velmetia.middleplugin.utils.ShareUtils;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.indicator.CommonNavigator;
import com.ky.indicator.CommonNavigatorAdapter;
import com.ky.indicator.IPagerIndicator;
import com.ky.indicator.IPagerTitleView;
import com.ky.indicator.LinePagerIndicator;
import com.ky.indicator.MagicIndicator;
import com.ky.indicator.MagicIndicatorHelper;
import com.ky.indicator.ScaleTransitionPagerTitleView;
import com.ky.keyiimageview.CircleImageView;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.adapter.FragmentListPagerAdapter;
import com.fentavik.fragment.ServerCompanyFragment;
import com.fentavik.fragment.ServerCompanyIntroFragment;
import com.fentavik.fragment.ServerCompanyProFragment;
import com.fentavik.protocol.data.TecServerCompanyResponse;
import com.fentavik.protocol.data.mode.ProviderInfo;
import com.fentavik.protocol.data.mode.TecServerCompanyDetail;
import com.fentavik.utils.ClickUtil;
import com.fentavik.utils.DisplayUtils;
import com.netease.nim.uikit.api.NimUIKit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.database.base.BaseDao;
import app.database.entity.CollectRecord;
import app.database.dao.CollectDao;

/**
 * Handles its own header buttons through onClick, which initViews registers as their click
 * listener.
 */
public class TecServiceCompanyActivity extends BaseActivity implements View.OnClickListener {

    //商家ID
    private int companyId;

    //服务推荐
    private String serviceRecom;

    private ImageView backView;

    private ImageView collectView;

    private ImageView shareView;

    private CircleImageView companyImage;

    private TextView companyNameView;

    private TextView addressView;

    private MagicIndicator indicator;

    private ViewPager viewPager;

    /**
     * Same entries as indicatorTitles, taken from the indicator_server_company array; its size is
     * the tab count the navigator reports.
     */
    private List<String> titles;

    private String[] indicatorTitles;

    /**
     * Kept in fields, unlike the products tab, because bindCompanyDetail pushes the loaded detail
     * into these two fragments.
     */
    private ServerCompanyIntroFragment introFragment;

    private ServerCompanyFragment companyFragment;

    //商家详情
    private TecServerCompanyDetail detail;

    //是否已添加收藏
    private boolean collected;

    //消息
    private final int MSG_COLLECT_CHECK = 0;
    private final int MSG_LOAD_RECORDS = 1;
    private final int MSG_CANCEL_COLLECT = 2;
    //收藏的记录
    private List<CollectRecord> collectRecords = new ArrayList<>();

    /**
     * Built during field initialisation on the thread creating the activity, so handleMessage runs
     * there and the background threads below reach the views only through it. Returning false lets
     * Handler's own handleMessage run as well.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COLLECT_CHECK:
                    // obj is true when the insert returned a row id above 0. On success, the
                    // records are reloaded so that collectRecords holds the new row with its id,
                    // which cancelCollect later deletes.
                    collected = (Boolean) msg.obj;
                    if (collected) {
                        sendCollectRefreshBroadcast();
                        loadCollectRecords();
                        ToastUtils.showToast(TecServiceCompanyActivity.this, getString(R.string.tribe_collect_success));
                    } else {
                        ToastUtils.showToast(TecServiceCompanyActivity.this, getString(R.string.collect_fail));
                    }
                    updateCollectIcon();
                    break;
                case MSG_LOAD_RECORDS:
                    collectRecords.clear();
                    List<CollectRecord> list = (List<CollectRecord>) msg.obj;
                    // collected follows the query result: any matching row means collected, and an
                    // empty list means not.
                    if (list.size() > 0) {
                        collected = true;
                    } else {
                        collected = false;
                    }
                    collectRecords.addAll(list);
                    updateCollectIcon();
                    break;
                case MSG_CANCEL_COLLECT:
                    sendCollectRefreshBroadcast();
                    collected = false;
                    updateCollectIcon();
                    ToastUtils.showToast(TecServiceCompanyActivity.this, getString(R.string.tribe_cancel_collect_success));
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Saves this provider as collect type 7 for the signed-in user. A ProviderInfo snapshot of the
     * detail plus serviceRecom becomes JSON content, and typeId is the provider id as text, e.g.
     * id 42 gives "42". If the detail has not loaded yet, the thread returns without posting a
     * message, so the flag and icon stay as they were.
     */
    private void addCollect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Gson mGson = new Gson();
                if (detail == null) {
                    return;
                }
                ProviderInfo info = new ProviderInfo();
                info.id = detail.id;
                info.summary = detail.summary;
                info.facePhoto=detail.facePhoto;
                info.serviceRecom=serviceRecom;
                info.companyName=detail.companyName;
                String data = mGson.toJson(info);
                BaseDao<CollectRecord> collectDao = new CollectDao(TecServiceCompanyActivity.this);
                CollectRecord collectRecord = new CollectRecord();
                collectRecord.type = 7;
                collectRecord.channelId = UserSession.getChannelId();
                collectRecord.userId = UserSession.getUserId();
                collectRecord.content = data;
                collectRecord.typeId = "" + companyId;
                long id = collectDao.insert(collectRecord);
                Message message = messageHandler.obtainMessage();
                message.what = MSG_COLLECT_CHECK;
                message.obj = id > 0;
                message.sendToTarget();
            }
        }).start();
    }

    /**
     * Deletes the first stored record for this provider off the main thread and then posts
     * MSG_CANCEL_COLLECT; with an empty list nothing is deleted and no message is posted.
     */
    private void cancelCollect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseDao<CollectRecord> mCollectDao = new CollectDao(TecServiceCompanyActivity.this);
                if (collectRecords.size() > 0 && collectRecords != null) {
                    mCollectDao.delete(collectRecords.get(0).id);
                    Message message = messageHandler.obtainMessage();
                    message.what = MSG_CANCEL_COLLECT;
                    message.sendToTarget();
                }
            }
        }).start();
    }

    private void loadCollectRecords() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CollectDao collectDao = new CollectDao(TecServiceCompanyActivity.this);
                // Filters on the same three values that addCollect writes: type "7", the current
                // user id, and the provider id as text.
                List<CollectRecord> recordList = collectDao.query(null, "type=? and userId =? and typeId=?", new String[]{"7", UserSession.getUserId(), "" + companyId}, null, null, null, null);
                Message message = messageHandler.obtainMessage();
                message.what = MSG_LOAD_RECORDS;
                message.obj = recordList;
                message.sendToTarget();
            }
        }).start();
    }

    /**
     * Requests the provider detail by id. A result code of 1 with non-null data stores it and
     * binds it to the header and tabs; other codes go to sendNetException.
     */
    private void loadCompanyDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", "" + companyId);
        final SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().tecServerCompanyUrl);
        protocol.setParams(params);
        protocol.setResponseClass(TecServerCompanyResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int code, final KyException e, Bundle data) {
                closeProgressBar();
                if (code == 1) {
                    TecServerCompanyResponse response = (TecServerCompanyResponse) protocol.getResponse();
                    if (response != null) {
                        TecServerCompanyDetail detail = response.data;
                        if (detail != null) {
                            TecServiceCompanyActivity.this.detail = detail;
                            bindCompanyDetail();
                        }
                    }
                } else {
                    sendNetException(code, e);
                }
            }
        });

        startProgressBarThread(thread);

        registerThread(thread);
    }

    private void initIndicator() {
        // Titles come from a string array resource; each title view, when clicked, selects the
        // page at its own position.
        indicatorTitles = getResources().getStringArray(R.array.indicator_server_company);
        titles = Arrays.asList(indicatorTitles);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
                indicator.setLineHeight(DisplayUtils.dpToPx(context, 1.0f));
                indicator.setColors(getResources().getColor(R.color.theme_color));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ScaleTransitionPagerTitleView indicatorTitleView = new ScaleTransitionPagerTitleView(context);
                indicatorTitleView.setText(titles.get(position));
                indicatorTitleView.setTextSize(16);
                indicatorTitleView.setNormalColor(getResources().getColor(R.color.content_text_gray));
                indicatorTitleView.setSelectedColor(getResources().getColor(R.color.theme_color));
                indicatorTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return indicatorTitleView;
            }
        });
        indicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // An empty ColorDrawable serves only as spacing: its intrinsic width puts a 20 dp gap
        // between neighbouring titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return DisplayUtils.dpToPx(TecServiceCompanyActivity.this, 20.0f);
            }
        });
        MagicIndicatorHelper.bind(indicator, viewPager);
    }

    private void initViews() {

        backView = (ImageView) findViewById(R.id.iv_back);
        collectView = (ImageView) findViewById(R.id.iv_collect);
        shareView = (ImageView) findViewById(R.id.iv_share);

        backView.setOnClickListener(this);
        collectView.setOnClickListener(this);
        shareView.setOnClickListener(this);

        companyImage = (CircleImageView) findViewById(R.id.iv_company_img);
        companyNameView = (TextView) findViewById(R.id.iv_company_name);
        addressView = (TextView) findViewById(R.id.tv_company_address);

        indicator = (MagicIndicator) findViewById(R.id.magic_indicator_my_action);
        viewPager = (ViewPager) findViewById(R.id.vp_viewpager);

        // Page order is intro, case text, products; only the products fragment gets the provider
        // id, under "id", as an argument.
        ArrayList<Fragment> fragments = new ArrayList<>();
         introFragment = new ServerCompanyIntroFragment();
         companyFragment = new ServerCompanyFragment();
        Fragment mCompanyProFragment = new ServerCompanyProFragment();
        fragments.add(introFragment);
        fragments.add(companyFragment);
        Bundle bundle = new Bundle();
        bundle.putInt("id", companyId);
        mCompanyProFragment.setArguments(bundle);
        fragments.add(mCompanyProFragment);
        FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every page alive from any selected page, e.g. from
        // page 0 both pages 1 and 2 stay loaded.
        viewPager.setOffscreenPageLimit(2);

        // The indicator is built after viewPager is found because title clicks and the binding use
        // it. The detail request starts last, so its callback finds every view and fragment
        // already set.
        initIndicator();
        loadCompanyDetail();
    }

    /**
     * Opens a one-to-one chat with the provider's userId; does nothing until a detail with a
     * non-empty userId has loaded.
     */
    private void startChat() {
        if (detail != null && !TextUtils.isEmpty(detail.userId)) {
            NimUIKit.startP2PSession(this, detail.userId);
        }
    }

    private void sendCollectRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action.refresh.collect");
        intent.setAction("action.refresh.collect.list");
        // The broadcast reaches only receivers that hold the given permission.
        sendBroadcast(intent, "com.fentavik.permission.RECEIVE_MSG");
    }

    /**
     * Content over 100 characters is cut to 100 plus "...", blank share URLs become empty strings,
     * and "//upload/" in the image URL collapses to "/upload/".
     */
    private void shareCompany() {
        if (detail != null) {
            String shareContent = detail.shareContent;
            if (shareContent != null) {
                if (shareContent.length() > 100) {
                    shareContent = shareContent.substring(0, 100) + "...";
                }
            }
            String shareUrl = "";
            if (!TextUtils.isEmpty(detail.shareUrl)) {
                shareUrl = detail.shareUrl;
            }
            String shareImgUrl = "";
            if (!TextUtils.isEmpty(detail.shareImg)) {
                shareImgUrl = detail.shareImg;
                shareImgUrl = shareImgUrl.replace("//upload/", "/upload/");
            }
            ShareUtils.shareWithDefaultCallback(this, detail.shareTitle, shareContent, shareUrl, shareImgUrl);
        }
    }

    /**
     * 打开登录界面
     */
    private void openLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Request code 1 is matched in onActivityResult to reload collect records after a
        // successful login.
        startActivityForResult(intent, 1);
    }

    private void updateCollectIcon() {
        if (collected) {
            collectView.setImageResource(R.drawable.collection_selected);
        } else {
            collectView.setImageResource(R.drawable.collection);
        }
    }

    private void bindCompanyDetail() {
        if (detail != null) {
            introFragment.setDetail(detail);
            companyFragment.setText(detail.caseX);
            ImageLoader.getInstance().loadFaceImage(detail.facePhoto, companyImage);
            companyNameView.setText(detail.companyName);
            // Joins the three location parts with single spaces, e.g. province A, city B and area
            // C give "A B C".
            addressView.setText(detail.province + " " + detail.city + " " + detail.area);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1 reloads the collect records, so the icon
        // then reflects the newly signed-in user.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {  //login activity 返回
                if (resultCode == RESULT_OK) {
                    loadCollectRecords();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Drops the tap when ClickUtil flags it as a fast double click, so one tap pair cannot
        // start two collect or cancel threads.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                onTitleBackClick();
                break;
            case R.id.iv_collect:
                //收藏
                if (UserSession.hasLoginInfo()) {
                    // A collected provider is cancelled, otherwise it is added; signed-out users
                    // are sent to login instead.
                    if (collected) {
                        cancelCollect();
                    } else {
                        addCollect();
                    }
                } else {
                    openLogin();
                }
                break;
            case R.id.iv_share:
                //分享
                shareCompany();
                break;
            case R.id.iv_talk:
                // Chat also needs a signed-in session; otherwise the login screen opens.
                if (UserSession.hasLoginInfo()) {
                    startChat();
                } else {
                    openLogin();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The provider id comes from the "com.fentavik.int" extra; -1 means it was not supplied,
        // and the screen then closes.
        companyId = getIntent().getIntExtra("com.fentavik.int", -1);
        // serviceRecom stays null when the extra is absent; it is used only in the JSON that
        // addCollect saves.
        serviceRecom = getIntent().getStringExtra("serviceRecom");
        if (companyId == -1) {
            finish();
            return;
        }
        setContentView(R.layout.tec_service_company_layout);
        initViews();
        // Collect records are keyed by user id, so they are loaded only when a session exists;
        // otherwise collected stays false until a login result triggers the load.
        if (UserSession.hasLoginInfo())
            loadCollectRecords();
    }
}
