/*
 * Checks the Res tab's industry filter end to end in a full MainActivity. The test switches to the
 * tab, picks the fourth grid entry in the popup the filter label opens, and reads the list request
 * and label that follow. The code sent and the label shown come from the same index of
 * IndustryCodeTable, and the label is checked again after moving to the demand page and back.
 */
package com.fentavik.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.activity.MainActivity;
import com.fentavik.dict.IndustryCodeTable;
import com.fentavik.testing.TestApp;
import com.ky.syntask.request.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import localserver.LocalServer;
import com.fentavik.testing.Screens;

/** The Res tab's filters: a GridDialog pick goes to the shown page's request and its label. */
@RunWith(RobolectricTestRunner.class)
public class ResTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // Signing out here and in tearDown makes each test start and end with no user signed in.
        TestApp.signOut();
        server = new LocalServer().start();
    }

    @After
    public void tearDown() throws Exception {
        TestApp.signOut();
        server.shutdown();
    }

    /**
     * Runs TestApp.settle, then gives the main looper 100 ms more for work posted with a delay.
     */
    private static void settle() {
        TestApp.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void industryFilterReloadsResultsAndKeepsItsLabel() {
        Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Screens.tap(main.findViewById(R.id.rb_res));
        settle();
        TextView industry = main.findViewById(R.id.tv_industry_type);

        Screens.tap(industry);
        // The filter tap opens a PopupWindow, and its content holds the single-choice grid the
        // pick is made from.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = popup.getContentView().findViewById(R.id.gv_single_gridview);
        // Picks position 3 with no item view. The reload must then carry sectorCodes[3] and
        // restart at page 1, and the label must show sectorNames[3].
        grid.performItemClick(null, 3, 3);
        settle();

        String url = ApiConfig.getInstance().achievementListUrl;
        assertEquals(IndustryCodeTable.sectorCodes[3], server.lastForm(url).get("industryType"));
        assertEquals("1", server.lastForm(url).get("pageIndex"));
        assertEquals(IndustryCodeTable.sectorNames[3], industry.getText().toString());

        // the label is shared with the demand page, and comes back when the results page does
        Screens.tap(main.findViewById(R.id.tv_requirement));
        // On the demand page the shared label shows the default industry_type string, not the
        // results page's pick.
        assertEquals(main.getString(R.string.industry_type), industry.getText().toString());
        Screens.tap(main.findViewById(R.id.tv_achievements));
        assertEquals(IndustryCodeTable.sectorNames[3], industry.getText().toString());
    }
}
