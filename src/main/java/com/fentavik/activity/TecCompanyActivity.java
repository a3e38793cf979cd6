/*
 * Shows one technology company's detail screen. An id from the launching intent drives a signed
 * POST for the company record, and the result fills the header views and the intro fragment; the
 * products fragment receives only the id. A second, local path tracks the favourite state: worker
 * threads read, insert or delete CollectRecord rows and post the outcome to the main-thread
 * handler, which updates collected, collectList and the star icon. Adding needs the serialized
 * CompanyInfo from the intent, and removing needs collectList to be loaded first, so a successful
 * add reloads it. Tapping favourite or chat without a login opens the login screen, and the state
 * is reloaded on return.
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
import com.velmetia.middleplugin.utils.ToastUtils;
import com.velmetia.middleplugin.utils.ShareUtils;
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
import com.fentavik.fragment.TecCompanyIntroFragment;
import com.fentavik.fragment.TecCompanyProFragment;
import com.fentavik.protocol.data.TecCompanyResponse;
import com.fentavik.protocol.data.mode.CompanyInfo;
import com.fentavik.protocol.data.mode.TecCompany;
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
 * 技术企业详情页
 */
public class TecCompanyActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    private ImageView backButton, collectButton, shareButton;
    private CircleImageView companyImage;
    private TextView companyNameView, companyAddressView;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private TecCompanyProFragment proFragment;
    private TecCompanyIntroFragment introFragment;

    /**
     * Read from the intent in onCreate, where -1 means absent and closes the screen. It is sent as
     * the request id, stored as the typeId of favourite rows and passed as the product fragment's
     * argument.
     */
    private int companyId;
    /**
     * Null until loadCompany succeeds; share, startChat and bindCompany do nothing while it is
     * null.
     */
    private TecCompany company;

    /**
     * Tells whether a favourite row was found or added for this user and company. onClick uses it
     * to choose between add and remove, and updateCollectIcon draws it.
     */
    private boolean collected;

    //handle what
    private final int whatCollectResult = 0;
    private final int whatCollectList = 1;
    private final int whatCancelCollect = 2;

    // 收藏列表
    private List<CollectRecord> collectList = new ArrayList<CollectRecord>();
    /**
     * Deserialized from the intent extra and stored as JSON in the favourite row; addCollect does
     * nothing when it is null.
     */
    private CompanyInfo companyInfo = null;

    /**
     * Created during construction on the main thread, so its callback runs there and may touch
     * views. The worker threads in addCollect, removeCollect and loadCollectState report through
     * it. Returning false also passes each message on to Handler.handleMessage, which a plain
     * Handler leaves empty.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case whatCollectResult:
                    // True only when insert returned a positive row id.
                    collected = (Boolean) msg.obj;
                    if (collected) {
                        sendCollectRefresh();
                        // Reloads the rows so collectList holds the new record's id; without this,
                        // a later removeCollect would find an empty list and delete nothing.
                        loadCollectState();
                        ToastUtils.showToast(TecCompanyActivity.this, getString(R.string.tribe_collect_success));
                    } else {
                        ToastUtils.showToast(TecCompanyActivity.this, getString(R.string.collect_fail));
                    }
                    updateCollectIcon();
                    break;

                case whatCollectList:
                    collectList.clear();
                    List<CollectRecord> collectRecords = (List<CollectRecord>) msg.obj;
                    // Any matching row counts as collected, even several; removeCollect deletes
                    // only the first.
                    if (collectRecords.size() > 0) {
                        collected = true;
                    } else {
                        collected = false;
                    }

                    collectList.addAll(collectRecords);
                    updateCollectIcon();
                    break;

                case whatCancelCollect:
                    sendCollectRefresh();
                    collected = false;
                    updateCollectIcon();
                    ToastUtils.showToast(TecCompanyActivity.this, getString(R.string.tribe_cancel_collect_success));
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    /**
     * 点击收藏
     */
    private void addCollect() {
        if (companyInfo == null)
            return;

        new Thread(new Runnable() {

            @Override
            public void run() {
                Gson gson = new Gson();
                String json = gson.toJson(companyInfo);
                BaseDao<CollectRecord> collectDao = new CollectDao(TecCompanyActivity.this);
                CollectRecord record = new CollectRecord();
                // Type 8 must match the literal "8" in loadCollectState's query, or the saved row
                // would not be found again.
                record.type = 8;

                record.channelId = UserSession.getChannelId();
                record.userId = UserSession.getUserId();
                record.content = json;

                // Stored as text so the query can compare it with the string form of companyId.
                record.typeId = (companyId + "");
                long delId = collectDao.insert(record);

                Message msg = handler.obtainMessage();
                msg.what = whatCollectResult;
                msg.obj = delId > 0 ? true : false;
                msg.sendToTarget();
            }
        }).start();
    }

    /**
     * 取消收藏
     */
    private void removeCollect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseDao<CollectRecord> collectDao = new CollectDao(TecCompanyActivity.this);

                // Deletes by the id of the first row loaded by loadCollectState. With no loaded
                // rows nothing is deleted and no message is sent, so the icon stays as it was.
                if (collectList.size() > 0 && (collectList != null)) {
                    collectDao.delete(collectList.get(0).id);

                    Message msg = handler.obtainMessage();
                    msg.what = whatCancelCollect;
                    msg.sendToTarget();
                }
            }
        }).start();
    }

    private void loadCollectState() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                CollectDao collectDao = new CollectDao(TecCompanyActivity.this);
                // Matches type 8 rows for the current user and this company; channelId is stored
                // on insert but is not part of this filter.
                String where = "type=? and userId =? and typeId=?";
                String args[] = new String[]{"8", UserSession.getUserId(), "" + companyId};

                List<CollectRecord> collectRecords = collectDao.query(null, where, args, null, null, null, null);
                Message msg = handler.obtainMessage();
                msg.what = whatCollectList;
                msg.obj = collectRecords;
                msg.sendToTarget();
            }
        }).start();

    }

    /**
     * Requests the company by id. On status 1, a non-null response and data replace company and
     * refresh the header; a null response or null data leaves the screen unchanged. Other statuses
     * go to sendNetException, and the progress bar is closed first in both branches.
     */
    private void loadCompany() {
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("id", companyId + "");

        final SignedPostProtocol protcol = new SignedPostProtocol();
        protcol.setUrl(ApiConfig.getInstance().tecCompanyDetailUrl);
        protcol.setParams(params);
        protcol.setResponseClass(TecCompanyResponse.class);

        TaskUtil.TaskThread tkThread = TaskUtil.startTask(protcol, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int status, KyException exception, Bundle extData) {
                closeProgressBar();
                if (status == 1) {
                    TecCompanyResponse response = (TecCompanyResponse) protcol.getResponse();
                    if (null != response) {
                        TecCompany data = response.data;
                        if (null != data) {
                            company = data;
                            bindCompany();
                        }
                    }
                } else {
                    sendNetException(status, exception);
                }
            }
        });
        startProgressBarThread(tkThread);
        registerThread(tkThread);
    }

    private List<String> titles;//指示器标题
    private String[] titleArray;//指示器标题

    /**
     * Builds the tab strip from the indicator_tec_company string array. Its order must match the
     * fragment order set in initViews (intro first, products second), since the title at position
     * n selects page n.
     */
    private void initIndicator() {
        titleArray = getResources().getStringArray(R.array.indicator_tec_company);
        titles = Arrays.asList(titleArray);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(titles.get(position));
                titleView.setTextSize(16);
                titleView.setNormalColor(getResources().getColor(R.color.content_text_gray));
                titleView.setSelectedColor(getResources().getColor(R.color.theme_color));
                titleView.setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(android.view.View view) {
                        viewPager.setCurrentItem(position);
                    }
                });

                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
                // A 1 dp underline in the theme colour, accelerating as it starts moving and
                // decelerating as it settles.
                indicator.setLineHeight(DisplayUtils.dpToPx(context, 1));
                indicator.setColors(TecCompanyActivity.this.getResources().getColor(R.color.theme_color));

                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A ColorDrawable with no colour set is transparent, so this divider draws nothing but
        // reports a 20 dp width, which only adds a gap between titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return DisplayUtils.dpToPx(TecCompanyActivity.this, 20);
            }
        });

        MagicIndicatorHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Must run after setContentView and before loadCompany's callback, because bindCompany writes
     * to the views and to introFragment set up here.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        collectButton = (ImageView) findViewById(R.id.iv_collect);
        shareButton = (ImageView) findViewById(R.id.iv_share);

        backButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        companyImage = (CircleImageView) findViewById(R.id.iv_company_img);
        companyNameView = (TextView) findViewById(R.id.iv_company_name);
        companyAddressView = (TextView) findViewById(R.id.tv_company_address);

        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.vp_viewpager);

        ArrayList<Fragment> fragments = new ArrayList<>();
        proFragment = new TecCompanyProFragment();
        introFragment = new TecCompanyIntroFragment();
        // Only the product fragment gets the company id as an argument; the intro fragment
        // receives the whole company later through setCompany in bindCompany.
        Bundle bundle = new Bundle();
        bundle.putInt("companyId", companyId);
        proFragment.setArguments(bundle);
        fragments.add(introFragment);
        fragments.add(proFragment);

        FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1); //保持当前页左右1个页面不销毁
        initIndicator();//初始化指示器
    }

    private void startChat() {
        if (company != null && !TextUtils.isEmpty(company.userId)) {
            NimUIKit.startP2PSession(this, company.userId);
        }
    }

    /**
     * Broadcasts a favourites refresh that only receivers holding the app permission get. An
     * Intent keeps one action, so it goes out with the action set last.
     */
    private void sendCollectRefresh() {
        Intent intent = new Intent();
        intent.setAction("action.refresh.collect");
        intent.setAction("action.refresh.collect.list");
        sendBroadcast(intent, "com.fentavik.permission.RECEIVE_MSG");
    }

    /**
     * Content over 100 characters is cut to its first 100 plus "...", so 150 characters become
     * 103; null or shorter text passes unchanged. Any "//upload/" in the image path collapses to
     * "/upload/", e.g. "x//upload/a.png" becomes "x/upload/a.png". An empty url or image is sent
     * as an empty string.
     */
    private void share() {
        if (company == null) {
            return;
        }
        String shareTitle = company.shareTitle;
        String shareContent = company.shareContent;
        if (shareContent != null && shareContent.length() > 100) {
            shareContent = shareContent.substring(0, 100) + "...";
        } else {
            shareContent = company.shareContent;
        }
        String shareUrl = "";
        if (!TextUtils.isEmpty(company.shareUrl)) {
            shareUrl = company.shareUrl;
        }
        String shareImagePath = "";
        if (!TextUtils.isEmpty(company.shareImg)) {
            String uploadString = "//upload/";
            if (company.shareImg.contains(uploadString)) {
                shareImagePath = company.shareImg.replace("//upload/", "/upload/");
            } else {
                shareImagePath = company.shareImg;
            }
        }
        ShareUtils.shareWithDefaultCallback(this, shareTitle, shareContent, shareUrl, shareImagePath);
    }

    /**
     * Request code 1 is the one onActivityResult checks before reloading the favourite state.
     */
    private void gotoLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                loadCollectState();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores the tap when ClickUtil.isFastClick reports one, before any branch runs.
        if (ClickUtil.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_back:
                onTitleBackClick();
                break;
            case R.id.iv_collect:
                if (UserSession.hasLoginInfo()) {
                    // collected stays false until loadCollectState has reported, so a tap before
                    // then takes the add branch.
                    if (collected) {
                        removeCollect();
                    } else {
                        addCollect();
                    }
                } else {
                    gotoLogin();
                }
                break;
            case R.id.iv_share:

                share();
                break;
            // iv_talk is not looked up in initViews: its layout hands the tap here
            // (android:onClick).
            case R.id.iv_talk:
                if (UserSession.hasLoginInfo()) {
                    startChat();
                } else {
                    gotoLogin();
                }
                break;

        }
    }

    private void updateCollectIcon() {
        if (collected) {
            collectButton.setImageResource(R.drawable.collection_selected);
        } else {
            collectButton.setImageResource(R.drawable.collection);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras come from the launching intent. A missing int yields -1, and the screen
        // closes without inflating the layout.
        companyId = getIntent().getIntExtra("com.fentavik.int", -1);
        companyInfo = (CompanyInfo) getIntent().getSerializableExtra("com.fentavik.object");
        if (companyId == -1) {
            finish();
        } else {
            setContentView(R.layout.tec_company_layout);
            initViews();
            loadCompany();
            // The favourite state is read only for a logged-in user; otherwise collected stays
            // false until a login returns RESULT_OK.
            if (UserSession.hasLoginInfo()) {
                loadCollectState();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Joins the address parts with single spaces, e.g. province "A", city "B" and area "C" give "A
     * B C".
     */
    private void bindCompany() {
        if (null == company) {
            return;
        }
        if (introFragment != null) {
            introFragment.setCompany(company);
        }
        ImageLoader.getInstance().loadFaceImage(company.facePhoto, companyImage);
        companyNameView.setText(company.companyName);
        companyAddressView.setText(company.province + " " + company.city + " " + company.area);
    }
}
