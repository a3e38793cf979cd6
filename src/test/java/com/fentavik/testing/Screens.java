package com.fentavik.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fentavik.R;
import com.sch.rfview.AnimRFRecyclerView;
import com.sch.rfview.MyRefreshRecyclerView;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * What the hall, action and live screen tests share: rows of the app's refreshing lists
 * (R.id.rv_com_recyclerview) as a user sees them, and waiting for the screens' own plain threads
 * (the local collect database is used from those).
 */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper until done holds (at most 10 s). */
    public static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Does action, then runs the main looper until the plain threads it started (and those their results start) have ended. */
    public static void andWait(Runnable action) throws Exception {
        final Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        action.run();
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(t) && t.isAlive() && !t.isDaemon()) {
                    return false;
                }
            }
            // A thread that ended may have posted a result that starts another one.
            shadowOf(Looper.getMainLooper()).idle();
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(t) && t.isAlive() && !t.isDaemon()) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * Taps v so that the app's double-tap guard (ClickUtil) sees a new tap: the guard keeps the time
     * of the last tap across tests, while each test starts the clock anew.
     */
    public static void tap(View v) {
        TestApp.resetClickGuard();
        v.performClick();
    }

    /** The list under root. */
    public static AnimRFRecyclerView list(View root) {
        return ((MyRefreshRecyclerView) root.findViewById(R.id.rv_com_recyclerview)).getAnimRFRecyclerView();
    }

    /** The laid-out view of the adapter's row at position (after the list's header rows). */
    public static View row(View root, int position) {
        AnimRFRecyclerView list = list(root);
        list.scrollToPosition(list.getHeaderViewSize() + position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(list.getHeaderViewSize() + position);
        if (holder == null) {
            throw new AssertionError("no row " + position + " in a list of "
                    + (list.getAdapter().getItemCount() - list.getHeaderViewSize() - 1) + " rows");
        }
        return holder.itemView;
    }
}
