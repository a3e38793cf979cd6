/*
 * Covers the start-up path: the splash screen's signature check, the privacy dialog shown on a
 * first run, and the last guide page. Each test runs between two sign-outs with its own
 * LocalServer. For the splash, the server's call log is what shows that nothing after the check
 * sent a request.
 */
package com.fentavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.dialog.ProtocolConfirmDialog;
import com.fentavik.fragment.GuidePageFragment;
import com.fentavik.testing.TestApp;
import com.ky.syntask.utils.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;
import com.fentavik.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // Signed out before and after each test, so a session left by another test cannot change
        // what these start screens do.
        TestApp.signOut();
        server = new LocalServer().start();
    }

    @After
    public void tearDown() throws Exception {
        TestApp.signOut();
        server.shutdown();
    }

    /** The signature check stays in force: the sign-error dialog, nothing behind it, then the end. */
    @Test
    public void splashShowsSignErrorAndFinishes() {
        // A launcher intent, the same kind the system sends when the app icon is tapped.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        TestApp.settle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(R.string.sign_error_tip),
                ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        // nothing behind the check runs: no places, no version check
        assertTrue(server.calls().isEmpty());

        Screens.tap(dialog.findViewById(R.id.tv_dialog_confirm));
        // Confirming the error dialog finishes the splash without starting any other screen, so
        // the next started intent is null.
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** The privacy dialog as Splash shows it on a first run: both agreement names are links, both buttons answer. */
    @Test
    public void privacyDialogLinksBothAgreementsAndAnswersBothButtons() {
        // A bare Activity is enough to host the dialog; its links and buttons do not depend on the
        // splash.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ProtocolConfirmDialog dialog = new ProtocolConfirmDialog(host, "个人信息保护政策",
                host.getString(R.string.protocol_content), host.getString(R.string.agree));
        // Each callback appends a tag, so the final list checks both which callbacks fired and in
        // what order.
        final List<String> calls = new ArrayList<>();
        dialog.setListener(new ProtocolConfirmDialog.ProtocolClickListener() {
            public void onUserAgreementClick() { calls.add("member"); }
            public void onPrivacyClick() { calls.add("privacy"); }
            public void onCancelClick() { calls.add("cancel"); }
            public void click() { calls.add("agree"); }
        });
        dialog.show();

        TextView content = dialog.findViewById(R.id.tv_dialog_content);
        Spanned text = (Spanned) content.getText();
        for (String name : new String[]{"《会员协议》", "《隐私保护声明》"}) {
            // Each link is found by the span over the first character of its name. That span must
            // then cover exactly the name, brackets included.
            int at = text.toString().indexOf(name);
            ClickableSpan[] links = text.getSpans(at, at + 1, ClickableSpan.class);
            assertEquals(name, text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
            // Reset before each link click, because the two links are clicked back to back with no
            // time passing between them.
            TestApp.resetClickGuard();
            links[0].onClick(content);
        }
        Screens.tap(dialog.findViewById(R.id.tv_dialog_cancel));
        // Cancel reports through onCancelClick but leaves the dialog up; only confirm closes it.
        assertTrue(dialog.isShowing());
        Screens.tap(dialog.findViewById(R.id.tv_dialog_confirm));

        // Expected order is member link, privacy link, cancel, then agree.
        assertEquals(Arrays.asList("member", "privacy", "cancel", "agree"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void guideEndStartsMainAndSetsHasOpened() {
        Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), GuidePageActivity.class);
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class, intent).setup().get();
        ((ViewPager) guide.findViewById(R.id.guide_page_view)).setCurrentItem(2);
        // The pager is moved to index 2, the third page, and settled before the fragments are
        // searched.
        TestApp.settle();
        // The last page's fragment is picked by its image resource, not by its place in the
        // fragment list. If none matched, last stays null and the tap below throws.
        GuidePageFragment last = null;
        for (Fragment f : guide.getSupportFragmentManager().getFragments()) {
            if (((GuidePageFragment) f).imageResId == R.drawable.bg_guide_page4) {
                last = (GuidePageFragment) f;
            }
        }
        // the last page has no skip: a tap on it leaves
        assertEquals(View.GONE, guide.findViewById(R.id.tv_guide_page_skip).getVisibility());
        // hasOpened is false before the tap, so the check after it shows that the tap is what set
        // it.
        assertFalse(AppPrefs.hasOpened());

        // Tapping the last page's image marks the app as opened, starts MainActivity and finishes
        // the guide.
        Screens.tap(last.getView().findViewById(R.id.iv_guide_page_image));

        assertTrue(AppPrefs.hasOpened());
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
