/*
 * Shows one part of a college's detail, chosen by the type argument: type 0 renders a static
 * introduction from a serialized detail object, and any other type shows a refreshable list.
 * initView reads the arguments, and initData uses the chosen mode to show either the introduction
 * scroll view with its header or the list container. loadData starts a list refresh only in list
 * mode, and the list's adapter receives the college id, type and record id and sets up the
 * recycler view itself.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.adapter.ResourceListAdapter;
import com.fentavik.protocol.data.CollegeDetailResponse;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

public class CollegeDetailFragment extends LazyBaseFragment {
    /**
     * 0 selects introduction mode; every other value selects list mode and is also passed to the
     * adapter.
     */
    private int collegeType;
    private String collegeId;
    private int recordId = -1;
    private MyRefreshRecyclerView recyclerView;
    private View recycleLayout;
    private TextView scaleView;
    private TextView timeView;
    private TextView areasView;
    private TextView introView;
    private CollegeDetailResponse.CollegeDetailInfor detailInfo;

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.college_detail_fragment, container, false);
        // Type 0 needs the "com.fentavik.object" extra. Other types need "id" and "ID". A missing
        // "ID" reads as 0, not -1.
        collegeType = getArguments().getInt("type");
        if (collegeType == 0) {
            detailInfo = (CollegeDetailResponse.CollegeDetailInfor) getArguments()
                    .getSerializable("com.fentavik.object");
        } else {
            collegeId = getArguments().getString("id");
            recordId = getArguments().getInt("ID");
        }

    }

    @Override
    protected void initData() {
        boolean isIntroduction = false;
        if (collegeType == 0)
            isIntroduction = true;
        final ScrollView introLayout = (ScrollView) rootView.findViewById(R.id.sv_college_detail_introduction);
        recycleLayout = rootView.findViewById(R.id.il_college_detail_recycle);
        scaleView = (TextView) rootView.findViewById(R.id.tv_scale);
        timeView = (TextView) rootView.findViewById(R.id.tv_time);
        areasView = (TextView) rootView.findViewById(R.id.tv_areas);
        introView = (TextView) rootView.findViewById(R.id.tv_college_detail_introduction);
        if (isIntroduction) {
            recycleLayout.setVisibility(View.GONE);
            introLayout.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_introduction_top).setVisibility(View.VISIBLE);
            // With no detail object, the introduction stays visible but keeps the layout's default
            // texts.
            if (detailInfo != null) {
                // The scale is shown with its suffix even when zero; blank text fields fall back
                // to empty strings.
                scaleView.setText(detailInfo.scale + "人");
                if (!TextUtils.isEmpty(detailInfo.createtime))
                    timeView.setText(detailInfo.createtime);
                else
                    timeView.setText("");
                if (!TextUtils.isEmpty(detailInfo.emphasis))
                    areasView.setText(detailInfo.emphasis);
                else
                    areasView.setText("");
                introView.setText(TextUtils.isEmpty(detailInfo.descript) ? "" : detailInfo.descript);
                introView.setTextColor(getResources().getColor(R.color.domain_word_color));
            }
        } else {
            recycleLayout.setVisibility(View.VISIBLE);
            introLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_introduction_top).setVisibility(View.GONE);

            recyclerView = (MyRefreshRecyclerView) rootView.findViewById(R.id.rv_com_recyclerview);
            AnimRFLinearLayoutManager manager = new AnimRFLinearLayoutManager(getContext());
            recyclerView.setLayoutManager(manager);
            // The adapter's own initRecyclerView attaches it to the view; the fragment keeps no
            // reference to it.
            ResourceListAdapter adapter = new ResourceListAdapter(getContext(), collegeId, collegeType, recordId);
            adapter.initRecyclerView(recyclerView);
        }
    }

    @Override
    protected void loadData() {
        // recyclerView is assigned only in list mode, so this check keeps type 0 from
        // dereferencing a null field.
        if (collegeType != 0)
            recyclerView.setRefresh(true);
    }
}
