/*
 * Drives each account flow through real activities under Robolectric. A screen is built, its
 * fields are typed and its views tapped, and then the test checks what the app produced: the form
 * the local server last received for a URL, UserSession, toasts, dialogs and the next started
 * activity. setUp gives each test a fresh server, a signed-out session and a reset click guard.
 * Replies are set with server.answer or server.fail before the tap that sends the request. Screens
 * the app opens are followed with startFrom, which builds the next activity from the Intent the
 * previous screen started.
 */
package com.fentavik.activity.login;

import static com.fentavik.testing.Screens.confirmPrompt;
import static com.fentavik.testing.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.activity.MainActivity;
import com.fentavik.testing.TestApp;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.UserSession;
import com.netease.nim.uikit.api.NimUIKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import localserver.LocalServer;
import com.fentavik.testing.Screens;

/**
 * Registration, password reset, mobile binding, password change and account removal, each started
 * the way the app starts it, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Replaced every test. lastForm returns the form fields of the latest request to a URL, and
     * calls lists every request received.
     */
    private LocalServer server;
    /**
     * Singleton whose URL fields key both the canned replies and the lastForm lookups.
     */
    private ApiConfig api;

    @Before
    public void setUp() throws Exception {
        // A new server per test keeps one test's forms and canned replies out of the next.
        server = new LocalServer().start();
        api = ApiConfig.getInstance();
        // Every test starts signed out; tests that need a session call TestApp.login afterwards.
        UserSession.setLoginInfo(null);
        TestApp.resetClickGuard();
    }

    @After
    public void tearDown() throws Exception {
        // The third-party test writes userID and nickname into QQ's db, and removing the account
        // here keeps that authorization from carrying into later tests.
        ShareSDK.getPlatform(QQ.NAME).removeAccount(true);
        server.shutdown();
    }

    /** Taps a view as a user would: after the screens' fast-click guard has run out. */
    private static void tap(Activity activity, int id) {
        // Moving the simulated clock, rather than sleeping, lets the guard's window pass without
        // slowing the test.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        Screens.tap(activity.findViewById(id));
        // Lets the work started by the tap finish before the caller checks its effects.
        TestApp.settle();
    }

    /** Picks an item of the SelectDialog showing now. */
    private static void select(int position) {
        // The latest dialog is taken to be the one opened by the preceding tap on tv_user_type.
        // The item click goes through the ListView's own listener.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lv_select_list);
        shadowOf(list).performItemClick(position);
    }

    /**
     * Checks that the next Intent started by from targets screen, then builds screen with that
     * same Intent so the extras the app passed reach it. getNextStartedActivity takes the Intent
     * off the queue, so each start can be followed only once.
     */
    private static <T extends Activity> T startFrom(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void registrationWithAnSmsCodeSignsInAndOpensTheMainScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.tv_login_register_btn);
        RegistActivity regist = startFrom(login, RegistActivity.class);

        tap(regist, R.id.tv_user_type);
        // Position 0 of the user type list is what the register form later posts as useras "1"; in
        // the reset test position 1 posts "2".
        select(0);
        type(regist, R.id.et_regist_phone, "13700001111");
        ((CheckBox) regist.findViewById(R.id.cbPrivateService)).setChecked(true);
        // The code request for registration goes with serviceType "1".
        tap(regist, R.id.bt_send_sms);
        Map<String, String> sms = server.lastForm(api.sendSmsCodeUrl);
        assertEquals("13700001111", sms.get("mobile"));
        assertEquals("1", sms.get("serviceType"));
        // After a successful send, the button shows the countdown formatted with 60, the full wait
        // in seconds.
        assertEquals(String.format(regist.getString(R.string.timer_count), "60"),
                ((TextView) regist.findViewById(R.id.bt_send_sms)).getText().toString());

        // Both replies are queued before submitting. Registration yields userId u9, and the
        // follow-up NIM request yields the token that ends up in UserSession.
        server.answer(api.registerUrl, "{\"userId\":\"u9\",\"mobile\":\"13700001111\",\"useras\":\"1\"}");
        server.answer(api.nimUserUrl, "{\"token\":\"nim-token\"}");
        type(regist, R.id.et_regist_check_code, "4321");
        type(regist, R.id.et_regist_password, "secret1");
        tap(regist, R.id.bt_regist);

        Map<String, String> form = server.lastForm(api.registerUrl);
        assertEquals("13700001111", form.get("mobile"));
        assertEquals("4321", form.get("captcha"));
        assertEquals("secret1", form.get("password"));
        assertEquals("1", form.get("useras"));
        assertEquals("u9", UserSession.getUserId());
        assertEquals("nim-token", UserSession.getToken());
        // The NIM UI kit is signed in with the same userId as the app session.
        assertEquals("u9", NimUIKit.getAccount());
        // On success the app opens MainActivity and finishes the registration screen.
        assertEquals(MainActivity.class.getName(),
                shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
        assertTrue(regist.isFinishing());
    }

    @Test
    public void passwordResetPostsTheCodeAndTheNewPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.tv_login_forget_password);
        ForgetPasswordActivity forget = startFrom(login, ForgetPasswordActivity.class);

        tap(forget, R.id.tv_user_type);
        // Position 1 sets useras "2", and the reset code request also uses serviceType "2".
        select(1);
        type(forget, R.id.et_forget_phone, "13700002222");
        tap(forget, R.id.bt_forget_send_sms);
        assertEquals("2", server.lastForm(api.sendSmsCodeUrl).get("serviceType"));
        type(forget, R.id.et_forget_check_code, "5555");
        type(forget, R.id.et_forget_password, "newpass1");
        tap(forget, R.id.bt_forget_submit);

        // The reset form sends the new password as newPwd. On success a toast is shown and the
        // screen closes.
        Map<String, String> form = server.lastForm(api.resetPasswordUrl);
        assertEquals("13700002222", form.get("mobile"));
        assertEquals("5555", form.get("captcha"));
        assertEquals("newpass1", form.get("newPwd"));
        assertEquals("2", form.get("useras"));
        assertEquals(forget.getString(R.string.modify_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isFinishing());
    }

    @Test
    public void thirdPartySignInWithoutMobileBindsOneAndSignsIn() {
        // QQ has authorized this account; the server knows it but no mobile is bound to it
        ShareSDK.getPlatform(QQ.NAME).getDb().put("userID", "qq-openid");
        // Together with userID above, these become thirdId and thirdName in the login form.
        ShareSDK.getPlatform(QQ.NAME).getDb().put("nickname", "Wang");
        // Failing login with code -14 is what leads LoginActivity to open BindMobileActivity
        // instead of signing in.
        server.fail(api.loginUrl, -14, "请绑定手机号");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cbPrivateService)).setChecked(true);
        tap(login, R.id.iv_login_qq);
        Map<String, String> third = server.lastForm(api.loginUrl);
        assertEquals("qq", third.get("third"));
        assertEquals("qq-openid", third.get("thirdId"));
        assertEquals("Wang", third.get("thirdName"));

        // The bind screen is built from the Intent the login screen started, which carries the QQ
        // identity that the bind form later posts as third and thirdId.
        BindMobileActivity bind = startFrom(login, BindMobileActivity.class);
        type(bind, R.id.et_phone, "13700003333");
        tap(bind, R.id.tv_get_check_code);
        // Binding a mobile requests its code with serviceType "3".
        assertEquals("3", server.lastForm(api.sendSmsCodeUrl).get("serviceType"));
        server.answer(api.thirdBindMobileUrl, "{\"userId\":\"u5\",\"mobile\":\"13700003333\",\"useras\":\"1\"}");
        server.answer(api.nimUserUrl, "{\"token\":\"nim-5\"}");
        type(bind, R.id.et_check_code, "7777");
        // The title bar's right view submits the bind form.
        tap(bind, R.id.tv_title_bar_right);

        Map<String, String> form = server.lastForm(api.thirdBindMobileUrl);
        assertEquals("13700003333", form.get("mobile"));
        assertEquals("7777", form.get("captcha"));
        assertEquals("qq", form.get("third"));
        assertEquals("qq-openid", form.get("thirdId"));
        assertEquals("u5", UserSession.getUserId());
        assertEquals("nim-5", UserSession.getToken());
        assertTrue(bind.isFinishing());
        // The bind screen finishes with RESULT_OK for the screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
    }

    @Test
    public void changingThePasswordPostsOldAndNew() {
        // Change-password needs a signed-in user. Here the user id is u1.
        TestApp.login("u1", "1");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        submitPasswords(change, "oldpass1", "newpass2", "newpass2");

        Map<String, String> form = server.lastForm(api.changePasswordUrl);
        assertEquals("oldpass1", form.get("oldPwd"));
        assertEquals("newpass2", form.get("newPwd"));
        assertTrue(change.isFinishing());
    }

    /** Fills the change-password form and confirms it. */
    private static void submitPasswords(ChangePasswordActivity change, String old, String fresh, String confirm) {
        type(change, R.id.et_change_password_old_password, old);
        type(change, R.id.et_change_password_new_password, fresh);
        type(change, R.id.et_change_password_confirm_password, confirm);
        // The tap runs the form checks and, only if they pass, the request.
        tap(change, R.id.tv_confirm);
    }

    @Test
    public void passwordEqualToTheUserIdIsRefusedOnlyAsTheNewOne() {
        TestApp.login("user01", "1");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        submitPasswords(change, "oldpass1", "user01", "user01");
        assertEquals(change.getString(R.string.password_equal), ShadowToast.getTextOfLatestToast());
        // The first refusal must not have reached the server at all.
        assertTrue(server.calls().isEmpty());

        submitPasswords(change, "user01", "newpass2", "newpass2");

        Map<String, String> form = server.lastForm(api.changePasswordUrl);
        assertEquals("user01", form.get("oldPwd"));
        assertEquals("newpass2", form.get("newPwd"));
        assertTrue(change.isFinishing());
    }

    @Test
    public void removingTheAccountClearsTheSessionAndOpensLogin() {
        TestApp.login("u1", "1");
        AccountRemoveActivity remove = Robolectric.buildActivity(AccountRemoveActivity.class).setup().get();
        // No number is typed, so the code goes to the signed-in user's mobile; account removal
        // uses serviceType "6".
        tap(remove, R.id.bt_send_code);
        Map<String, String> sms = server.lastForm(api.sendSmsCodeUrl);
        assertEquals("13800000000", sms.get("mobile"));
        assertEquals("6", sms.get("serviceType"));

        type(remove, R.id.et_account_remove_check_code, "2468");
        tap(remove, R.id.bt_confirm);
        // A confirmation dialog appears before anything is sent, and confirmPrompt accepts it.
        assertNotNull(ShadowDialog.getLatestDialog());
        confirmPrompt();

        Map<String, String> form = server.lastForm(api.accountRemoveUrl);
        // The removal form sends the mobile as username.
        assertEquals("13800000000", form.get("username"));
        assertEquals("2468", form.get("captcha"));
        // After removal the session is cleared, login opens and this screen finishes.
        assertFalse(UserSession.hasLoginInfo());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(remove).getNextStartedActivity().getComponent().getClassName());
        assertTrue(remove.isFinishing());
    }

    @Test
    public void smsCodeButtonWaitsAMinuteOrComesBackAtOnceOnFailure() {
        TestApp.login("u1", "1");
        AccountRemoveActivity remove = Robolectric.buildActivity(AccountRemoveActivity.class).setup().get();
        TextView button = remove.findViewById(R.id.bt_send_code);

        // With code -3 the send fails, and the button is clickable again straight after the tap,
        // with no countdown.
        server.fail(api.sendSmsCodeUrl, -3, "发送太频繁");
        tap(remove, R.id.bt_send_code);
        assertTrue(button.isClickable());

        server.answer(api.sendSmsCodeUrl, "{}");
        tap(remove, R.id.bt_send_code);
        List<String> labels = new ArrayList<>();
        // Steps the main looper one second at a time, recording the label after each step, until
        // the button is clickable. The cap of 70 turns a countdown that never ends into a failed
        // size check instead of an endless loop.
        while (!button.isClickable() && labels.size() < 70) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            labels.add(button.getText().toString());
        }
        // 59, 58 ... 1 a second apart, then the button is back after a minute
        assertEquals(60, labels.size());
        // Worked through: labels[0] shows 59 and labels[58] shows 1. labels[59], taken at second
        // 60, is the request label again.
        assertEquals(String.format(remove.getString(R.string.timer_count), "1"), labels.get(58));
        assertEquals(remove.getString(R.string.timer_request_code), labels.get(59));
    }

    @Test
    public void numberBoundToAnotherQqIsReboundOnlyAfterTheUserAgrees() {
        // Built directly with the extras the login screen passes: type 3, third type qq and the
        // open id.
        Intent fromLogin = new Intent(RuntimeEnvironment.getApplication(), BindMobileActivity.class)
                .putExtra("type", 3).putExtra("thirdType", "qq").putExtra("thirdId", "qq-openid");
        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class, fromLogin).setup().get();
        // Code -15 makes the bind screen ask before binding the number again.
        server.fail(api.thirdBindMobileUrl, -15, "已绑定");
        type(bind, R.id.et_phone, "13700003333");
        type(bind, R.id.et_check_code, "7777");
        tap(bind, R.id.tv_title_bar_right);
        // The first attempt posts rebind as an empty string.
        assertEquals("", server.lastForm(api.thirdBindMobileUrl).get("rebind"));
        assertEquals("该手机号已绑定其他QQ，是否继续绑定？", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_prompt_content)).getText().toString());

        // The replies are queued before agreeing, so the repeated request succeeds and signs in.
        server.answer(api.thirdBindMobileUrl, "{\"userId\":\"u5\",\"mobile\":\"13700003333\"}");
        server.answer(api.nimUserUrl, "{\"token\":\"nim-5\"}");
        confirmPrompt();

        // After the user agrees, the same request is sent again with rebind "1".
        assertEquals("1", server.lastForm(api.thirdBindMobileUrl).get("rebind"));
        assertEquals("u5", UserSession.getUserId());
    }

    @Test
    public void passwordRulesAreCheckedBeforeAnyRequest() {
        TestApp.login("u1", "1");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // The new password and its confirmation differ, so the mismatch toast is expected.
        submitPasswords(change, "oldpass1", "newpass2", "newpass3");
        assertEquals(change.getString(R.string.new_psw_and_sure_psw_not_match), ShadowToast.getTextOfLatestToast());

        // Built directly rather than from the login screen. Position 0 is picked, and the new
        // password equals the phone number.
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        tap(forget, R.id.tv_user_type);
        select(0);
        type(forget, R.id.et_forget_phone, "13700002222");
        type(forget, R.id.et_forget_check_code, "5555");
        type(forget, R.id.et_forget_password, "13700002222");
        tap(forget, R.id.bt_forget_submit);
        assertEquals(forget.getString(R.string.psw_equal), ShadowToast.getTextOfLatestToast());

        // One server serves both screens, so an empty call list proves that neither form sent
        // anything.
        assertTrue(server.calls().isEmpty());
    }
}
