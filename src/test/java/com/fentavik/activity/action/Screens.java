package com.fentavik.activity.action;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fentavik.testing.TestApp;
import com.sch.rfview.MyRefreshRecyclerView;

import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** What the fair and action screen tests share. */
public final class Screens {

    private Screens() {
    }

    /** The row view of the list's item at index (the refresh header comes first). */
    public static View row(MyRefreshRecyclerView list, int index) {
        RecyclerView rv = list.getAnimRFRecyclerView();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 5000);
        return rv.findViewHolderForAdapterPosition(index + 1).itemView;
    }

    /** Items the list holds (the refresh header and the footer left out). */
    public static int itemCount(MyRefreshRecyclerView list) {
        return list.getAnimRFRecyclerView().getAdapter().getItemCount() - 2;
    }

    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** ClickUtil keeps the last click time in statics that outlive a test; forget it and move the clock on. */
    public static void clearClickGuard() {
        TestApp.resetClickGuard();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }
}
