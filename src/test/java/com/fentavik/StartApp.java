package com.fentavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.fentavik.activity.GuidePageActivity;
import com.fentavik.activity.SearchActivity;
import com.fentavik.testing.TestApp;
import com.ky.syntask.utils.UserSession;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import localserver.LocalServer;
import com.fentavik.testing.Screens;

/**
 * The app's start, as a user would see it, under Robolectric (not a test: its name keeps it out of
 * the normal test run). Run: mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 *
 * The server stand-in (stubs/localserver) answers each path with the sample data in
 * stubs/localserver/data/PATH.json. The launcher intent starts SplashActivity, whose signature check
 * fails on every build made here: it shows its sign-error dialog and finishes. What follows the check
 * is then started directly, as Splash would on a first run: the guide, then MainActivity and its five
 * tabs, the login screen that the message tab opens without a login, the tabs after a sign-in, and a
 * search. Each screen's texts are printed and a screenshot is saved in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private static final File DATA = new File("stubs/localserver/data");
    private static final File SCREENS = new File("target/screens");

    /** The signed-in user's data: the server gives it only once a user has signed in. */
    private static final String USER_INFO = "/USER_INFO";

    private LocalServer server;
    private String signedInUser;
    private int shot = 0;

    @Before
    public void startServer() throws IOException {
        TestApp.signOut();
        server = new LocalServer().start();
        File[] files = DATA.listFiles((dir, name) -> name.endsWith(".json"));
        assertNotNull("sample data in " + DATA.getAbsolutePath(), files);
        for (File file : files) {
            String path = "/" + file.getName().substring(0, file.getName().length() - 5);
            String data = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
            if (path.equals(USER_INFO)) {
                signedInUser = data;
            } else {
                server.answer(path, data);
            }
        }
        SCREENS.mkdirs();
    }

    @After
    public void stopServer() throws IOException {
        LocationClient.setLocation(null);
        server.shutdown();
    }

    @Test
    public void start() throws Exception {
        // 1. The launcher intent, resolved as the launcher resolves it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0);
        assertNotNull("no launcher activity", info);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> splashClass = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity splash = Robolectric.buildActivity(splashClass, launcher).setup().get();
        TestApp.settle();
        show("splash", splash);
        Dialog signError = ShadowDialog.getLatestDialog();
        assertTrue("Splash shows no dialog", signError != null && signError.isShowing());
        showDialog("splash-sign-error", signError);
        Screens.tap(signError.findViewById(R.id.tv_dialog_confirm));
        TestApp.settle();
        System.out.println("Splash finishing after the dialog: " + splash.isFinishing());

        // 2. Behind the signature check: the guide, as Splash starts it on a first run.
        Intent guideIntent = new Intent().setPackage(splash.getPackageName()).setClass(splash, GuidePageActivity.class);
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class, guideIntent).setup().get();
        TestApp.settle();
        show("guide-1", guide);
        ViewPager pages = guide.findViewById(R.id.guide_page_view);
        pages.setCurrentItem(2);
        TestApp.settle();
        show("guide-3", guide);
        // a tap on the last page leaves the guide for the main screen
        View lastPage = pages.getChildAt(pages.getChildCount() - 1);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                lastPage = pages.getChildAt(i);
            }
        }
        Screens.tap(lastPage.findViewById(R.id.iv_guide_page_image));
        Intent mainIntent = shadowOf(guide).getNextStartedActivity();
        assertNotNull("the guide started nothing", mainIntent);

        // 3. MainActivity; the location stand-in reports a place, which the home tab matches.
        LocationClient.setLocation(new BDLocation("Hubei", "Wuhan", "Hongshan"));
        Activity main = start(mainIntent);
        show("main-home", main);
        click(main, R.id.rb_res);
        show("main-res", main);
        click(main, R.id.rb_information);
        show("main-information", main);
        click(main, R.id.rb_my);
        show("main-my", main);
        // the message tab without a login opens the login screen
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the tabs started before
        }
        click(main, R.id.fl_message);
        Intent login = shadowOf(main).getNextStartedActivity();
        System.out.println("Message tab without a login starts: " + login);
        if (login != null && login.getComponent() != null) {
            try {
                show("login", start(login));
            } catch (Throwable e) {
                System.out.println("login screen failed: " + e);
            }
        }

        // 4. Signed in (as the login screen leaves the session): the message and my tabs.
        TestApp.login("u1", "1");
        if (signedInUser != null) {
            server.answer(USER_INFO, signedInUser);
        }
        ActivityController<? extends Activity> again = Robolectric.buildActivity(main.getClass(), mainIntent).setup();
        main = again.get();
        TestApp.settle();
        // a message from another user arrives through the IM stand-in
        NIMClient.getService(MsgService.class).receiveMessage(
                new IMMessage("u2", SessionTypeEnum.P2P, "u2", "Is the solar coating still for sale?", null));
        click(main, R.id.fl_message);
        show("main-message", main);
        click(main, R.id.rb_my);
        show("main-my-signed-in", main);
        System.out.println("Signed in as: " + UserSession.getShowName());

        // 5. Search from the title bar of the Res tab.
        click(main, R.id.rb_res);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the tabs started before
        }
        // ClickUtil drops a click that comes soon after the last one
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        Screens.tap(main.findViewById(R.id.iv_title_bar_right_btn1));
        Intent searchIntent = shadowOf(main).getNextStartedActivity();
        assertNotNull("the title search started nothing", searchIntent);
        Activity search = start(searchIntent);
        EditText box = search.findViewById(R.id.etSearch);
        box.requestFocus();
        // Robolectric answers getCurrentFocus() from its shadow, which the focus change does not set
        shadowOf(search).setCurrentFocus(box);
        box.setText("solar");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.settle();
        show("search", search);
        assertEquals(SearchActivity.class, search.getClass());
        System.out.println("Screenshots: " + SCREENS.getAbsolutePath());
    }

    private Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        TestApp.settle();
        return activity;
    }

    private static void click(Activity activity, int id) {
        Screens.tap(activity.findViewById(id));
        TestApp.settle();
    }

    /** Prints the texts that are on screen and saves a screenshot of the activity's window. */
    private void show(String name, Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        save(name, root);
        System.out.println("==== " + name + " (" + activity.getClass().getSimpleName() + ")");
        System.out.print(onScreen(root));
    }

    private void showDialog(String name, Dialog dialog) throws IOException {
        View root = dialog.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // a dialog window is as wide as the content asks; draw it at nine tenths of the display
        android.util.DisplayMetrics dm = root.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels * 9 / 10, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        save(name, root);
        System.out.println("==== " + name + " (" + dialog.getClass().getSimpleName() + ")");
        System.out.print(onScreen(root));
    }

    private void save(String name, View root) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File file = new File(SCREENS, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }


    /** The texts of the TextViews that are shown and at least partly inside the window. */
    private static String onScreen(View view) {
        StringBuilder out = new StringBuilder();
        appendOnScreen(view, out);
        return out.toString();
    }

    private static void appendOnScreen(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append("  ").append(text.toString().trim().replace('\n', ' ')).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                appendOnScreen(group.getChildAt(i), out);
            }
        }
    }
}
