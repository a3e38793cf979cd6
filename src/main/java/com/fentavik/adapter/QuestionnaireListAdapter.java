/*
 * Lists questionnaires of one type in a paged RecyclerView. The type is fixed in the constructor
 * and sent as the questiontype parameter, with a page size of 10, on each request to the
 * questionnaire list URL. It is also handed back with the row's ID when a row is tapped. Each row
 * shows the title, state and end time, with empty values shown as blank. Opening a questionnaire
 * is left to the OnQuestionnaireClickListener the owner registers; with none set, taps do nothing.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.request.ApiConfig;
import com.fentavik.R;
import com.fentavik.protocol.data.QuestionnaireListResponse;
import com.fentavik.protocol.data.mode.QuestionnaireInfo;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class QuestionnaireListAdapter extends MyRefreshRecyclerBaseAdapter {

    /**
     * Receives the adapter's fixed questionType together with the tapped item's ID.
     */
    public interface OnQuestionnaireClickListener {
        void onQuestionnaireClick(int questionType, int questionDataId);
    }

    private Context context;
    private OnQuestionnaireClickListener listener;
    private LayoutInflater layoutInflater;
    /**
     * Only the constructor sets this, so one adapter instance always requests and reports a single
     * type.
     */
    private int questionType = 0;

    private class QuestionnaireViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout itemLayout;
        public TextView title;
        public TextView state;
        public TextView endTime;
        public QuestionnaireViewHolder(View view) {
            super(view);
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
            title = (TextView) view.findViewById(R.id.tv_title);
            state = (TextView) view.findViewById(R.id.tv_state);
            endTime = (TextView) view.findViewById(R.id.tv_time);
        }
    }

    public QuestionnaireListAdapter(Context context, int type) {
        super(context, context.getString(R.string.no_data_tip));
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);
        questionType = type;
    }

    public void setOnQuestionnaireClickListener(OnQuestionnaireClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final QuestionnaireViewHolder questionnaireViewHolder = (QuestionnaireViewHolder) viewHolder;
        final QuestionnaireInfo info = (QuestionnaireInfo) mDataList.get(position);
        if (null != info) {
            // Each text field falls back to "" on empty input, so a recycled row never shows the
            // previous questionnaire's values.
            if (!TextUtils.isEmpty(info.title)) {
                questionnaireViewHolder.title.setText(info.title);
            } else {
                questionnaireViewHolder.title.setText("");
            }
            if (!TextUtils.isEmpty(info.state)) {
                questionnaireViewHolder.state.setText(info.state);
            } else {
                questionnaireViewHolder.state.setText("");
            }
            if (!TextUtils.isEmpty(info.endtime)) {
                questionnaireViewHolder.endTime.setText(info.endtime);
            } else {
                questionnaireViewHolder.endTime.setText("");
            }

            // A new click listener capturing this row's info is set on every bind. The listener
            // field itself is read at click time, so it can be registered after binding.
            questionnaireViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onQuestionnaireClick(questionType, info.ID);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view is inflated with a null parent, so the root's layout size attributes from the
        // XML are not applied.
        View view = layoutInflater.inflate(R.layout.questionnaire_list_item_layout, null, false);
        return new QuestionnaireViewHolder(view);
    }

    @Override
    public String onGetPageParameterKey() {
        return "pageIndex";
    }

    @Override
    public Class<? extends BaseResponse> onGetResponseType() {
        return QuestionnaireListResponse.class;
    }

    @Override
    public String onGetUrl() {
        return ApiConfig.getInstance().questionnaireListUrl;
    }

    @Override
    public ArrayList<? extends BaseData> onRefreshData(BaseResponse baseResponse, int pageIndex) {
        QuestionnaireListResponse response = (QuestionnaireListResponse) baseResponse;
        // Returns data as it is, null or empty included, whenever the response itself is not null.
        if (null != response) {
            return response.data;
        }
        return null;
    }

    @Override
    public void onSetRequestParams(HashMap<String, String> params, int pageIndex) {
        params.put("pageSize", "10");
        // questionType is turned into its decimal text, so 2 becomes "2".
        params.put("questiontype", questionType + "");
    }
}
