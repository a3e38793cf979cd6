package com.fentavik.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.fentavik.R;
import com.netease.nim.uikit.business.session.activity.SessionActivity;
import com.sch.rfview.MyRefreshRecyclerView;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.database.dao.CollectDao;
import app.database.entity.CollectRecord;
import localserver.LocalServer;

/**
 * What the resource detail tests share: taps past the app's double-tap guard, waiting for the
 * pages' own database threads, load-more on a list, and the local collect rows.
 */
public final class ResPages {

    private ResPages() {
    }

    /** Taps v as a user would (Screens.tap) and waits for what the tap starts. */
    public static void tap(View v) {
        Screens.tap(v);
        TestApp.settle();
    }

    /** Runs the main looper until done() holds (the pages post their database results from plain threads). */
    public static void waitUntil(Callable<Boolean> done) {
        try {
            Screens.waitUntil(done);
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        TestApp.settle();
    }

    /** Scrolls the list to its end and drags up, as a user asks for the next page. */
    public static void loadMore(MyRefreshRecyclerView list) {
        RecyclerView rv = list.getAnimRFRecyclerView();
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 200, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 200, 0));
        TestApp.settle();
    }

    /**
     * Taps an empty list's retry under root twice while the answer to url is held, so page 1 loads
     * twice; returns how many page-1 requests went out in all.
     */
    public static long retryTwice(LocalServer server, String url, View root, String answer) {
        View retry = root.findViewById(R.id.imageButton1);
        server.answer(url, answer);
        server.hold(url);
        Screens.tap(retry);
        Screens.tap(retry);
        server.release(url);
        TestApp.settle();
        return server.calls(url).stream().filter(call -> "1".equals(call.form.get("pageIndex"))).count();
    }

    /** The local collect rows of one kind for one user and item. */
    public static List<CollectRecord> collectRows(Activity a, int type, String userId, String typeId) {
        return new CollectDao(a).query(null, "type=? and userId=? and typeId=?",
                new String[]{"" + type, userId, typeId}, null, null, null, null);
    }

    /** The drawable resource an ImageView shows. */
    public static int imageOf(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** Checks that the page started last is a chat with account. */
    public static void chatOpens(Activity a, String account) {
        Intent chat = Screens.next(a);
        assertEquals(SessionActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(account, chat.getStringExtra(SessionActivity.EXTRA_ACCOUNT));
    }

    /**
     * Taps a page's collect icon to add its server favourite, then again to cancel it, checking the
     * ID each request sends and the icon each time. Returns the type the add request sent.
     */
    public static String toggleServerFavourite(LocalServer server, ImageView collect, String addUrl,
                                               String cancelUrl, String id) {
        tap(collect);
        Map<String, String> add = server.lastForm(addUrl);
        assertEquals(id, add.get("ID"));
        assertEquals(com.fentavik.R.drawable.collection_selected, imageOf(collect));

        tap(collect);
        assertEquals(id, server.lastForm(cancelUrl).get("ID"));
        assertEquals(com.fentavik.R.drawable.collection, imageOf(collect));
        return add.get("type");
    }

    /**
     * Taps a page's collect icon to write its local favourite row, then again to remove it, checking
     * the row and the icon each time. Returns the content the row held.
     */
    public static String toggleLocalFavourite(Activity a, ImageView collect, int type, String userId, String typeId) {
        tap(collect);
        waitUntil(() -> collectRows(a, type, userId, typeId).size() == 1);
        waitUntil(() -> imageOf(collect) == com.fentavik.R.drawable.collection_selected);
        String content = collectRows(a, type, userId, typeId).get(0).content;

        tap(collect);
        waitUntil(() -> collectRows(a, type, userId, typeId).isEmpty());
        waitUntil(() -> imageOf(collect) == com.fentavik.R.drawable.collection);
        return content;
    }
}
