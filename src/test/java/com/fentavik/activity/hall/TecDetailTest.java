/*
 * Robolectric tests of TecDetailActivity against a local server, each starting signed out. They
 * cover commenting, how the type extra picks the detail API and page, a null detail reply, and the
 * title-bar menu. open() builds the screen with id 4 and a type and lets its load finish; tests
 * then tap views, follow started intents and read the forms the server recorded. tapMenuRow() and
 * icon() open the popup menu, tap a row and read which drawable the row's icon was made from.
 */
package com.fentavik.activity.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import cn.sharesdk.onekeyshare.OnekeyShare;
import localserver.LocalServer;
import com.fentavik.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class TecDetailTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        // Clearing the login info starts each test signed out; tests that need a user log in
        // themselves.
        UserSession.setLoginInfo(null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** TecDetailActivity with the extras the service mall list starts it with. */
    private TecDetailActivity open(String type) {
        // Every test uses id 4, so the checks expect "4" in forms and page addresses ending in 4.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TecDetailActivity.class)
                .putExtra("com.fentavik.tecId", "4").putExtra("com.fentavik.tecType", type);
        TecDetailActivity activity = Robolectric.buildActivity(TecDetailActivity.class, intent).setup().get();
        TestApp.settle();
        return activity;
    }

    @Test
    public void aCommentPosts() {
        server.answer(ApiConfig.getInstance().tecDetailApiUrl, "{\"title\":\"专利代理\",\"userId\":\"owner1\"}");
        TecDetailActivity detail = open("tec");
        Screens.tap(detail.findViewById(R.id.bt_zone_tech_detail_comment));
        // Signed out, the comment button opens LoginActivity rather than the comment screen.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        TestApp.login("u4", "1");
        Screens.tap(detail.findViewById(R.id.bt_zone_tech_detail_comment));
        // The intent is kept so the comment screen's result can later be delivered back against
        // it.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        AddCommentActivity comment = Robolectric.buildActivity(AddCommentActivity.class, intent).setup().get();
        ((EditText) comment.findViewById(R.id.et_zone_add_comment)).setText("服务很专业");
        Screens.tap(comment.findViewById(R.id.tv_title_bar_right));
        TestApp.settle();

        // The form carries the typed text, the signed-in user, the id and channel from the extras,
        // and the title from the detail reply.
        Map<String, String> sent = server.lastForm(ApiConfig.getInstance().addCommentUrl);
        assertEquals("服务很专业", sent.get("content"));
        assertEquals("u4", sent.get("userName"));
        assertEquals("4", sent.get("infoId"));
        assertEquals("tec", sent.get("channel"));
        assertEquals("专利代理", sent.get("title"));
        assertTrue(comment.isFinishing());

        // Delivering the comment screen's result makes the detail page run a reload script in its
        // WebView.
        shadowOf(detail).receiveResult(intent, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        assertEquals("javascript:reloadDiv()",
                shadowOf((WebView) detail.findViewById(R.id.wv_tec_detail)).getLastLoadedUrl());
    }

    @Test
    public void theTypeChoosesTheDetailApiAndPage() {
        server.answer(ApiConfig.getInstance().devDetailApiUrl, "{\"title\":\"中试设备\"}");
        TecDetailActivity detail = open("dev");
        ShadowWebView page = shadowOf((WebView) detail.findViewById(R.id.wv_tec_detail));
        // With type dev, the page is devDetailPageUrl plus the id, and the id is sent to
        // devDetailApiUrl.
        assertEquals(ApiConfig.getInstance().devDetailPageUrl + "4", page.getLastLoadedUrl());
        assertEquals("4", server.lastForm(ApiConfig.getInstance().devDetailApiUrl).get("id"));
    }

    @Test
    public void detailWithoutDataLeavesThePageOpen() {
        // A literal null body: the page still loads from the id and the screen stays open.
        server.answer(ApiConfig.getInstance().tecDetailApiUrl, "null");
        TecDetailActivity detail = open("tec");

        assertEquals("4", server.lastForm(ApiConfig.getInstance().tecDetailApiUrl).get("id"));
        assertEquals(ApiConfig.getInstance().tecDetailPageUrl + "4",
                shadowOf((WebView) detail.findViewById(R.id.wv_tec_detail)).getLastLoadedUrl());
        assertFalse(detail.isFinishing());
    }

    /** Opens the title bar's menu and taps its row: 0 share, 1 collect or cancel, 2 praise. */
    private static View tapMenuRow(TecDetailActivity detail, int row) throws Exception {
        Screens.tap(detail.getRightButton1());
        ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.comListView);
        // The popup list lays out its rows later, so the test waits for all three.
        Screens.waitUntil(() -> rows.getChildCount() == 3);
        View item = rows.getChildAt(row);
        Screens.tap(item);
        TestApp.settle();
        return item;
    }

    private static int icon(View row) {
        // getCreatedFromResId gives the drawable resource behind the icon, which tells the plain
        // and marked icons apart.
        return shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theMenuSharesCollectsAndPraisesAndMarksItsIcons() throws Exception {
        // The item starts neither collected nor praised, so the first tap on each row turns it on.
        server.answer(ApiConfig.getInstance().tecDetailApiUrl,
                "{\"title\":\"专利代理\",\"shareUrl\":\"http://localhost/share/4\",\"isCollect\":false,\"isZan\":false}");
        TestApp.login("u4", "1");
        TecDetailActivity detail = open("tec");

        tapMenuRow(detail, 0);
        assertEquals("http://localhost/share/4", OnekeyShare.lastShown.url);

        View collect = tapMenuRow(detail, 1);
        assertEquals("专利代理", server.lastForm(ApiConfig.getInstance().collectUrl).get("title"));
        assertEquals(R.drawable.ic_bottom_collect_icon2, icon(collect));
        // A second collect tap cancels: the cancel form carries the user as knumber and the icon
        // returns to plain.
        collect = tapMenuRow(detail, 1);
        assertEquals("u4", server.lastForm(ApiConfig.getInstance().cancelCollectUrl).get("knumber"));
        assertEquals(R.drawable.ic_bottom_collect_icon, icon(collect));

        View praise = tapMenuRow(detail, 2);
        assertEquals("4", server.lastForm(ApiConfig.getInstance().praiseUrl).get("infoId"));
        assertEquals(R.drawable.ic_bottom_parise_icon2, icon(praise));
        tapMenuRow(detail, 2);
        // The second praise tap sends no request; only one recorded call ends in /praise.
        assertEquals(1, server.calls().stream().filter(c -> c.path.endsWith("/praise")).count());
    }
}
