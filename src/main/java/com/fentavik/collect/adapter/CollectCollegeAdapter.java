/*
 * Lists the colleges the current user has collected, with a delete action on every row. The two
 * arrays from setSqlType and setSelectionArgs pair up by index, selecting rows whose type is "2"
 * and whose userId is the current user, and rows are typed as CollegeInfo. Tapping a row's detail
 * area opens CollegeDetailActivity with that record. Tapping delete only reports the row position
 * to the hosting context through CollectDeleteCallbackInterface, which decides what to remove.
 */
package com.fentavik.collect.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ky.keyiimageview.CircleImageView;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.CollegeDetailActivity;
import com.fentavik.viewholder.BaseViewHolder;
import com.fentavik.myInterface.CollectDeleteCallbackInterface;
import com.fentavik.protocol.data.mode.CollegeInfo;
import com.fentavik.view.recyclerview.RefreshRecyclerWithDeleteBaseAdapter;

public class CollectCollegeAdapter extends RefreshRecyclerWithDeleteBaseAdapter {

    private CollectDeleteCallbackInterface callback;
    private Context context;

    public CollectCollegeAdapter(Context context) {
        super(context, context.getString(R.string.no_data_tip));
        this.context = context;
        // The context must implement CollectDeleteCallbackInterface, or this cast throws
        // ClassCastException when the adapter is constructed.
        callback = (CollectDeleteCallbackInterface) context;
    }

    /**
     * Sends the whole CollegeInfo along with its collegeUserId and ID under separate keys, and
     * sets the "from" flag to true.
     */
    private void openCollegeDetail(final CollegeInfo info) {
        Intent intent = new Intent(context,
                CollegeDetailActivity.class);
        intent.putExtra("id", info.collegeUserId);
        intent.putExtra("com.fentavik.content", info);
        intent.putExtra("from", true);
        intent.putExtra("ID", info.ID);
        context.startActivity(intent);
    }

    @Override
    public Class<? extends BaseData> onGetResponseType() {
        return CollegeInfo.class;
    }

    @Override
    public String[] setSelectionArgs() {
        // Values match setSqlType by index: "2" for type and the current user id for userId.
        return new String[]{"2", UserSession.getUserId()};
    }

    @Override
    public String[] setSqlType() {
        return new String[]{"type", "userId"};
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.colleges_list_with_delete_item, parent, false);
        return new CollegeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A null row is skipped, leaving the recycled holder's old content.
        final CollegeInfo info = (CollegeInfo) mDataList.get(position);
        if (info == null)
            return;

        CollegeViewHolder vh = (CollegeViewHolder) holder;
        vh.detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCollegeDetail(info);
            }
        });
        ImageLoader.getInstance().loadFaceImage(info.facePhoto, vh.iconView);
        vh.nameText.setText(info.collegeName);
        vh.subjectText.setText(info.subject);
        vh.achievementNumText.setText(info.tecNum);
        // Appending to an empty string turns the counts into text; an int passed to setText would
        // be read as a resource id.
        vh.expertNumText.setText(info.expertNum + "");
        vh.testNumText.setText(info.labNum + "");
        vh.provinceText.setText(info.province);
        vh.cityText.setText(info.city);
        vh.deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Reports the position captured when this row was bound; the host decides what
                    // to delete.
                    callback.deleteCallback(position);
                }
            }
        });
    }

    /**
     * detailView and deleteView come from BaseViewHolder; this class adds the college-specific
     * views.
     */
    public class CollegeViewHolder extends BaseViewHolder {
        public CircleImageView iconView;
        public TextView nameText;
        public TextView subjectText;
        public TextView provinceText;
        public TextView cityText;
        public TextView achievementNumText;
        public TextView expertNumText;
        public TextView testNumText;

        public CollegeViewHolder(View view) {
            super(view);
            iconView = (CircleImageView) view.findViewById(R.id.iv_college_icon);
            nameText = (TextView) view.findViewById(R.id.tv_college_name);
            subjectText = (TextView) view.findViewById(R.id.tv_research_field);
            provinceText = (TextView) view.findViewById(R.id.tv_province);
            cityText = (TextView) view.findViewById(R.id.tv_city);
            achievementNumText = (TextView) view.findViewById(R.id.tv_achievement_num);
            expertNumText = (TextView) view.findViewById(R.id.tv_expert_num);
            testNumText = (TextView) view.findViewById(R.id.tv_test_num);
        }
    }
}
