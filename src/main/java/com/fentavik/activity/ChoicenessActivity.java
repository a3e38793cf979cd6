/*
 * Shows the choice list in a pull-to-refresh RecyclerView under a title bar, with the adapter
 * loading items in reverse. An adapter completion callback scrolls the list after each load, using
 * lastItemCount to hold the count from the previous load.
 */
package com.fentavik.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.R;
import com.fentavik.adapter.ChoicenessAdapter;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.sch.rfview.AnimRFRecyclerView;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

public class ChoicenessActivity extends SideTransitionBaseActivity {
    private String className = ChoicenessActivity.class.getSimpleName();
    private MyRefreshRecyclerView recyclerView;
    private ChoicenessAdapter adapter;
    /**
     * Item count after the previous load, used to work out the scroll position after the next one.
     */
    private int lastItemCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-zero title resource makes the parent build the title bar with a back button around
        // this layout.
        setContentViewWithTitleBar(R.string.choice, R.layout.choiceness_activity_layout, false, 0);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_com_recyclerview);
        final LinearLayoutManager layoutManager = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Items are separated by a 10 dp divider that follows the layout manager's orientation.
        recyclerView.addItemDecoration(new com.sch.rfview.decoration.DividerItemDecoration(this, layoutManager.getOrientation(), true, DisplayUtils.dpToPx(10.0F)));
        adapter = new ChoicenessAdapter(this);
        adapter.setInitViewCompleteCallback(new MyRefreshRecyclerBaseAdapter.InitViewCompleteCallback() {

            @Override
            public void complete(BaseResponse result, int action) {
                recyclerView.smoothScrollToPosition(adapter.getItemCount());
            }
        });
        recyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_ONLY_START);
        // A second callback is set here after the first, which scrolls to the end.
        adapter.setInitViewCompleteCallback(new MyRefreshRecyclerBaseAdapter.InitViewCompleteCallback() {

            @Override
            public void complete(BaseResponse result, int action) {
                // Action 1 with more than 2 items jumps to the end. Otherwise it scrolls by the
                // number of newly added items: 10 items before and 25 after gives position 15.
                if (action == 1 && adapter.getItemCount() > 2) {
                    recyclerView.scrollToPosition(adapter.getItemCount());
                } else {
                    recyclerView.scrollToPosition(adapter.getItemCount() - lastItemCount);
                }
                lastItemCount = adapter.getItemCount();
            }
        });
        // Reverse loading and the mode must be set before initRecyclerView binds the adapter to
        // the view.
        adapter.setReverseLoad(true);
        adapter.initRecyclerView(recyclerView);
        recyclerView.setRefresh(true);
    }

    @Override
    protected void onTitleBackClick() {
        // Delegates to the parent, which ends in onBackPressed and finishes the activity.
        super.onTitleBackClick();
    }
}
