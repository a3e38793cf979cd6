/*
 * Shows a paged list of appraisal entries fetched from the appraisal list URL and lets the user
 * pick one of three responses for each entry. The base adapter drives loading: it asks this class
 * for the response class, the URL, the page key and extra parameters, then passes each response to
 * onRefreshData, whose list feeds onBindViewHolder. The three action views in every row carry
 * their row position as a tag and share this adapter as click listener. onClick maps the clicked
 * view to a type from 1 to 3 and opens a confirmation dialog, and only a confirmation forwards the
 * entry id and type to the registered AppraiseListener.
 */
package com.fentavik.adapter2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;
import com.fentavik.R;
import com.fentavik.callback.ResultCallback;
import com.fentavik.dialog.PromptDialog;
import com.fentavik.protocol.data.AppraiselistResponse;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class AppraiseListAdapter extends MyRefreshRecyclerBaseAdapter implements
        View.OnClickListener {

    private LayoutInflater inflater;
    private Context context;
    /**
     * One dialog at a time; the dismiss listener clears this field, so the next tap builds a new
     * instance instead of reusing a dismissed one.
     */
    private PromptDialog dialog;
    /**
     * May stay null, in which case confirmed choices are silently dropped.
     */
    private AppraiseListener listener;

    public AppraiseListAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Reuses the dialog only while the field is still set, but always resets its texts and
     * listeners so the captured info and type belong to the latest tap.
     */
    private void showAppraiseDialog(final int type,
                                    final AppraiselistResponse.AppraiseInfo info) {
        if (dialog == null) {
            dialog = new PromptDialog(context);
        }
        dialog.setTitleText(context.getResources().getString(R.string.make_sure_comment));
        dialog.setLeftText(context.getResources().getString(R.string.common_cancel));
        dialog.setRightText(context.getResources().getString(R.string.common_confirm));
        dialog.setRightTextColor(context.getResources().getColor(R.color.blue));
        dialog.setListener(new ResultCallback() {

            @Override
            public void onResult(Bundle msgbundle) {
                if (listener != null) {
                    // Both values are sent as strings, e.g. id 42 with type 2 becomes ("42", "2").
                    listener.onAppraise(info.id + "", type + "");
                }
            }

            @Override
            public void cancel() {
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The qualified this is needed because the callback parameter named dialog shadows
                // the field; clearing the field makes the next showAppraiseDialog create a fresh
                // dialog.
                AppraiseListAdapter.this.dialog = null;
            }
        });
        dialog.show();
    }

    public void setAppraiseListener(AppraiseListener listener) {
        this.listener = listener;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse response,
                                                       int pageIndex) {
        // A null response or a null data list yields null, and handling that case is left to the
        // base adapter.
        AppraiselistResponse appraiselistResponse = (AppraiselistResponse) response;
        if (appraiselistResponse != null) {
            if (appraiselistResponse.data != null) {
                return appraiselistResponse.data; // 返回的数据数组
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AppraiseViewHolder realholder = (AppraiseViewHolder) holder;

        // Rows come from the base class's mDataList; a null row returns early and leaves the
        // holder's previous content in place.
        AppraiselistResponse.AppraiseInfo info = (AppraiselistResponse.AppraiseInfo) mDataList.get(position);
        if (info == null)
            return;

        // Missing values are reset to empty text so a recycled holder never keeps another row's
        // text.
        if (!TextUtils.isEmpty(info.source)) {
            realholder.sourceText.setText(info.source);
        } else {
            realholder.sourceText.setText("");
        }

        if (!TextUtils.isEmpty(info.time)) {
            realholder.timeText.setText(info.time);
        } else {
            realholder.timeText.setText("");
        }

        if (!TextUtils.isEmpty(info.showName)) {
            realholder.showNameText.setText(info.showName);
        } else {
            realholder.showNameText.setText("");
        }

        if (!TextUtils.isEmpty(info.title)) {
            realholder.titleText.setText(info.title);
        } else {
            realholder.titleText.setText("");
        }

        // All three action views share this adapter's onClick, which tells them apart by view id
        // and finds the row through the position tag set below.
        realholder.considerView.setOnClickListener(this);
        realholder.keepContactView.setOnClickListener(this);
        realholder.notMatchView.setOnClickListener(this);

        realholder.considerView.setTag(position);
        realholder.keepContactView.setTag(position);
        realholder.notMatchView.setTag(position);
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer stored at bind time; it is unboxed to index mDataList.
        Integer tag = (Integer) v.getTag();
        int type;
        final AppraiselistResponse.AppraiseInfo info = (AppraiselistResponse.AppraiseInfo) mDataList.get(tag);
        // Consider cooperation gives type 1, keep contact 2 and not match 3; any other view id
        // returns without showing a dialog.
        switch (v.getId()) {
            case R.id.tv_appraise_list_item_consider_cooperation:
                type = 1;
                break;
            case R.id.tv_appraise_list_item_keep_contact:
                type = 2;
                break;
            case R.id.tv_appraise_list_item_not_match:
                type = 3;
                break;
            default:
                return;
        }
        showAppraiseDialog(type, info);
    }

    public interface AppraiseListener {
        public void onAppraise(String id, String type);
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return AppraiselistResponse.class;
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().appraiseListUrl;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.appraise_list_item, parent, false);
        RecyclerView.ViewHolder holder = new AppraiseViewHolder(view);
        return holder;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> requestMap, int pageIndex) {
        // Only the page size, fixed at 10, is put here; the page number is not, and
        // onGetPageParameterKey names the key meant for it.
        requestMap.put("pageSize", "10");
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    /**
     * Caches the seven row views once per inflated item so binding needs no further findViewById
     * calls.
     */
    private class AppraiseViewHolder extends RecyclerView.ViewHolder {
        private TextView sourceText;
        private TextView timeText;
        private TextView showNameText;
        private TextView titleText;
        private TextView considerView;
        private TextView keepContactView;
        private TextView notMatchView;

        public AppraiseViewHolder(View itemView) {
            super(itemView);

            sourceText = (TextView) itemView
                    .findViewById(R.id.tv_appraise_list_item_source);
            timeText = (TextView) itemView
                    .findViewById(R.id.tv_appraise_list_item_time);
            showNameText = (TextView) itemView
                    .findViewById(R.id.tv_appraise_list_item_showname);
            titleText = (TextView) itemView
                    .findViewById(R.id.tv_appraise_list_item_title);
            considerView = (TextView) itemView
                    .findViewById(R.id.tv_appraise_list_item_consider_cooperation);
            keepContactView = (TextView) itemView
                    .findViewById(R.id.tv_appraise_list_item_keep_contact);
            notMatchView = (TextView) itemView
                    .findViewById(R.id.tv_appraise_list_item_not_match);
        }
    }
}
