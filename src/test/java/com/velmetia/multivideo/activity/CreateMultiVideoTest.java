/*
 * Tests creating a multi-party video meeting. The screen loads its types, and a picked cover is
 * uploaded through a Qiniu-style upload aimed at LocalServer. The test then enters times, type and
 * intro, checks that a missing theme blocks the post, and reads the posted form. The detail screen
 * must open with the new id. setUp signs in a personal user and grants storage and camera
 * permissions. tearDown clears the picker's queued paths and the upload host property, because
 * both outlive a test. The second test checks that a failed upload-token request closes the
 * loading dialog and nothing is uploaded.
 */
package com.velmetia.multivideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fentavik.testing.TestApp;
import com.imnjh.imagepicker.activity.PhotoPickerActivity;
import com.ky.syntask.request.ApiConfig;
import com.velmetia.multivideo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import com.fentavik.testing.Screens;

@RunWith(RobolectricTestRunner.class)
public class CreateMultiVideoTest {

    private LocalServer server;
    private ApiConfig api;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        api = ApiConfig.getInstance();
        TestApp.signOut();
        TestApp.login("u1", "1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() throws Exception {
        TestApp.signOut();
        PhotoPickerActivity.setPickedPaths(null);
        System.clearProperty("qiniu_up_host");
        server.shutdown();
    }

    /** 七牛上传凭证：ak:签名:URL 安全 base64 的上传策略 */
    private static String uploadToken() {
        String policy = "{\"scope\":\"dock\",\"deadline\":4102444800}";
        // NO_WRAP keeps the token on one line, so it fits inside the JSON answer and can be
        // compared verbatim with the token field of the upload.
        return "ak:sign:" + Base64.encodeToString(policy.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Polls for up to 15 s and settles between checks. On timeout it returns without error,
        // and the caller's next assertion reports the failure.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            TestApp.settle();
        }
    }

    /** 在日期选择框里往后拨一格（从分钟往年找第一列能拨的），再点确定 */
    private static void pickLater(Dialog picker, boolean later) {
        List<NumberPicker> columns = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), columns);
        // Reversed so the loop tries the last column first. With later false, no column moves and
        // the dialog is only confirmed.
        Collections.reverse(columns);
        for (NumberPicker column : columns) {
            if (later && column.getValue() < column.getMaxValue()) {
                int old = column.getValue();
                column.setValue(old + 1);
                // NumberPicker.setValue does not notify listeners, so the listener is called by
                // hand with the old and new values, and the dialog sees the change.
                shadowOf(column).getOnValueChangeListener().onValueChange(column, old, old + 1);
                break;
            }
        }
        ArrayList<View> confirm = new ArrayList<>();
        // The confirm button is found by its text; get(0) throws if the dialog has no view with
        // that text.
        picker.getWindow().getDecorView().findViewsWithText(confirm, "确定", View.FIND_VIEWS_WITH_TEXT);
        Screens.tap(confirm.get(0));
    }

    private static void collect(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void createUploadsCoverAndPostsFields() throws Exception {
        // Two types are queued, and picking row 1 later must post dockType 5: the id, not the
        // name.
        server.answer(api.loadVideoTypesUrl, "[{\"id\":4,\"name\":\"Energy\"},{\"id\":5,\"name\":\"Materials\"}]");
        // This answer supplies the token, the key prefix and the domain. The posted dockImg must
        // be the domain followed by the key that was uploaded.
        server.answer(api.qiniuTokenUrl, "{\"uptoken\":\"" + uploadToken() + "\",\"prefix\":\"dock/\",\"domain\":\"http://img.test/\"}");
        server.answer(api.saveVideoDockUrl, "{\"dockId\":12}");
        final CreateMultiVideoActivity activity = Robolectric.buildActivity(CreateMultiVideoActivity.class).setup().get();
        TestApp.settle();

        // 封面：选图，经七牛上传；上传地址的设置指向本机的服务器
        System.setProperty("qiniu_up_host", System.getProperty(ApiConfig.BASE_URL_SETTING) + "qiniu");
        pickCover(activity);
        // The cover image becoming visible is taken as the sign that the upload has finished.
        waitFor(() -> activity.findViewById(R.id.iv_multi_video_img).getVisibility() == View.VISIBLE);
        Map<String, String> upload = server.lastForm("/qiniu");
        assertEquals(uploadToken(), upload.get("token"));
        // The upload's file field carries the name of the picked file.
        assertEquals("cover.jpg", upload.get("file"));
        assertTrue(upload.get("key"), upload.get("key").startsWith("dock/"));

        // 时间、类型、介绍
        Screens.tap(activity.findViewById(R.id.tv_start_time));
        // The start time is confirmed unchanged and the end time is moved one step later, so
        // dockEndTime sorts after dockBeginTime.
        pickLater(ShadowDialog.getLatestDialog(), false);
        Screens.tap(activity.findViewById(R.id.tv_end_time));
        pickLater(ShadowDialog.getLatestDialog(), true);
        Screens.tap(activity.findViewById(R.id.tv_contact_type));
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_list);
        // Position 1 is Materials, whose id is 5.
        shadowOf(types).performItemClick(1);
        String intro = "A meeting about new battery materials for city buses and trucks.";
        ((EditText) activity.findViewById(R.id.tv_contact_intro)).setText(intro);

        // 没填主题：提示，不提交
        Screens.tap(activity.findViewById(R.id.tv_create));
        // The theme is the only field still empty, so this toast, together with the absent form,
        // shows that validation runs before anything is sent.
        assertEquals(activity.getString(R.string.please_input_theme), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastForm(api.saveVideoDockUrl));

        ((EditText) activity.findViewById(R.id.et_multi_video_theme)).setText("Battery meet");
        Screens.tap(activity.findViewById(R.id.tv_create));
        TestApp.settle();
        Map<String, String> sent = server.lastForm(api.saveVideoDockUrl);
        assertEquals("Battery meet", sent.get("dockTitle"));
        assertEquals("5", sent.get("dockType"));
        assertEquals(intro, sent.get("dockContent"));
        assertEquals("http://img.test/" + upload.get("key"), sent.get("dockImg"));
        assertEquals(((TextView) activity.findViewById(R.id.tv_start_time)).getText().toString(), sent.get("dockBeginTime"));
        assertTrue(sent.get("dockEndTime").compareTo(sent.get("dockBeginTime")) > 0);

        // Saving shows a dialog. Confirming it opens the detail screen with dockId 12 from the
        // save answer.
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MultiVideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(12, detail.getIntExtra("com.fentavik.int", -1));
    }

    /** Picks a cover image in the image picker, as a tap on the cover area starts it. */
    private static void pickCover(CreateMultiVideoActivity activity) throws Exception {
        // A small file in the cache dir. Its name is what the upload's file field must report.
        File cover = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4});
        }
        // The picker returns this queued path. It is static, which is why tearDown resets it to
        // null.
        PhotoPickerActivity.setPickedPaths(Collections.singletonList(cover.getPath()));
        Screens.tap(activity.findViewById(R.id.ll_pic_pick));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // Runs the picker activity itself, so the result code and intent it sets are what the
        // create screen receives.
        ShadowActivity picker = shadowOf(Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get());
        shadowOf(activity).receiveResult(pick, picker.getResultCode(), picker.getResultIntent());
    }

    @Test
    public void failedUploadTokenClosesTheLoadingDialog() throws Exception {
        // fail() makes the token request answer with code 0 and this message.
        server.fail(api.qiniuTokenUrl, 0, "no token");
        CreateMultiVideoActivity activity = Robolectric.buildActivity(CreateMultiVideoActivity.class).setup().get();
        TestApp.settle();
        pickCover(activity);
        // The loading dialog must be showing right after the pick, before the token request has
        // been answered.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        TestApp.settle();
        // After settling, the failed token answer must have dismissed the dialog, and no upload
        // reached /qiniu.
        assertFalse(loading.isShowing());
        assertNull(server.lastForm("/qiniu"));
    }
}
