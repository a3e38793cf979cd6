/*
 * Builds a favourites screen with two parts: a two-column grid of saved-item counts per category,
 * and below it a list of recommended items fetched from a remote endpoint. Counts come from the
 * local CollectDao on a worker thread and reach the grid through messageHandler, which rebuilds
 * typeCounts and hands it to typeAdapter. Remote items come from requestCollects, which advances
 * the shared typeStep and picks a URL and response class for that step. On completion,
 * dispatchResponse routes the response to a per-category renderer that replaces the contents of
 * guessList, while emptyRounds counts back-to-back empty batches across calls so retries stop and
 * the empty view appears. initView registers the broadcast receiver, initData creates the views
 * the loaders write to, and loadData starts both loads; onResume, a login result and three
 * broadcast actions trigger further reloads.
 */
package com.fentavik.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.database.entity.CollectRecord;
import app.database.dao.CollectDao;

import com.ky.syntask.exception.KyException;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.BaseActivity;
import com.fentavik.activity.InformationDetailActivity;
import com.fentavik.activity.ResultsAndDemandsDetailActivity;
import com.fentavik.activity.city.FairDetailActivity;
import com.fentavik.activity.collect.CollectActionsListActivity;
import com.fentavik.activity.collect.CollectCollegesListActivity;
import com.fentavik.activity.collect.CollectDemandsListActivity;
import com.fentavik.activity.collect.CollectExpertsListActivity;
import com.fentavik.activity.collect.CollectPolicysListActivity;
import com.fentavik.activity.collect.CollectResultsListActivity;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.collect.adapter.CollectTypeAdapter;
import com.fentavik.protocol.data.ChangeActionResponse;
import com.fentavik.protocol.data.ChangeDemandResponse;
import com.fentavik.protocol.data.ChangePolicyResponse;
import com.fentavik.protocol.data.ChangeProviderResponse;
import com.fentavik.protocol.data.mode.DemandInfo;
import com.fentavik.protocol.data.mode.FairAbsInfoNew;
import com.fentavik.protocol.data.mode.PolicyInfor;
import com.fentavik.protocol.data.mode.PolicyInforChange;
import com.fentavik.protocol.data.mode.ProviderInfo;
import com.fentavik.utils.ClickUtil;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.utils.LogUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的收藏
 */
public class CollectFragment extends LazyBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Registered in initView and unregistered in onDestroy; depending on the action it re-reads
     * counts, fetches a new batch or reloads labels.
     */
    private DeleteBroadcastReceiver deleteReceiver;
    private View emptyView;
    private ImageButton emptyButton;

    private TextView emptyText;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout guessList;// 猜你喜欢-列表
    private TextView headChangeView;// 换一批
    private int pendingCount2 = 0;

    /**
     * Category labels indexed by CollectRecord.type; the same strings are the keys of typeCounts
     * and the items given to typeAdapter.
     */
    private String[] typeNames;// 收藏数据类型
    private CollectTypeAdapter typeAdapter;


    private int typeStep = 0; // 1-活动，2-政策，3-需求，4-服务
    private int emptyRounds = 0; // empty batches in a row
    private GridView typeGrid;

    /**
     * Keyed by label text rather than by type index, so two types with identical labels would add
     * into one entry. messageHandler replaces this map on every local load instead of clearing it.
     */
    private HashMap<String, Integer> typeCounts = new HashMap<String, Integer>();
    /**
     * Built with the no-argument Handler constructor, so messages are handled on the looper of the
     * thread that constructs the fragment. loadLocalCollects posts what 0 with the record list, or
     * what 1 when there are none.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // Every record's type must be a valid index into typeNames, or the lookup
                    // throws. Example: records of types 0, 0 and 2 give {typeNames[0]=2,
                    // typeNames[2]=1}.
                    List<CollectRecord> recordList = (List<CollectRecord>) msg.obj;
                    // A fresh map on each message, so counts never accumulate across loads.
                    typeCounts = new HashMap<String, Integer>();
                    for (CollectRecord r : recordList) {
                        int cType = r.type;

                        if (typeCounts != null && typeCounts.get(typeNames[cType]) != null) {
                            typeCounts.put(typeNames[cType], typeCounts.get(typeNames[cType]) + 1);
                        } else {
                            typeCounts.put(typeNames[cType], 1);
                        }
                        LogUtil2.debug("handleMessage", "channelId==" + r.channelId + "type===" + r.type
                                + " count===" + typeCounts.get(typeNames[cType]) + "name:"+typeNames[cType]);
                    }
                    break;
                }
                case 1:
                    // No records for this user: an empty map is passed on, so earlier counts are
                    // dropped.
                    typeCounts = new HashMap<String, Integer>();
                    break;

                default:
                    // Unknown message codes skip the adapter update.
                    return false;
            }
            notifyTypeAdapter();
            // Returning false lets the Handler also run its own handleMessage, per the
            // Handler.Callback contract.
            return false;
        }

    });

    /**
     * Cycles 1, 2, 3, 1 and so on; any value of 3 or more resets to 1. Example: starting at 0
     * gives 1, then 2, then 3, then 1.
     */
    private void advanceTypeStep() {
        if (typeStep >= 3)
            typeStep = 1;
        else
            typeStep++;
    }

    /**
     * Three empty batches in a row end the retries. The counter reaches 1 and then 2, with a new
     * request each time; on 3 it resets to 0 and the empty view is shown instead. Each renderer
     * resets the counter to 0 on a non-empty batch.
     */
    private void onEmptyResponse() {
        if (++emptyRounds < 3) {
            requestCollects();
        } else {
            emptyRounds = 0;
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must see the same typeStep that requestCollects used to pick the response class. The request
     * callback restores the step it was sent with before calling this.
     */
    private void dispatchResponse(BaseResponse response) {
        // Each branch casts the response to the class that requestCollects set for that step; a
        // mismatched step would throw ClassCastException.
        switch (typeStep) {
            case 4:
                onProviderResponse(response);
                break;
            case 3:
                onDemendResponse(response);
                break;
            case 2:
                onPolicyResponse(response);
                break;
            case 1:
                onActionResponse(response);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the label array from resources on every call; the refresh.collect.type broadcast
     * relies on this to reset the adapter's items.
     */
    private String[] getTypeNames() {
        getResources().getStringArray(R.array.collect_type_name_array);
        return getResources().getStringArray(R.array.collect_type_name_array);
    }

    /**
     * Runs the database query off the calling thread and hands the result to messageHandler, so
     * the grid is updated on the handler's thread.
     */
    private void loadLocalCollects() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CollectDao dao = new CollectDao(getContext());
                // Filters by the current user id, so after a login the counts switch to that
                // user's records.
                String args1[] = {UserSession.getUserId()};
                List<CollectRecord> recordList = dao.query(null, "userId=?", args1, null, null, null, null);

                // A null or empty list is sent as what 1, so stale counts are cleared rather than
                // left in place.
                if (recordList != null && recordList.size() > 0) {
                    Message msg = messageHandler.obtainMessage();
                    msg.what = 0;
                    msg.obj = recordList;
                    msg.sendToTarget();
                } else {
                    Message msg = messageHandler.obtainMessage();
                    msg.what = 1;
                    msg.sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Fills the list with activity items. An empty result calls requestCollects again, which moves
     * on to the next type. If every type comes back empty, requests stop and the empty view shows.
     */
    private void onActionResponse(BaseResponse response) {
        ChangeActionResponse activityResponse = (ChangeActionResponse) response;
        // A null response or null data is treated as an empty batch.
        if (activityResponse == null || activityResponse.data == null || activityResponse.data.size() == 0) {
            onEmptyResponse();
        } else {
            // Resets the shared counter so a later empty batch again gets its full three tries.
            emptyRounds = 0;
            ArrayList<FairAbsInfoNew> fairList = activityResponse.data;
            int size = fairList.size();
            if (size > 0) {
                // Each batch replaces whatever guessList showed before.
                guessList.removeAllViews();
            }

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (int iter = 0; iter < size; iter++) {
                final FairAbsInfoNew fair = fairList.get(iter);
                // Inflated with no parent, so the item root's layout_* attributes are ignored and
                // addView supplies the parameters.
                View fairItemView = inflater.inflate(R.layout.fair_lv_item, null, false);
                ImageView ivFairImg = (ImageView) fairItemView.findViewById(R.id.iv_fair_img);
                TextView tvTitle = (TextView) fairItemView.findViewById(R.id.tv_fair_title);
                TextView tvTime = (TextView) fairItemView.findViewById(R.id.tv_fair_time);
                TextView tvUnit = (TextView) fairItemView.findViewById(R.id.tv_fair_unit);
                TextView tvJoinNum = (TextView) fairItemView.findViewById(R.id.tv_fair_join_number);
                TextView tvFlower = (TextView) fairItemView.findViewById(R.id.tv_fair_flovers);
                TextView tvCongratulation = (TextView) fairItemView.findViewById(R.id.tv_fair_congratulations);
                TextView tvStatus = (TextView) fairItemView.findViewById(R.id.tv_fair_status);
                View touchHelperItem = fairItemView.findViewById(R.id.touch_helper_item);

                if (!TextUtils.isEmpty(fair.eName)) {
                    tvTitle.setText(fair.eName);
                } else {
                    tvTitle.setText("");
                }
                if (!TextUtils.isEmpty(fair.sponsor)) {
                    tvUnit.setText(fair.sponsor);
                } else {
                    tvUnit.setText("");
                }
                tvTime.setText(fair.eTime);
                // Concatenated with an empty string to make text; an int passed directly to
                // setText would be read as a string resource id.
                tvJoinNum.setText("" + fair.joinNum);
                ViewGroup.LayoutParams fairImgParam = ivFairImg
                        .getLayoutParams();
                // The image is a third of the screen width, with height two thirds of that.
                // Example: a 1080 px screen gives 360 x 240.
                fairImgParam.width = DisplayUtils
                        .getScreenWidth(getContext()) / 3;
                fairImgParam.height = (fairImgParam.width * 2) / 3;
                ivFairImg.setLayoutParams(fairImgParam);
                ivFairImg.setVisibility(View.VISIBLE);
                tvFlower.setText("" + fair.flowerNum);
                tvCongratulation.setText("" + fair.congratulationNum);
                ImageLoader.getInstance().loadImage(fair.eLogo, ivFairImg);

                // Statuses 2 and 3 share the registration label in blue, and 4 and 5 use the muted
                // colour for started and ended. Any other status keeps the layout's default text
                // and colour.
                switch (fair.eStatus) {
                    case 2:
                    case 3:
                        tvStatus.setText(getResources().getString(
                                R.string.action_status_registrate));
                        tvStatus.setTextColor(getResources().getColor(R.color.blue));
                        break;
                    case 4:
                        tvStatus.setTextColor(getResources().getColor(R.color.attached_word_color));
                        tvStatus.setText(getResources().getString(
                                R.string.action_status_starting));
                        break;
                    case 5:
                        tvStatus.setTextColor(getResources().getColor(R.color.attached_word_color));
                        tvStatus.setText(getResources().getString(R.string.action_status_end));
                        break;
                    default:
                        break;
                }

                // The final local is captured per item, so each row opens its own fair.
                touchHelperItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openFairDetail(fair);
                    }
                });

                guessList.addView(fairItemView);
            }
        }

    }

    /**
     * Renders demand items with the same flow as onActionResponse: null or empty data goes to
     * onEmptyResponse, otherwise the list is rebuilt.
     */
    private void onDemendResponse(BaseResponse response) {
        ChangeDemandResponse resultDemandResponse = (ChangeDemandResponse) response;
        if (resultDemandResponse == null || resultDemandResponse.data == null || resultDemandResponse.data.size() == 0) {
            onEmptyResponse();
        } else {
            emptyRounds = 0;
            ArrayList<DemandInfo> demandList = resultDemandResponse.data;
            int size = demandList.size();
            if (size > 0) {
                guessList.removeAllViews();
            }
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (int iter = 0; iter < size; iter++) {
                final DemandInfo demand = demandList.get(iter);
                View demandItemView = inflater.inflate(R.layout.demands_list_item, null, false);
                View touchHelperItem = demandItemView.findViewById(R.id.touch_helper_item);
                TextView tvTitle = (TextView) demandItemView
                        .findViewById(R.id.tv_demands_list_title);
                TextView tvAddress = (TextView) demandItemView
                        .findViewById(R.id.tv_demands_list_adress);
                TextView tvPrice = (TextView) demandItemView
                        .findViewById(R.id.tv_demands_list_price);
                TextView tvIndustry = (TextView) demandItemView.findViewById(R.id.tv_industry);
                String tmpAddress = demand.province + " " + demand.city;
                tvAddress.setText(tmpAddress);
                tvTitle.setText(demand.title);
                String price = "";
                // Only that exact literal is shown unchanged; any other price gets a yuan sign,
                // e.g. 500 becomes ¥500.
                if ("面议".equals(demand.price)) {
                    price = demand.price;
                } else {
                    price = "¥" + demand.price;
                }
                tvPrice.setText(price);
                tvIndustry.setText(demand.industry);

                touchHelperItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDemandDetail(demand);
                    }
                });
                guessList.addView(demandItemView);
            }
        }
    }

    // 政策
    private void onPolicyResponse(BaseResponse response) {
        ChangePolicyResponse policyResponse = (ChangePolicyResponse) response;
        if (policyResponse == null || policyResponse.data == null || policyResponse.data.size() == 0) {
            onEmptyResponse();
        } else {
            emptyRounds = 0;
            ArrayList<PolicyInforChange> policyList = policyResponse.data;
            int size = policyList.size();
            if (size > 0) {
                guessList.removeAllViews();
            }
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (int iter = 0; iter < size; iter++) {
                final PolicyInforChange policy = policyList.get(iter);
                View policyListItem = inflater.inflate(R.layout.policy_list_item, null, false);
                View touchHelperItem = policyListItem.findViewById(R.id.touch_helper_item);
                TextView tvTitle = (TextView) policyListItem
                        .findViewById(R.id.tv_policy_list_title);
                TextView tvAgencyName = (TextView) policyListItem
                        .findViewById(R.id.tv_policy_list_agency_name);
                tvTitle.setText(policy.title);
                tvAgencyName.setText(policy.source);
                // setCompoundDrawables draws with the drawable's current bounds, so they are first
                // set to its minimum size; without this the icon would draw at zero size.
                Drawable drawable_tvTitle = getResources().getDrawable(R.drawable.ic_policy_icon);
                drawable_tvTitle.setBounds(0, 0, drawable_tvTitle.getMinimumWidth(),
                        drawable_tvTitle.getMinimumHeight());
                tvTitle.setCompoundDrawables(drawable_tvTitle, null, null, null);
                // The padding between icon and title is in pixels.
                tvTitle.setCompoundDrawablePadding(10);

                touchHelperItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPolicyDetail(policy);
                    }
                });
                guessList.addView(policyListItem);
            }
        }
    }

    /**
     * Renders provider items. A null entry in the data still adds an item view, but with nothing
     * bound and no click listener.
     */
    private void onProviderResponse(BaseResponse response) {
        ChangeProviderResponse resultServiceResponse = (ChangeProviderResponse) response;
        if (resultServiceResponse == null || resultServiceResponse.data == null || resultServiceResponse.data.size() == 0) {
            onEmptyResponse();
        } else {
            emptyRounds = 0;
            ArrayList<ProviderInfo> providerList = resultServiceResponse.data;
            int size = providerList.size();
            if (size > 0) {
                guessList.removeAllViews();
            }
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (int iter = 0; iter < size; iter++) {
                final ProviderInfo provider = providerList.get(iter);
                View serviceListItemView = inflater.inflate(
                        R.layout.technology_services_item_layout, null, false);
                // The click goes on the inner ll_item view; the other renderers use
                // touch_helper_item.
                View serviceItemView = serviceListItemView.findViewById(R.id.ll_item);
                ImageView ivServiceImg = (ImageView) serviceListItemView
                        .findViewById(R.id.iv_tec_service_img);
                TextView tvCompanyName = (TextView) serviceListItemView
                        .findViewById(R.id.tv_tec_company_name);
                TextView tvServiceType = (TextView) serviceListItemView
                        .findViewById(R.id.tv_tec_service_type);
                if (provider != null) {
                    ImageLoader.getInstance().loadImage(provider.facePhoto, ivServiceImg);
                    tvCompanyName.setText(provider.companyName);
                    tvServiceType.setText(provider.serviceRecom);

                    serviceItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openServiceCompany(provider);
                        }
                    });
                }
                guessList.addView(serviceListItemView);
            }
        }

    }

    /**
     * Creates the empty-state view once and adds it as a child of guessList, so guessList must
     * already be assigned.
     */
    private void initEmptyView() {
        // 设置空状态
        emptyView = (getActivity()).getLayoutInflater().inflate(R.layout.pull_to_refresh_empty,
                null, false);
        RelativeLayout rlNoData = (RelativeLayout) emptyView.findViewById(R.id.rl_no_data);
        // The cast requires rl_no_data's parent in the layout to be a LinearLayout, otherwise it
        // throws ClassCastException.
        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) rlNoData.getLayoutParams();
        int screenHeight = DisplayUtils.getScreenHeight(getContext());
        // Pushes the placeholder down a sixth of the screen; e.g. a 1920 px tall screen gives a
        // 320 px top margin.
        int topMargin = screenHeight / 6;
        lParams.setMargins(0, topMargin, 0, 0);
        rlNoData.setLayoutParams(lParams);
        emptyButton = (ImageButton) emptyView.findViewById(R.id.imageButton1);
        emptyText = (TextView) emptyView.findViewById(R.id.no_data);
        // Hidden until onEmptyResponse or showEmptyMessage reveals it.
        emptyView.setVisibility(View.GONE);
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until the request's onComplete re-enables it, so repeated taps do
                // not stack requests.
                emptyButton.setClickable(false);
                requestCollects();
            }
        });

        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        guessList.addView(emptyView, param);
    }

    /**
     * messageHandler replaces typeCounts wholesale, so the adapter must be given the new map each
     * time.
     */
    private void notifyTypeAdapter() {
        typeAdapter.setCountMap(typeCounts);
    }

    /**
     * Called from onTypeClicked, where the class is never null because unknown positions return
     * first.
     */
    private void openActivity(Class<? extends BaseActivity> clazz) {
        Intent intent = new Intent(getContext(), clazz);
        startActivity(intent);
    }


    /**
     * type 1 and the "com.fentavik.content" extra tell the detail screen this is a demand.
     */
    private void openDemandDetail(DemandInfo model) {
        if (model == null)
            return;

        Intent intent = new Intent(getContext(), ResultsAndDemandsDetailActivity.class);
        // The numeric id is sent as a string extra.
        intent.putExtra("id", "" + model.id);
        intent.putExtra("type", 1);
        intent.putExtra("com.fentavik.content", model);
        startActivity(intent);
    }

    // 訪問展会詳情
    private void openFairDetail(FairAbsInfoNew fain) {
        if (fain == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getContext(), FairDetailActivity.class);
        // The fair id is passed as text, while the status stays an int.
        intent.putExtra("com.fentavik.fairId", "" + fain.eId);
        intent.putExtra("com.fentavik.title", fain.eName);
        intent.putExtra("com.fentavik.status", fain.eStatus);
        startActivity(intent);
    }

    // 政策收藏—政策详情
    private void openPolicyDetail(PolicyInforChange pic) {
        if (pic == null) {
            return;
        }
        // The detail screen receives a PolicyInfor, so only these five fields are copied over from
        // the list item.
        PolicyInfor model = new PolicyInfor();
        model.id = pic.id;
        model.pics = pic.pics;
        model.source = pic.source;
        model.time = pic.time;
        model.title = pic.title;

        Intent intent = new Intent();
        intent.putExtra("id", pic.id);
        // Here type is the string "policy", unlike the int type extra used for demands.
        intent.putExtra("type", "policy");
        intent.putExtra("com.fentavik.content", model);
        intent.setClass(getContext(), InformationDetailActivity.class);
        startActivity(intent);
    }

    /**
     * Looks the target activity up by class name at run time. If that class cannot be loaded or
     * starting it fails, the exception is printed and the click opens nothing.
     */
    private void openServiceCompany(ProviderInfo provider) {
        try {
            Intent intent = new Intent();
            Class<?> clazz = Class.forName("com.fentavik.activity.TecServiceCompanyActivity");
            intent.setClass(getActivity(), clazz);
            intent.putExtra("com.fentavik.int", provider.id);
            intent.putExtra("serviceRecom", provider.serviceRecom);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openLogin() {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        // Request code 1 is the one that onActivityResult checks to reload counts after a
        // successful login.
        startActivityForResult(intent, 1);
    }

    public class DeleteBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The three actions map to three reloads: local counts, the next remote batch, or the
            // category labels.
            if (action.equals("action.refresh.collect")) {
                loadLocalCollects();
            } else if (action.equals("action.refresh.collect_change")) {
                requestCollects();
            } else if (action.equals("action.refresh.collect.type")) {
                typeAdapter.setItems(getTypeNames());
            }
        }
    }

    private void requestCollects() {
        // Advancing first means each call, including pull-to-refresh and the change button,
        // requests the next category rather than repeating the last one.
        advanceTypeStep();
        // No request parameters are sent; the protocol gets an empty map.
        HashMap<String, String> params = new HashMap<String, String>();
        final SignedPostProtocol protocol = new SignedPostProtocol();
        switch (typeStep) {
            case 4:
                protocol.setUrl(ApiConfig.getInstance().changeProviderUrl);
                protocol.setResponseClass(ChangeProviderResponse.class);
                break;
            case 3:
                protocol.setUrl(ApiConfig.getInstance().changeDemandUrl);
                protocol.setResponseClass(ChangeDemandResponse.class);
                break;
            case 2:
                protocol.setUrl(ApiConfig.getInstance().changePolicyUrl);
                protocol.setResponseClass(ChangePolicyResponse.class);
                break;
            case 1:
                protocol.setUrl(ApiConfig.getInstance().changeActionUrl);
                protocol.setResponseClass(ChangeActionResponse.class);
                break;
            default:
                break;
        }
        protocol.setParams(params);
        // Captured so the callback can restore the step this request was built for. Example: a
        // request sent at step 1 followed by another at step 2 leaves typeStep at 2; when the
        // first completes, typeStep goes back to 1 and its response is handled as an activity
        // list.
        final int requestStep = typeStep;
        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int taskState, KyException error, Bundle data) {
                // Runs for success and failure alike: the progress dialog is dismissed and the
                // pull-to-refresh spinner stops.
                dismissProgress();
                // 取消刷新
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // Task state 1 is treated as success; any other state passes through handleError
                // and shows the error text in the empty view.
                if (taskState == 1) {
                    typeStep = requestStep;
                    dispatchResponse(protocol.getResponse());
                } else {
                    handleError(taskState, error);
                    showEmptyMessage(error.getMessage());
                }
                // Re-enables the retry button that the empty view's click handler disabled.
                emptyButton.setClickable(true);
            }
        });
        addThread(thread);
        startTask(thread);
    }

    /**
     * The icon is chosen when the message is shown: one for no network, another for no data.
     */
    public void showEmptyMessage(String message) {
        emptyView.setVisibility(View.VISIBLE);
        emptyText.setText(message);
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            emptyButton.setImageResource(R.drawable.ic_no_service);
        } else {
            emptyButton.setImageResource(R.drawable.ic_no_data);
        }
    }

    /**
     * Ignores double taps and sends signed-out users to login. It then maps positions 0 to 5 onto
     * the six list screens; any other position opens nothing.
     */
    public void onTypeClicked(int position) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (!UserSession.hasLoginInfo()) {
            openLogin();
            return;
        }
        Class<? extends BaseActivity> c = null;
        switch (position) {
            default:
                return;
            case 0:
                c = CollectResultsListActivity.class;
                break;
            case 1:
                c = CollectExpertsListActivity.class;
                break;
            case 2:
                c = CollectCollegesListActivity.class;
                break;
            case 3:
                c = CollectDemandsListActivity.class;
                break;
            case 4:
                c = CollectActionsListActivity.class;
                break;
            case 5:
                c = CollectPolicysListActivity.class;
                break;
        }
        openActivity(c);
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.collect_fragment, container, false);
        deleteReceiver = new DeleteBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refresh.collect");
        filter.addAction("action.refresh.collect_change");
        filter.addAction("action.refresh.collect.type");
        // Registered with a broadcast permission, so only senders holding that permission reach
        // the receiver; onDestroy unregisters it.
        getActivity().registerReceiver(deleteReceiver, filter,
                "com.fentavik.permission.RECEIVE_MSG", null);
    }

    @Override
    protected void initData() {
        // Must be set before the adapter is built and before any local load result is handled,
        // since messageHandler indexes into it.
        typeNames = getTypeNames();
        typeGrid = (GridView) rootView.findViewById(R.id.gv_collect_type);
        typeGrid.setNumColumns(2);

        typeAdapter = new CollectTypeAdapter(getActivity(), typeNames);
        typeGrid.setAdapter(typeAdapter);
        typeAdapter.setClickListener(new CollectTypeAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                onTypeClicked(position);
            }
        });

        // The change button fetches the next category's batch; double taps are ignored.
        headChangeView = (TextView) rootView.findViewById(R.id.tv_collect_head_change);
        headChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                requestCollects();
            }
        });
        // SwipeRefreshLayout 设置
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.wrl_collect_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setDistanceToTriggerSync(100);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        // Values are in pixels; the spinner starts scaled and travels from 100 to 200.
        refreshLayout.setProgressViewOffset(true, 100, 200);
        // guess list
        guessList = (LinearLayout) rootView.findViewById(R.id.ll_collect_guess_list);
        // Must follow the guessList lookup, because initEmptyView adds its view into guessList.
        initEmptyView();
    }

    @Override
    protected void loadData() {
        // Starts both loads: local counts for the grid, and the first remote batch, which is step
        // 1 when typeStep starts at 0.
        loadLocalCollects();
        requestCollects();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login result with request code 1 reloads the counts for the newly
        // signed-in user.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:// 登录
                    if (resultCode == Activity.RESULT_OK) {
                        loadLocalCollects();
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        getActivity().unregisterReceiver(deleteReceiver);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh fetches the next category rather than reloading the same one; onComplete
        // stops the spinner.
        requestCollects();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads counts on every resume, so the grid matches the database each time the fragment
        // comes back into view.
        loadLocalCollects();

    }
}
