/*
 * Drives the about screen under Robolectric against a local server that is started fresh for each
 * test and shut down after it. Each test registers an answer for an API URL, builds the activity,
 * lets pending work settle, and then reads what the screen shows. The second test follows the
 * version row through the update prompt dialog to the view intent it starts.
 */
package com.fentavik.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.testing.TestApp;
import com.ky.syntask.request.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import localserver.LocalServer;
import com.fentavik.testing.Screens;

/**
 * The about screen as MyFragment opens it: the server's text, and the version check on its
 * version row.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aboutShowsTheServersText() {
        // The answer is registered before the activity is built, so it is in place for any request
        // the activity sends as it starts.
        server.answer(ApiConfig.getInstance().aboutUsUrl, "{\"about\":\"一个技术交易服务平台\"}");
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // Lets the answer reach the screen before the text is read.
        TestApp.settle();

        assertEquals("一个技术交易服务平台",
                ((TextView) about.findViewById(R.id.tv_about_us_content)).getText().toString());
    }

    @Test
    public void newerVersionOffersTheDownload() {
        // A versionCode of 99 is meant to be newer than the installed version, as the test's name
        // expects.
        server.answer(ApiConfig.getInstance().checkVersionUrl, "{\"versionCode\":99,\"strongUp\":0,"
                + "\"updateContent\":\"修复若干问题\",\"downloadUrl\":\"http://localhost/app.apk\"}");
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        TestApp.settle();
        Screens.tap(about.findViewById(R.id.ll_version_update));
        TestApp.settle();

        assertEquals("修复若干问题", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_prompt_content)).getText().toString());
        // Tapping the prompt's right button starts the download as a plain ACTION_VIEW intent on
        // the server's downloadUrl.
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_prompt_right));
        Intent download = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://localhost/app.apk", download.getDataString());
    }
}
