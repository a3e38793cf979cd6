/*
 * Robolectric tests for SearchActivity started as the title bar starts it: each test types into
 * the search box and fires the keyboard's search action, then reads the request the server saw and
 * the views shown. setUp focuses the box and sets it as the shadow's current focus before any
 * submit. submit settles requests, then idles the main looper 100 ms so the results pager lays
 * out. The last test holds the server reply until the activity is destroyed.
 */
package com.fentavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fentavik.R;
import com.fentavik.testing.Screens;
import com.fentavik.testing.TestApp;
import com.ky.syntask.request.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private LocalServer server;
    /**
     * Kept so a test can take the activity through pause, stop and destroy.
     */
    private ActivityController<SearchActivity> controller;
    private SearchActivity search;
    private EditText box;

    @Before
    public void setUp() throws Exception {
        TestApp.signOut();
        server = new LocalServer().start();
        // as the title bar's search starts it
        Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), SearchActivity.class);
        controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        search = controller.get();
        TestApp.settle();
        box = search.findViewById(R.id.etSearch);
        box.requestFocus();
        // Robolectric answers getCurrentFocus() from its shadow, which the focus change does not set
        shadowOf(search).setCurrentFocus(box);
    }

    @After
    public void tearDown() throws Exception {
        TestApp.signOut();
        server.shutdown();
    }

    private void submit(String text) {
        box.setText(text);
        // Runs the same handler the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void searchShowsResultsOfTheShownType() {
        server.answer(ApiConfig.getInstance().searchUrl,
                "[{\"id\":11,\"title\":\"Solar glass coating\",\"industry\":\"New energy\"}]");

        submit("  solar ");

        Map<String, String> form = server.lastForm(ApiConfig.getInstance().searchUrl);
        // The keyword is trimmed before sending: "  solar " goes out as "solar", with the default
        // type tec.
        assertEquals("solar", form.get("keyword"));
        assertEquals("tec", form.get("searchType"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search_type).getVisibility());
        assertTrue(TestApp.texts(search.findViewById(R.id.vp_search_viewpager)).contains("Solar glass coating\n"));
    }

    @Test
    public void anotherTypeSearchesOnceWhenShown() {
        submit("solar");
        // Type index 4 searches as expert.
        search.selectType(4);
        TestApp.settle();
        assertEquals("expert", server.lastForm(ApiConfig.getInstance().searchUrl).get("searchType"));
        int count = server.calls().size();

        search.selectType(0);
        search.selectType(4);
        TestApp.settle();

        // Switching to 0 and back to 4 sends nothing more: the call count stays the same.
        assertEquals(count, server.calls().size());
    }

    @Test
    public void emptyKeywordOnlyAsks() {
        int count = server.calls().size();

        submit("   ");

        // A blank keyword shows the prompt toast, sends no request and leaves the pre-search image
        // showing.
        assertEquals(search.getString(R.string.please_input_search_content), ShadowToast.getTextOfLatestToast());
        assertEquals(count, server.calls().size());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search_pre_img).getVisibility());
    }

    @Test
    public void closeLeavesTheSearch() {
        Screens.tap(search.findViewById(R.id.cancel));
        assertTrue(search.isFinishing());
    }

    /** A search reply that comes after the user has left the search is dropped without a crash. */
    @Test
    public void replyAfterLeavingTheSearchIsDropped() {
        String url = ApiConfig.getInstance().searchUrl;
        server.answer(url, "[{\"id\":11,\"title\":\"Solar glass coating\"}]");
        // hold keeps the reply back until release, so it can arrive after the activity is gone.
        server.hold(url);
        box.setText("solar");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Idling sends the request without waiting for its reply.
        shadowOf(Looper.getMainLooper()).idle();

        Screens.tap(search.findViewById(R.id.cancel));
        controller.pause().stop().destroy();
        server.release(url);
        TestApp.settle();

        // The request still carried the keyword; the test passes as long as the late reply causes
        // no crash.
        assertEquals("solar", server.lastForm(url).get("keyword"));
    }
}
