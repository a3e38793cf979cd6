/*
 * Shows the user's favorites screen. The top is a 2x2 grid of four collected channels with counts
 * from the server. Below it is a "guess you like" list of three items that rotates through
 * achievements, experts, colleges and demands. Each list request advances responseMode one step
 * and sends the matching type code, and its callback routes the response to a show method chosen
 * by the same mode. An empty category triggers the next one, and emptyResults ends the chain after
 * one round. Counts reload in onResume, and taps open list or detail activities with the item in
 * the intent.
 */
package com.fentavik.activity.collect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ky.keyiimageview.CircleImageView;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.collect.adapter.CollectTypeAdapter;
import com.fentavik.activity.CollegeDetailActivity;
import com.fentavik.activity.ExpertDetailActivity;
import com.fentavik.activity.ResultsAndDemandsDetailActivity;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.protocol.data.ChangeAchievementResponse;
import com.fentavik.protocol.data.ChangeCollegeResponse;
import com.fentavik.protocol.data.ChangeDemandResponse;
import com.fentavik.protocol.data.ChangeExpertResponse;
import com.fentavik.protocol.data.GetCollectNumResponse;
import com.fentavik.protocol.data.mode.AchievementInfo;
import com.fentavik.protocol.data.mode.CollectNumInfo;
import com.fentavik.protocol.data.mode.CollegeInfo;
import com.fentavik.protocol.data.mode.DemandInfo;
import com.fentavik.protocol.data.mode.ResExpertInfo;
import com.fentavik.utils.ClickUtil;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.utils.LogUtil2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Implements OnRefreshListener so a pull on the swipe layout calls onRefresh, which moves on to
 * the next category instead of reloading the current one.
 */
public class MyCollectActivity extends SideTransitionBaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    // 尚未加载
    private static final int MODE_GUESS_LIKE = 0;
    // 成果
    private static final int MODE_RESPONSE_ACHIEVEMENT = 1;
    // 专家
    private static final int MODE_RESPONSE_EXPERT = 2;
    // 高校
    private static final int MODE_RESPONSE_COLLEGE = 3;
    // 企业需求
    private static final int MODE_RESPONSE_DEMAND = 4;
    private String[] typeKeys = {"notice", "service", "tec", "policy"};
    /**
     * Display names for the four server channels, cut to four entries in initViews; index i pairs
     * with the same channel key in both applyCollectNums and onTypeClick.
     */
    private String[] typeNames;


    /**
     * Starts at MODE_GUESS_LIKE so the first advanceResponseMode gives achievements; after that it
     * only holds 1 to 4, and the request callback reads it at completion time.
     */
    private int responseMode = MODE_GUESS_LIKE;
    private TextView headChangeView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout guessListLayout;
    // 展示数据后的空页面相关控件
    private View emptyView;
    private ImageButton anewButton;
    private TextView emptyText;
    private GridView typeGrid;
    private CollectTypeAdapter typeAdapter;

    /**
     * Keyed by display name, not by channel key. Entries are overwritten but never removed, so a
     * channel missing from a later response keeps its earlier count.
     */
    private HashMap<String, Integer> categoryCounts = new HashMap<String, Integer>();
    /**
     * Replaced as a whole by each successful count response in loadCollectNums.
     */
    private ArrayList<CollectNumInfo> collectNums = new ArrayList<CollectNumInfo>();
    // 连续返回空数据的分类个数
    private int emptyResults = 0;

    /**
     * Requests the next category after an empty result, stopping once every category came back empty.
     */
    private void loadNextOrStop() {
        // With all four categories empty, the counter reaches 1, 2 and 3 and each time loads the
        // next mode; the fourth empty result makes it 4, which stops the chain and resets it to 0.
        if (++emptyResults < MODE_RESPONSE_DEMAND) {
            loadGuessList();
        } else {
            emptyResults = 0;
        }
    }

    private void showExperts(ChangeExpertResponse response) {
        // An empty or missing result fetches the next category instead of showing nothing. If
        // every category comes back empty, the requests stop after one round.
        if (response == null || response.data == null || response.data.size() == 0) {
            loadNextOrStop();
            return;
        }
        // A non-empty result resets the streak, so a later run of empty categories again gets a
        // full round.
        emptyResults = 0;
        final ArrayList<ResExpertInfo> list = response.data;
        int len = list.size();
        if (len > 0) {
            // Rows are cleared only when new ones arrive, so an empty result leaves the old items
            // on screen; removeAllViews also detaches the empty view that addEmptyView placed in
            // this layout.
            guessListLayout.removeAllViews();
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < len; i++) {
            final ResExpertInfo expert = list.get(i);
            // Inflated with a null parent, so the item root's layout attributes are ignored and
            // addView later gives it the LinearLayout's default params.
            View listView = inflater.inflate(R.layout.experts_list_item, null, false);
            View touchHelper = listView.findViewById(R.id.touch_helper_item);
            CircleImageView expertImageView = (CircleImageView) listView.findViewById(R.id.cv_experts_list_photo);
            TextView expertNameTextView = (TextView) listView.findViewById(R.id.tv_experts_list_name);
            TextView tv_companyname = (TextView) listView.findViewById(R.id.tv_companyname);
            TextView tv_work_field = (TextView) listView.findViewById(R.id.tv_work_field);
            TextView expertRemarkTextView = (TextView) listView.findViewById(R.id.tv_experts_list_works);
            TextView addressTextView = (TextView) listView.findViewById(R.id.tv_experts_list_adress);

            // The field label and both colors are set in code for every row, on top of whatever
            // experts_list_item defines.
            tv_work_field.setText(getResources().getString(R.string.research_field));
            tv_work_field.setTextColor(getResources().getColor(R.color.content_text_color));
            expertRemarkTextView.setTextColor(getResources().getColor(R.color.domain_word_color));
            // The final local captured here makes each row open its own expert rather than the
            // last one in the loop.
            touchHelper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openExpertDetail(expert);
                }
            });
            ImageLoader.getInstance().loadFaceImage(expert.facePhoto, expertImageView);
            expertNameTextView.setText(expert.showName);
            // A company name is wrapped in parentheses, so "X" shows as "(X)"; a null or empty
            // name shows nothing.
            tv_companyname.setText(!TextUtils.isEmpty(expert.companyname) ? "(" + expert.companyname + ")" : "");
            expertRemarkTextView.setText(expert.subject);
            // The address row is hidden only when both parts are empty; otherwise they are joined
            // with a space, so province "A" and city "B" show "A B".
            if (TextUtils.isEmpty(expert.province) && TextUtils.isEmpty(expert.city)) {
                addressTextView.setVisibility(View.GONE);
            } else {
                addressTextView.setVisibility(View.VISIBLE);
                addressTextView.setText(expert.province + " " + expert.city);
            }
            guessListLayout.addView(listView);
        }

    }


    /**
     * Maps server channel keys to grid names: tec to 0, expert to 1, collge to 2 and invest to 3,
     * ignoring any other channel. These keys must match onTypeClick so a cell's count and its tap
     * refer to the same channel.
     */
    private void applyCollectNums() {
        if (collectNums != null && collectNums.size() > 0) {
            for (int i = 0; i < collectNums.size(); i++) {
                if ("tec".equals(collectNums.get(i).channel)) {
                    categoryCounts.put(typeNames[0], collectNums.get(i).count);
                } else if ("expert".equals(collectNums.get(i).channel)) {
                    categoryCounts.put(typeNames[1], collectNums.get(i).count);
                } else if ("collge".equals(collectNums.get(i).channel)) {
                    categoryCounts.put(typeNames[2], collectNums.get(i).count);
                } else if ("invest".equals(collectNums.get(i).channel)) {
                    categoryCounts.put(typeNames[3], collectNums.get(i).count);
                }
            }
        }
        // Runs even when no counts arrived, so the adapter always holds the current map.
        updateTypeCounts();
    }

    /**
     * Cycles 1, 2, 3, 4, 1: at 4 or above it drops to 0 before the increment, and from the initial
     * 0 the first call gives 1.
     */
    private void advanceResponseMode() {
        if (responseMode >= MODE_RESPONSE_DEMAND) {
            responseMode = MODE_RESPONSE_ACHIEVEMENT - 1;
        }
        responseMode++;
    }

    /**
     * Routes by the mode current when the response arrives, not the one the request was sent with.
     * The instanceof checks drop a response whose class does not match, for instance when another
     * request advanced the mode first.
     */
    private void dispatchResponse(BaseResponse response) {
        switch (responseMode) {
            case MODE_RESPONSE_ACHIEVEMENT:
                if (response instanceof ChangeAchievementResponse) {
                    showAchievements((ChangeAchievementResponse) response);
                }
                break;
            case MODE_RESPONSE_EXPERT:
                if (response instanceof ChangeExpertResponse) {
                    showExperts((ChangeExpertResponse) response);
                }
                break;
            case MODE_RESPONSE_COLLEGE:
                if (response instanceof ChangeCollegeResponse) {
                    showColleges((ChangeCollegeResponse) response);
                }
                break;
            case MODE_RESPONSE_DEMAND:
                if (response instanceof ChangeDemandResponse) {
                    showDemands((ChangeDemandResponse) response);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 猜你喜欢列表获取
     */
    private void loadGuessList() {
        // Advancing first means every caller, including refresh, retry and the head change tap,
        // moves to the next category.
        advanceResponseMode();

        HashMap<String, String> params = new HashMap<String, String>();
        final SignedPostProtocol protocol = new SignedPostProtocol();
        // Asks for the first page of three items of the chosen type.
        params.put("pageSize", "3");
        params.put("pageIndex", "1");
        protocol.setUrl(ApiConfig.getInstance().guessLikeUrl);
        LogUtil2.log("randmonNum", "" + responseMode);
        // Server type codes do not follow the mode numbers: achievement 1, demand 2, expert 3,
        // college 4. The response class set here decides what getResponse returns and so which
        // instanceof branch in dispatchResponse matches.
        switch (responseMode) {
            case MODE_RESPONSE_EXPERT:
                params.put("type", "3");
                protocol.setResponseClass(ChangeExpertResponse.class);
                break;
            case MODE_RESPONSE_ACHIEVEMENT:
                params.put("type", "1");
                protocol.setResponseClass(ChangeAchievementResponse.class);
                break;
            case MODE_RESPONSE_DEMAND:
                params.put("type", "2");
                protocol.setResponseClass(ChangeDemandResponse.class);
                break;
            case MODE_RESPONSE_COLLEGE:
                params.put("type", "4");
                protocol.setResponseClass(ChangeCollegeResponse.class);
                break;
            default:
                break;
        }

        protocol.setParams(params);
        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int result, KyException e, Bundle resultData) {
                // The progress bar and the refresh spinner are cleared on both outcomes, so a
                // failed pull does not leave the spinner running.
                closeProgressBar();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // Result 1 counts as success. Any other value resets the empty streak and shows
                // the empty view with the error message.
                if (result != 1) {
                    emptyResults = 0;
                    sendNetException(result, e);
                    showEmptyState(e.getMessage());
                } else {
                    dispatchResponse(protocol.getResponse());
                }
                // Re-enables the retry button that its own click handler disabled, whether the
                // request succeeded or failed.
                anewButton.setClickable(true);
            }
        });
        registerThread(thread);
        startProgressBarThread(thread);
    }

    /**
     * Fetches per-channel counts with no parameters, using a loading dialog instead of the
     * progress bar that loadGuessList uses.
     */
    private void loadCollectNums() {
        HashMap<String, String> params = new HashMap<String, String>();
        final SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().collectNumUrl);
        protocol.setResponseClass(GetCollectNumResponse.class);
        protocol.setParams(params);
        showLoadingDialog();
        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int result, KyException e, Bundle resultData) {
                dismissLoadingDialog();
                if (result == 1) {
                    GetCollectNumResponse response = (GetCollectNumResponse) protocol.getResponse();
                    // A missing body or data list leaves the earlier counts in place.
                    if (response != null && response.data != null) {
                        collectNums = response.data;
                        applyCollectNums();

                    }
                } else {
                    sendNetException(result, e);
                }
            }
        });
        registerThread(thread);
    }


    /**
     * 猜你喜欢列表加载失败时的EmptyView
     */
    private void addEmptyView() {
        // Inflated once and reused; showEmptyState only changes its visibility, text and icon.
        emptyView = getLayoutInflater().inflate(R.layout.pull_to_refresh_empty, null, false);
        RelativeLayout relativeLayout = (RelativeLayout) emptyView.findViewById(R.id.rl_no_data);
        anewButton = (ImageButton) emptyView.findViewById(R.id.imageButton1);
        int screenHeight = DisplayUtils.getScreenHeight(this);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
        // Moves the message down a sixth of the screen height, so a 1920 px screen gives a 320 px
        // top margin. The cast requires rl_no_data's parent in that layout to be a LinearLayout.
        layoutParams.setMargins(0, screenHeight / 6, 0, 0);
        relativeLayout.setLayoutParams(layoutParams);
        emptyText = (TextView) emptyView.findViewById(R.id.no_data);
        // Hidden until showEmptyState makes it visible.
        emptyView.setVisibility(View.GONE);

        anewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until the request callback re-enables it, so repeated taps cannot queue
                // several requests that each advance the mode.
                anewButton.setClickable(false);
                loadGuessList();
            }
        });
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added at full size into the same layout that later holds the list rows.
        guessListLayout.addView(emptyView, lp);
    }

    /**
     * Order matters: guessListLayout must be found before addEmptyView adds into it. The listeners
     * call loadGuessList, whose callback uses refreshLayout and anewButton, so both are set here
     * before any request.
     */
    private void initViews() {
        // typeNames must be loaded before the adapter is built and before any counts or clicks use
        // indexes 0..3. The array also names CollectFragment's local types 4..11; this grid shows
        // the server's four channels only.
        typeNames = Arrays.copyOf(getResources().getStringArray(R.array.collect_type_name_array), 4);
        typeGrid = (GridView) findViewById(R.id.gv_collect_type);
        // Two columns lay the four channels out as a 2x2 grid.
        typeGrid.setNumColumns(2);
        typeAdapter = new CollectTypeAdapter(this, typeNames);
        typeGrid.setAdapter(typeAdapter);
        typeAdapter.setClickListener(new CollectTypeAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                onTypeClick(position);
            }
        });
        headChangeView = (TextView) findViewById(R.id.tv_collect_head_change);
        headChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops taps that ClickUtil.isFastClick reports as too quick, so a burst of taps
                // does not skip several categories.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                loadGuessList();
            }
        });
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.wrl_collect_refresh);
        refreshLayout.setOnRefreshListener(this);
        // A pull of 100 triggers a refresh, and the spinner scales in while moving from offset 100
        // to 200.
        refreshLayout.setDistanceToTriggerSync(100);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        refreshLayout.setProgressViewOffset(true, 100, 200);
        guessListLayout = (LinearLayout) findViewById(R.id.ll_collect_guess_list);
        addEmptyView();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTitleBar supplies the content layout, so it must run before initViews looks up views.
        // The first loadGuessList then moves the mode from 0 to 1 and loads achievements.
        setTitleBar(getString(R.string.my_collection), R.layout.collect_fragment, false, 0);
        initViews();
        loadGuessList();
    }

    @Override
    public void onRefresh() {
        // Swipe refresh loads the next category; the spinner is turned off in the request
        // callback.
        loadGuessList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so counts changed on another screen show up
        // here.
        loadCollectNums();
    }

    /**
     * 展示空数据提示
     *
     * @param msg 提示信息
     */
    public void showEmptyState(String msg) {
        // The icon tells a missing network apart from a failed or empty response while network is
        // available.
        emptyView.setVisibility(View.VISIBLE);
        emptyText.setText(msg);
        if (!NetworkUtil.isNetworkAvailable(this)) {
            anewButton.setImageResource(R.drawable.ic_no_service);
        } else {
            anewButton.setImageResource(R.drawable.ic_no_data);
        }
    }

    private void updateTypeCounts() {
        // Passes the same categoryCounts instance on every call, since the field is never
        // reassigned.
        typeAdapter.setCountMap(categoryCounts);
    }

    /**
     * Uses the same index-to-channel pairing as applyCollectNums, so a tapped cell opens the list
     * whose count it shows; an index outside 0 to 3 returns without opening anything.
     */
    public void onTypeClick(int index) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        String type = "";
        String title = "";
        switch (index) {
            case 0:
                type = "tec";
                title = typeNames[0];
                break;
            case 1:
                type = "expert";
                title = typeNames[1];
                break;
            case 2:
                type = "collge";
                title = typeNames[2];
                break;
            case 3:
                type = "invest";
                title = typeNames[3];
                break;
            default:
                return;
        }
        openCollectList(type, title);
    }

    /**
     * Opens CollectListActivity with the server channel key under "type" and the display name
     * under "title".
     */
    private void openCollectList(String type, String title) {
        Intent intent = new Intent(this,CollectListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * 打开高校详情页
     *
     * @param college 高校对象
     */
    private void openCollegeDetail(CollegeInfo college) {
        // Sends two ids, collegeUserId under "id" and ID under "ID", together with the whole
        // object under the shared content key.
        Intent intent = new Intent(this, CollegeDetailActivity.class);
        intent.putExtra("id", college.collegeUserId);
        intent.putExtra("ID", college.ID);
        intent.putExtra("com.fentavik.content", college);
        startActivity(intent);
    }

    /**
     * 打开需求结果详情
     *
     * @param demand demandInfo
     */
    private void openDemandDetail(DemandInfo demand) {
        // A null demand opens nothing.
        if (demand == null) return;
        Intent intent;
        intent = new Intent(this, ResultsAndDemandsDetailActivity.class);
        // The id is sent as a string, and type 1 marks a demand; openAchievementDetail opens the
        // same activity with type 0.
        intent.putExtra("id", demand.id + "");
        intent.putExtra("type", 1);
        intent.putExtra("com.fentavik.content", demand);
        startActivity(intent);
    }

    /**
     * intent跳转到专家详情
     *
     * @param expert 专家对象
     */
    private void openExpertDetail(ResExpertInfo expert) {
        Intent intent = new Intent();
        // The expert's own expertType and expertUserId go under "type" and "id", along with the
        // whole object.
        intent.putExtra("type", expert.expertType);
        intent.putExtra("id", expert.expertUserId);
        intent.putExtra("com.fentavik.content", expert);
        intent.setClass(this, ExpertDetailActivity.class);
        startActivity(intent);
    }

    /**
     * 打开成果详情页
     */
    private void openAchievementDetail(AchievementInfo achievement) {
        Intent intent = new Intent(this, ResultsAndDemandsDetailActivity.class);
        intent.putExtra("id", achievement.id + "");
        intent.putExtra("type", 0);
        intent.putExtra("com.fentavik.content", achievement);
        startActivity(intent);
    }

    /**
     * Handles empty results and replaces rows the same way as showExperts, with each row showing
     * title, maturity, patent type and industry.
     */
    private void showAchievements(ChangeAchievementResponse response) {
        if (response == null || response.data == null || response.data.size() == 0) {
            loadNextOrStop();
            return;
        }
        emptyResults = 0;
        final ArrayList<AchievementInfo> list = response.data;
        int len = list.size();
        if (len > 0) {
            guessListLayout.removeAllViews();
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < len; i++) {
            final AchievementInfo achievement = list.get(i);
            View listView = inflater.inflate(R.layout.res_achievement_item_layout, null, false);
            LinearLayout touchHelper = (LinearLayout) listView.findViewById(R.id.touch_helper_item);
            TextView titleTextView = (TextView) listView.findViewById(R.id.tv_achievements_title);
            TextView patentTypeTextView = (TextView) listView.findViewById(R.id.tv_achievements_type);
            TextView maturityTextView = (TextView) listView.findViewById(R.id.tv_achievements_maturity);
            TextView industryTextView = (TextView) listView.findViewById(R.id.tv_industry);
            touchHelper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAchievementDetail(achievement);
                }
            });
            titleTextView.setText(achievement.title);
            maturityTextView.setText(achievement.maturityDesc);
            patentTypeTextView.setText(achievement.patentTypeDesc);
            industryTextView.setText(achievement.industry);
            guessListLayout.addView(listView);
        }

    }

    /**
     * Handles empty results and replaces rows the same way as showExperts, with a college layout
     * showing the icon, name, research field, location and three counts.
     */
    private void showColleges(ChangeCollegeResponse response) {
        if (response == null || response.data == null || response.data.size() == 0) {
            loadNextOrStop();
            return;
        }
        emptyResults = 0;
        final ArrayList<CollegeInfo> list = response.data;
        int len = list.size();
        if (len > 0) {
            guessListLayout.removeAllViews();
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < len; i++) {
            final CollegeInfo college = list.get(i);
            View collegeView = inflater.inflate(R.layout.res_college_item_layout, null, false);
            View touchHelper = collegeView.findViewById(R.id.touch_helper_item);
            CircleImageView collegeImageView = (CircleImageView) collegeView.findViewById(R.id.iv_college_icon);
            TextView collegeNameTextView = (TextView) collegeView.findViewById(R.id.tv_college_name);
            TextView researchtView = (TextView) collegeView.findViewById(R.id.tv_research_field);
            TextView provinceTextView = (TextView) collegeView.findViewById(R.id.tv_province);
            TextView cityTextView = (TextView) collegeView.findViewById(R.id.tv_city);
            TextView achievementNumTextView = (TextView) collegeView.findViewById(R.id.tv_achievement_num);
            TextView expertsTextView = (TextView) collegeView.findViewById(R.id.tv_expert_num);
            TextView laboratoryNumTextView = (TextView) collegeView.findViewById(R.id.tv_test_num);
            touchHelper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCollegeDetail(college);
                }
            });
            ImageLoader.getInstance().loadFaceImage(college.facePhoto, collegeImageView);
            collegeNameTextView.setText(college.collegeName);
            researchtView.setText(college.subject);
            achievementNumTextView.setText(college.tecNum);
            // expertNum and labNum are joined with "" to become text, while tecNum is passed as it
            // is.
            expertsTextView.setText(college.expertNum + "");
            laboratoryNumTextView.setText(college.labNum + "");
            provinceTextView.setText(college.province);
            cityTextView.setText(college.city);
            guessListLayout.addView(collegeView);
        }

    }

    /**
     * Handles empty results and replaces rows the same way as showExperts, with each row showing
     * the address, title, price and industry.
     */
    private void showDemands(ChangeDemandResponse response) {
        if (response == null || response.data == null || response.data.size() == 0) {
            loadNextOrStop();
            return;
        }
        emptyResults = 0;
        final ArrayList<DemandInfo> list = response.data;
        int len = list.size();
        if (len > 0) {
            guessListLayout.removeAllViews();
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < len; i++) {
            final DemandInfo demand = list.get(i);
            View listView = inflater.inflate(R.layout.demands_list_item, null, false);
            View touchHelper = listView.findViewById(R.id.touch_helper_item);
            TextView titleTextView = (TextView) listView.findViewById(R.id.tv_demands_list_title);
            TextView adressTextView = (TextView) listView.findViewById(R.id.tv_demands_list_adress);
            TextView priceTextView = (TextView) listView.findViewById(R.id.tv_demands_list_price);
            TextView industryTextView = (TextView) listView.findViewById(R.id.tv_industry);
            // Province and city are always joined with a space here, with none of the empty check
            // used for expert addresses.
            adressTextView.setText(demand.province + " " + demand.city);
            titleTextView.setText(demand.title);
            // The literal 面议 is shown as it is; any other price gets a ¥ prefix, so "5000" shows
            // as "¥5000".
            priceTextView.setText("面议".equals(demand.price) ? demand.price : "¥" + demand.price);
            industryTextView.setText(demand.industry);
            touchHelper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDemandDetail(demand);
                }
            });
            guessListLayout.addView(listView);
        }
    }
}
