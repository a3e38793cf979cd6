package com.fentavik.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ky.syntask.protocol.data.LoginResponse;
import com.ky.syntask.utils.UserSession;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * What the screen tests share: a signed-in user, and waiting until the app's background work is done.
 */
public final class TestApp {

    private TestApp() {
    }

    /** Signs a user in as the login screen would leave it. useras: "1" personal, "2" company. */
    public static LoginResponse.LoginInfo login(String userId, String useras) {
        LoginResponse.LoginInfo info = new LoginResponse.LoginInfo();
        info.userId = userId;
        info.token = "token-" + userId;
        info.useras = useras;
        info.showName = "User " + userId;
        info.mobile = "13800000000";
        UserSession.setLoginInfo(info);
        return info;
    }

    /**
     * Signs a personal user in as the login screen does on success: stores the user and sends
     * action.login.success (on which the app signs in to the IM), then waits for what that starts.
     */
    public static void loginAndAnnounce(String userId) {
        login(userId, "1");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action.login.success"),
                "com.fentavik.permission.RECEIVE_MSG");
        settle();
    }

    /**
     * Forgets ClickUtil's last tap. Its time stays over from earlier tests of the run while each test
     * starts the clock again, so a tap on a guarded view could count as a double tap and be dropped.
     */
    public static void resetClickGuard() {
        try {
            for (String name : new String[]{"lastClickTime", "lastDoubleClickTime"}) {
                java.lang.reflect.Field field = com.fentavik.utils.ClickUtil.class.getDeclaredField(name);
                field.setAccessible(true);
                field.setLong(null, 0);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs out and forgets the city channel. UserSession keeps both in static fields, which outlive a
     * test (its preferences don't): a test that signs in or picks a city leaves them to the next.
     */
    public static void signOut() {
        UserSession.setLoginInfo(null);
        UserSession.setChannelInfo(null);
    }

    /** The texts of the TextViews shown under root, in layout order, one a line. */
    public static String texts(android.view.View root) {
        StringBuilder out = new StringBuilder();
        appendTexts(root, out);
        return out.toString();
    }

    private static void appendTexts(android.view.View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof android.widget.TextView) {
            CharSequence text = ((android.widget.TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text.toString().trim()).append('\n');
            }
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                appendTexts(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Runs the main looper until no background thread is running the app's code (its requests, and
     * the plain threads its screens start for database work, with the work their results start in turn)
     * and nothing more is posted (at most 10 s). This is the one way the tests wait for the app.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 3) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean running = false;
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                if (t.getKey() != Thread.currentThread() && t.getKey().isAlive() && runsAppCode(t.getKey(), t.getValue())) {
                    running = true;
                }
            }
            quiet = running ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A thread runs app code when a frame of its stack is the app's; a plain thread that the app has
     * just started (default name, no frame yet) counts too, so that its work is not missed.
     */
    private static boolean runsAppCode(Thread thread, StackTraceElement[] stack) {
        if (stack.length == 0 && thread.getName().matches("Thread-\\d+")) {
            return true;
        }
        for (StackTraceElement frame : stack) {
            String c = frame.getClassName();
            if (c.startsWith("com.fentavik.") || c.startsWith("com.velmetia.") || c.startsWith("com.ky.")
                    || c.startsWith("app.database.")) {
                return true;
            }
        }
        return false;
    }
}
