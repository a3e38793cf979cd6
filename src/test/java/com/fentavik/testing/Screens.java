package com.fentavik.testing;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.view.citypicker.ScrollerNumberPicker;
import com.imnjh.imagepicker.activity.PhotoPickerActivity;
import com.sch.rfview.AnimRFRecyclerView;
import com.sch.rfview.MyRefreshRecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * What the screen tests share: taps as a user makes them, rows of the app's refreshing lists
 * (R.id.rv_com_recyclerview) as a user sees them, and waiting for a condition.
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

    /**
     * Taps v as a user does: it fails when v is not shown or has no width or height in its window's
     * last layout (a view a user can't see can't be tapped). It forgets the time of the last tap that
     * the app's double-tap guard (ClickUtil) keeps across tests, so that the tap counts.
     */
    public static void tap(View v) {
        layOut(v);
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) {
            String name = v.getId() == View.NO_ID ? v.getClass().getSimpleName()
                    : v.getResources().getResourceEntryName(v.getId());
            throw new AssertionError(name + " can't be tapped: shown " + v.isShown() + ", "
                    + v.getWidth() + "x" + v.getHeight() + " px");
        }
        TestApp.resetClickGuard();
        v.performClick();
    }

    /** Runs what is posted (a new window's first frame among it), then lays out the window that holds v at its size. */
    private static void layOut(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = v.getRootView();
        if (root.getWidth() > 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getWidth(), root.getHeight());
        }
    }

    /** The activity that a screen started last (null if none). */
    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The list under root (R.id.rv_com_recyclerview), or root itself when it is a refreshing list. */
    public static AnimRFRecyclerView list(View root) {
        View list = root instanceof MyRefreshRecyclerView ? root : root.findViewById(R.id.rv_com_recyclerview);
        return ((MyRefreshRecyclerView) list).getAnimRFRecyclerView();
    }

    /** Rows the list under root holds (its header rows and footer left out). */
    public static int itemCount(View root) {
        AnimRFRecyclerView list = list(root);
        return list.getAdapter().getItemCount() - list.getHeaderViewSize() - 1;
    }

    /** The view of the adapter's row at position (after the list's header rows), scrolled into its window. */
    public static View row(View root, int position) {
        AnimRFRecyclerView list = list(root);
        list.scrollToPosition(list.getHeaderViewSize() + position);
        layOut(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(list.getHeaderViewSize() + position);
        if (holder == null) {
            throw new AssertionError("no row " + position + " in a list of " + itemCount(root) + " rows");
        }
        return holder.itemView;
    }

    /** The first view under root that shows text. */
    public static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** The text of the TextView id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Types text into the field id, as a user fills it in. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the right button of the prompt dialog shown last, and waits for what it starts. */
    public static void confirmPrompt() {
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_prompt_right));
        TestApp.settle();
    }

    /** Answers the image picker that host has just started with one picked photo. */
    public static void pickPhoto(Activity host) throws IOException {
        pickPhoto(host, new byte[]{1, 2, 3});
    }

    /** The same, for a photo file holding content. */
    public static void pickPhoto(Activity host, byte[] content) throws IOException {
        File photo = new File(host.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(content);
        }
        Intent pick = next(host);
        PhotoPickerActivity.setPickedPaths(Collections.singletonList(photo.getPath()));
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        shadowOf(host).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        PhotoPickerActivity.setPickedPaths(null);
    }

    /** Taps row index of a wheel column and lets it settle, as a finger does. */
    public static void pickWheel(ScrollerNumberPicker column, int index) {
        column.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        column.layout(0, 0, 540, column.getMeasuredHeight());
        int rowHeight = column.getMeasuredHeight() / 5;
        float y = column.getMeasuredHeight() / 2f + (index - column.getSelected()) * rowHeight;
        column.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 270, y, 0));
        column.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 270, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        column.computeScroll();
        column.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs call on a thread of its own, as a WebView runs page script's bridge calls, and fails on
     * what it throws.
     */
    public static void onBridgeThread(Runnable call) throws InterruptedException {
        Thread bridge = new Thread(call);
        final Throwable[] failure = new Throwable[1];
        bridge.setUncaughtExceptionHandler((t, e) -> failure[0] = e);
        bridge.start();
        bridge.join();
        assertNull(failure[0]);
    }
}
