/*
 * Drives the share hall's scan flow from start to finish. Tapping the scan button launches
 * CaptureActivity, and that activity's result is fed back to the hall. The hall then posts the
 * scanned text to the scan endpoint of a LocalServer, and the url in the reply opens
 * OfflineActionActivity. A fresh server runs for each test.
 */
package com.fentavik.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fentavik.R;
import com.fentavik.testing.TestApp;
import com.ky.syntask.request.ApiConfig;
import com.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import localserver.LocalServer;
import com.fentavik.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class ShareHallTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
    }

    @After
    public void tearDown() throws Exception {
        // The scan text is set statically on CaptureActivity, so it is reset after every test
        // before the server shuts down.
        CaptureActivity.setScanText(null);
        server.shutdown();
    }

    @Test
    public void scannedCodeOpensTheActionItNames() {
        // The reply is queued before the hall exists, so it is ready when the scan result triggers
        // the request. Its url is what the started intent must carry.
        server.answer(ApiConfig.getInstance().scanUrl, "{\"url\":\"http://localhost/offline/act?id=31\"}");
        ShareHallActivity hall = Robolectric.buildActivity(ShareHallActivity.class).setup().get();
        ShadowActivity shadowHall = shadowOf(hall);

        Screens.tap(hall.findViewById(R.id.tv_scan));
        Intent scan = shadowHall.getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // The scanner stand-in returns what it "saw" as its result.
        CaptureActivity.setScanText("HALL-CODE-31");
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // Hands CaptureActivity's own result code and result intent back to the hall, as if the
        // scanner screen had finished.
        shadowHall.receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        TestApp.settle();

        // The scanned text reaches the server as the form field content.
        assertEquals("HALL-CODE-31", server.lastForm(ApiConfig.getInstance().scanUrl).get("content"));
        Intent action = shadowHall.getNextStartedActivity();
        assertEquals(OfflineActionActivity.class.getName(), action.getComponent().getClassName());
        assertEquals("http://localhost/offline/act?id=31", action.getStringExtra("com.fentavik.string"));
    }
}
