/*
 * Each test signs in as u1, then drives SettingActivity or FeedBackActivity. Logging out behind a
 * confirmation clears the session and opens login. Clearing the cache behind a confirmation
 * deletes a file written under the cache dir. Feedback posts its text along with the username.
 */
package com.fentavik.activity.setting;

import static com.fentavik.testing.Screens.confirmPrompt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.fentavik.R;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.testing.TestApp;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import localserver.LocalServer;
import com.fentavik.testing.Screens;

/**
 * The settings screen (log out, clear cache) and the feedback screen, as MyFragment opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        TestApp.login("u1", "1");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void loggingOutClearsTheSessionAndOpensLogin() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // With a session, the logout row is shown.
        assertEquals(View.VISIBLE, setting.findViewById(R.id.ll_setting_quit_login).getVisibility());

        Screens.tap(setting.findViewById(R.id.tv_setting_quit_login));
        confirmPrompt();

        assertFalse(UserSession.hasLoginInfo());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void clearingTheCacheDeletesTheAppsCacheFiles() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A 2048-byte file in a subfolder of the cache dir, dated a minute back.
        File cached = new File(new File(setting.getCacheDir(), "pages"), "page.json");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        cached.setLastModified(System.currentTimeMillis() - 60000);

        Screens.tap(setting.findViewById(R.id.tv_setting_clear_cache));
        confirmPrompt();
        // Polls for the success toast, settling each round, for up to 100 × 50 ms, that is 5
        // seconds.
        for (int i = 0; i < 100 && !setting.getString(R.string.clear_successfully).equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            TestApp.settle();
        }

        assertFalse(cached.exists());
        assertEquals(setting.getString(R.string.clear_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackPostsItsText() {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText(" 搜索太慢 ");
        Screens.tap(feedback.findViewById(R.id.tv_title_bar_right));
        TestApp.settle();

        Map<String, String> form = server.lastForm(ApiConfig.getInstance().submitFeedbackUrl);
        // The username comes from the session, u1.
        assertEquals("u1", form.get("username"));
        // The content is posted as typed, with its leading and trailing spaces kept.
        assertEquals(" 搜索太慢 ", form.get("content"));
        assertTrue(feedback.isFinishing());
    }
}
