/*
 * Fragment that shows one pull-to-refresh list of the user's own media items; the list kind comes
 * from the "type" argument and is passed to the adapter. The fragment is also the adapter's
 * edit-click listener. An edit opens the create screen with that item under request 2, and the
 * item it returns is handed to the adapter as a pending update before the list is redrawn.
 */
package com.velmetia.multivideo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fentavik.fragment.LazyBaseFragment;
import com.velmetia.multivideo.R;
import com.velmetia.multivideo.activity.CreateMultiVideoActivity;
import com.velmetia.multivideo.adapter.MyMultiVideoAdapter;
import com.velmetia.multivideo.task.data.mode.MultiVideoInfo;
import com.ky.syntask.utils.UserSession;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

public class MyCreateMultiVideoFragment extends LazyBaseFragment implements MyMultiVideoAdapter.OnAuditClickListener {
    private MyRefreshRecyclerView recyclerView;
    private MyMultiVideoAdapter adapter;
    /**
     * The default of 1 is replaced in initView by the argument value.
     */
    private int type = 1;

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.inc_recycleview, null, false);
        // getArguments must not be null; a bundle without "type" yields 0.
        type = getArguments().getInt("type");
    }

    @Override
    protected void initData() {
        recyclerView = (MyRefreshRecyclerView) rootView.findViewById(R.id.rv_recyclerview);
        AnimRFLinearLayoutManager layoutManager = new AnimRFLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MyMultiVideoAdapter(getActivity(), type, getString(R.string.multi_video_no_data_tip), this);
        adapter.initRecyclerView(recyclerView);
        adapter.setAuditClickListener(this);
    }

    @Override
    protected void loadData() {
        if (UserSession.hasLoginInfo()) {
            // Without a login session the list is not refreshed.
            recyclerView.setRefresh(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request 2, with an OK result and data present.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            MultiVideoInfo info = (MultiVideoInfo) data.getSerializableExtra("com.fentavik.object");
            if(info!=null) {
                adapter.setPendingUpdate(info);
                // Redraws through the inner recycler's adapter so the pending update shows.
                recyclerView.getAnimRFRecyclerView().getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void refreshList() {
        recyclerView.refresh();
    }

    /**
     * 编辑
     */
    @Override
    public void onAuditClick(int position) {
        // Does nothing until initData has created the adapter.
        if (adapter != null) {
            MultiVideoInfo info = adapter.getInfo(position);
            openEditor(info);
        }
    }

    private void openEditor(MultiVideoInfo info) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CreateMultiVideoActivity.class);
        intent.putExtra("com.fentavik.object", info);
        startActivityForResult(intent, 2);
    }

    /**
     * Can be called before initData has run, because of the null check; refreshList, by contrast,
     * needs recyclerView to exist.
     */
    public void refreshIfReady() {
        if (recyclerView != null) {
            recyclerView.refresh();
        }
    }
}
