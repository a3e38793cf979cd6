// Stand-in for com.sch.rfview.manager.AnimRFLinearLayoutManager (the refreshing-list library, not
// served): the vertical LinearLayoutManager used with AnimRFRecyclerView.
package com.sch.rfview.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class AnimRFLinearLayoutManager extends LinearLayoutManager {

    public AnimRFLinearLayoutManager(Context context) {
        super(context);
    }
}
