/*
 * Tests LoginActivity, built fresh with no extras before each test. The login helper fills the
 * user and password fields, ticks the agreement box, taps login and settles. Results are read from
 * the form the local server last received, UserSession, the broadcasts the application sent,
 * toasts and whether the activity is finishing. The last test calls FormValidator.checkMobile
 * directly and checks the toast shown after each rejected number.
 */
package com.fentavik.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.activity.WebViewActivity;
import com.fentavik.testing.TestApp;
import com.fentavik.utils.FormValidator;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import java.util.Map;

import localserver.LocalServer;
import com.fentavik.testing.Screens;

/**
 * The login screen against the server stand-in: password login, a refusal, input caught before any
 * request, the agreement link, and the mobile number rule that the account screens share.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private LocalServer server;
    /**
     * Rebuilt in setUp and used by the login helper and by every test.
     */
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        UserSession.setLoginInfo(null);
        TestApp.resetClickGuard();
        // MainActivity, MyFragment and the login-gated pages start it with no extras
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Sets the fields directly, without a clock step, and settles once after the tap.
     */
    private void login(String user, String password) {
        ((EditText) activity.findViewById(R.id.et_login_user_id)).setText(user);
        ((EditText) activity.findViewById(R.id.et_login_password)).setText(password);
        ((CheckBox) activity.findViewById(R.id.cbPrivateService)).setChecked(true);
        Screens.tap(activity.findViewById(R.id.tv_login_btn));
        TestApp.settle();
    }

    /**
     * Scans every broadcast the application sent and keeps the last one whose action matches.
     * Returns null when none matched.
     */
    private Intent lastBroadcast(String action) {
        Application app = RuntimeEnvironment.getApplication();
        Intent found = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    @Test
    public void acceptedLoginStoresTheSessionAndTellsTheMainScreen() {
        // The login reply carries the token itself, unlike registration, which gets it from a
        // separate NIM request.
        server.answer(ApiConfig.getInstance().loginUrl,
                "{\"userId\":\"u42\",\"token\":\"t42\",\"mobile\":\"13912345678\",\"useras\":\"1\",\"showName\":\"Li\"}");

        login("13912345678", "secret1");

        Map<String, String> form = server.lastForm(ApiConfig.getInstance().loginUrl);
        // The login form sends the typed user as userName.
        assertEquals("13912345678", form.get("userName"));
        assertEquals("secret1", form.get("password"));
        assertEquals("1", form.get("useras"));
        assertEquals("u42", UserSession.getUserId());
        assertEquals("t42", UserSession.getToken());
        // A success broadcast goes out, and the screen finishes with RESULT_OK.
        assertTrue(lastBroadcast("action.login.success") != null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void refusedLoginShowsTheServersMessage() {
        server.fail(ApiConfig.getInstance().loginUrl, -1, "密码错误");

        login("13912345678", "wrong12");

        // A refused request is reported as a broadcast carrying the server's message and code.
        Intent error = lastBroadcast("com.velmetia.netexception");
        assertEquals("密码错误", error.getStringExtra("message"));
        assertEquals(-1, error.getIntExtra("code", 0));
        // The toast is checked only after another settle, which gives the broadcast's handling
        // time to run.
        TestApp.settle();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.hasLoginInfo());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void inputIsCheckedBeforeAnyRequest() {
        // The checks are applied in this order: empty phone, empty password, then length. "12345"
        // has 5 characters and is refused as too short.
        login("", "secret1");
        assertEquals(activity.getString(R.string.phone_null_tip), ShadowToast.getTextOfLatestToast());

        login("13912345678", "");
        assertEquals(activity.getString(R.string.please_input_password), ShadowToast.getTextOfLatestToast());

        login("13912345678", "12345");
        assertEquals(activity.getString(R.string.password_lenght_tip), ShadowToast.getTextOfLatestToast());

        assertTrue(server.calls().isEmpty());
    }

    @Test
    public void agreementLinkOpensTheMemberAgreement() {
        TextView agreement = activity.findViewById(R.id.tv_regist_agreement);
        // The agreement text holds clickable spans; the first opens the member agreement.
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        links[0].onClick(agreement);

        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(activity.getString(R.string.protocol_member), web.getStringExtra("title"));
        // The URL travels in the "com.fentavik.string" extra.
        assertTrue(web.getStringExtra("com.fentavik.string").endsWith("/serviceagree.aspx"));
    }

    @Test
    public void agreementScreenLoadsTheServiceAgreement() {
        // AgreementActivity takes its title from the "title" extra.
        Intent intent = new Intent(activity, AgreementActivity.class).putExtra("title", "服务协议");
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();

        WebView web = agreement.findViewById(R.id.wv_agreement_activity);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/serviceagree.aspx"));
        assertEquals("服务协议", ((TextView) agreement.findViewById(R.id.tv_title_bar_title)).getText().toString());
    }

    @Test
    public void mobileNumbersAreElevenDigitsFrom13To19() {
        // 19912345678 passes. Each wrong value breaks one rule: it starts with 12, has 10 digits,
        // has 12 digits, or ends in a letter.
        assertTrue(FormValidator.checkMobile("19912345678"));
        for (String wrong : new String[]{"12912345678", "1391234567", "139123456789", "1391234567a"}) {
            assertFalse(wrong, FormValidator.checkMobile(wrong));
            assertEquals(activity.getString(R.string.please_input_valid_phone_tip), ShadowToast.getTextOfLatestToast());
        }
    }
}
