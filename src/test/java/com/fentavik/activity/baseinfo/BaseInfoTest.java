/*
 * Tests the profile screens that MyFragment opens, against a LocalServer that answers API URLs
 * with canned JSON and keeps the last form posted to each. Each test signs in through TestApp,
 * registers the user-info answer and opens BaseInfoActivity. It then edits through the input
 * dialog, the address popup, the photo picker or the bind-mobile screen, and checks the form
 * posted on save. The aes_key property and the static address list are process state: set per test
 * and cleared in tearDown. Avatar uploads finish asynchronously, so those tests poll or wait for
 * the upload request before settling.
 */
package com.fentavik.activity.baseinfo;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.activity.login.BindMobileActivity;
import com.fentavik.testing.TestApp;
import com.fentavik.utils.AddressDataHolder;
import com.fentavik.view.citypicker.ScrollerNumberPicker;
import com.fentavik.view.citypicker.entity.DataAddress;
import com.google.gson.Gson;
import com.imnjh.imagepicker.activity.PhotoPickerActivity;
import com.ky.syntask.protocol.data.LoginResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import localserver.LocalServer;
import com.fentavik.testing.Screens;

/**
 * The profile screens as MyFragment opens them: base info (an edit through its dialogs, the avatar
 * through the uploader) and the vocational profile.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseInfoTest {

    /**
     * Key for the AES encryption of the upload answer's fullurl. setUp puts it in aes_key so the
     * app decrypts with the same value.
     */
    private static final String AES_KEY = "0123456789abcdef";

    private LocalServer server;
    private ApiConfig api;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        api = ApiConfig.getInstance();
        System.setProperty("aes_key", AES_KEY);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("aes_key");
        // The address list is static; null clears whatever a test set.
        AddressDataHolder.setPlaces(null);
        server.shutdown();
    }

    private BaseInfoActivity openBaseInfo(String address) {
        // address is spliced in just before mobile, so it must be empty or a run of entries ending
        // with a comma, as in the avatar tests.
        server.answer(api.getUserInfoUrl, "{\"userId\":\"u1\",\"showName\":\"Zhang\",\"sex\":1,"
                + address + "\"mobile\":\"13800000000\"}");
        BaseInfoActivity info = Robolectric.buildActivity(BaseInfoActivity.class).setup().get();
        TestApp.settle();
        return info;
    }

    /** Types into the InputTextDialog showing now and confirms. */
    private static void inputDialog(String text) {
        // The latest dialog is the one the preceding tap just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input_text_content)).setText(text);
        Screens.tap(dialog.findViewById(R.id.tv_input_text_confirm));
    }

    @Test
    public void baseInfoEditPostsItsFields() {
        LoginResponse.LoginInfo user = TestApp.login("u1", "1");
        // The signed-in user is given a face photo under uploadUrl, so the save can be checked to
        // keep it.
        user.facePhoto = api.uploadUrl + "s/face.jpg";
        UserSession.setLoginInfo(user);
        // the places that the splash screen loads from the server
        AddressDataHolder.setPlaces(new Gson().fromJson("[{\"name\":\"湖北\",\"city\":[{\"name\":\"武汉\","
                + "\"area\":[{\"name\":\"洪山\"}]}]}]", DataAddress.class));
        BaseInfoActivity info = openBaseInfo("");
        // The user-info request sends the signed-in user id as userName.
        assertEquals("u1", server.lastForm(api.getUserInfoUrl).get("userName"));

        Screens.tap(info.findViewById(R.id.ll_base_info_showname));
        inputDialog("李雷");
        Screens.tap(info.findViewById(R.id.ll_base_info_address));
        // Confirming the popup without scrolling takes the entry at each wheel's starting
        // position, which is the only entry at each level here.
        Screens.tap(shadowOf(info.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.confirm));
        assertEquals("湖北 武汉 洪山", ((TextView) info.findViewById(R.id.tv_base_info_address)).getText().toString());
        // tv_title_bar_right is the save action.
        Screens.tap(info.findViewById(R.id.tv_title_bar_right));
        TestApp.settle();

        Map<String, String> form = server.lastForm(api.updateUserInfoUrl);
        // The name typed for showname is posted as trueName, and afterwards the session shows it
        // too.
        assertEquals("李雷", form.get("trueName"));
        // Fields not edited, such as sex and mobile, are posted as the user-info answer gave them.
        assertEquals("1", form.get("sex"));
        assertEquals("湖北", form.get("province"));
        assertEquals("武汉", form.get("city"));
        assertEquals("洪山", form.get("area"));
        assertEquals("13800000000", form.get("mobile"));
        // no new avatar was picked: the one shown is kept
        assertEquals(api.uploadUrl + "s/face.jpg", form.get("facePhoto"));
        assertEquals("李雷", UserSession.getShowName());
    }

    /** 没有区县的城市不挡住选择：换城市列出它的区县，换省份换掉城市 */
    @Test
    public void addressPickerMovesPastACityWithoutCounties() {
        TestApp.login("u1", "1");
        // 武汉 has no area list, 宜昌 has one county, and 广东 has one city. This lets the test move
        // across an empty county list.
        AddressDataHolder.setPlaces(new Gson().fromJson("[{\"name\":\"湖北\",\"city\":[{\"name\":\"武汉\"},"
                + "{\"name\":\"宜昌\",\"area\":[{\"name\":\"西陵\"}]}]},"
                + "{\"name\":\"广东\",\"city\":[{\"name\":\"广州\",\"area\":[{\"name\":\"天河\"}]}]}]",
                DataAddress.class));
        BaseInfoActivity info = openBaseInfo("");
        Screens.tap(info.findViewById(R.id.ll_base_info_address));
        View dialog = shadowOf(info.getApplication()).getLatestPopupWindow().getContentView();
        ScrollerNumberPicker cities = dialog.findViewById(R.id.city);
        ScrollerNumberPicker counties = dialog.findViewById(R.id.couny);
        // With a city that has no counties, the county wheel shows empty text rather than failing.
        assertEquals("", counties.getSelectedText());
        // pickWheel moves a wheel to an index. Choosing city 1 fills the county wheel with its
        // single county.
        Screens.pickWheel(cities, 1);
        assertEquals("西陵", counties.getSelectedText());
        // The city goes back to 0 before the province changes. Choosing province 1 then replaces
        // the city list, and 广州 becomes selected.
        Screens.pickWheel(cities, 0);
        Screens.pickWheel(dialog.findViewById(R.id.province), 1);
        assertEquals("广州", cities.getSelectedText());
        Screens.tap(dialog.findViewById(R.id.confirm));
        // Confirm writes province, city and county joined by spaces.
        assertEquals("广东 广州 天河", ((TextView) info.findViewById(R.id.tv_base_info_address)).getText().toString());
    }

    @Test
    public void pickedAvatarIsUploadedAndSaved() throws Exception {
        TestApp.login("u1", "1");
        String url = api.uploadUrl + "s/u1.jpg";
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        // NO_WRAP keeps line breaks out of the Base64 text, since it is placed inside a JSON
        // string.
        String fullurl = Base64.encodeToString(aes.doFinal(url.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        server.answer(api.uploadUrl, "{\"fullurl\":\"" + fullurl + "\"}");
        // This time the user info carries an address; the entries end with a comma, as
        // openBaseInfo requires.
        BaseInfoActivity info = openBaseInfo("\"province\":\"湖北\",\"city\":\"武汉\",\"area\":\"洪山\",");

        File photo = new File(info.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(info.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        LinearLayout face = info.findViewById(R.id.ll_base_info_facephoto);
        Screens.tap(face.findViewById(R.id.iv_upload_image));
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        // The picked path is set only after the picker intent is captured and is cleared right
        // after, so only this picker build returns the file.
        PhotoPickerActivity.setPickedPaths(Collections.singletonList(photo.getPath()));
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        shadowOf(info).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        PhotoPickerActivity.setPickedPaths(null);
        // The upload finishes asynchronously. This loop checks up to 100 times, 50 ms apart (about
        // five seconds), until the server has seen the upload form, settling between checks.
        for (int i = 0; i < 100 && server.lastForm(api.uploadUrl) == null; i++) {
            Thread.sleep(50);
            TestApp.settle();
        }
        // A last settle lets the app handle the upload answer before save is tapped.
        TestApp.settle();

        Screens.tap(info.findViewById(R.id.tv_title_bar_right));
        TestApp.settle();

        // Both the posted form and the session hold the decrypted address.
        assertEquals(url, server.lastForm(api.updateUserInfoUrl).get("facePhoto"));
        assertEquals(url, UserSession.getFacePhoto());
    }

    @Test
    public void saveWaitingForAFailedAvatarUploadClosesTheDialogAndSaysSo() throws Exception {
        TestApp.login("u1", "1");
        // The upload answer is registered as a failure and held back until release, so save can be
        // tapped while the upload is still pending.
        server.fail(api.uploadUrl, 0, "x").hold(api.uploadUrl);
        BaseInfoActivity info = openBaseInfo("\"province\":\"湖北\",\"city\":\"武汉\",\"area\":\"洪山\",");
        shadowOf(info.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        Screens.tap(info.findViewById(R.id.ll_base_info_facephoto).findViewById(R.id.iv_upload_image));
        // pickPhoto runs the picker and returns its result, which starts the upload.
        Screens.pickPhoto(info);

        // saved while the avatar is still uploading: the save waits behind the loading dialog
        Screens.tap(info.findViewById(R.id.tv_title_bar_right));
        // While the upload is pending, the save shows this loading dialog and waits.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        server.release(api.uploadUrl);
        // Blocks until the released upload request has reached the server.
        Screens.waitUntil(() -> server.lastForm(api.uploadUrl) != null);
        TestApp.settle();

        // After the failed upload the dialog is gone, upload_image_fail was shown, and no profile
        // update was posted.
        assertFalse(loading.isShowing());
        assertTrue(ShadowToast.showedToast(info.getString(R.string.upload_image_fail)));
        assertNull(server.lastForm(api.updateUserInfoUrl));
    }

    @Test
    public void changedMobileIsShownOnReturn() {
        TestApp.login("u1", "1");
        BaseInfoActivity info = openBaseInfo("");
        Screens.tap(info.findViewById(R.id.ll_base_info_phone));
        Intent change = shadowOf(info).getNextStartedActivity();
        // The phone row starts the change-mobile screen with type 4.
        assertEquals(4, change.getIntExtra("type", 0));

        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class, change).setup().get();
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13600006666");
        ((EditText) bind.findViewById(R.id.et_check_code)).setText("1357");
        ((EditText) bind.findViewById(R.id.et_bind_mobile_password)).setText("secret1");
        Screens.tap(bind.findViewById(R.id.tv_title_bar_right));
        TestApp.settle();
        // BindMobileActivity's own result is handed back, and the base info screen then shows the
        // new number.
        shadowOf(info).receiveResult(change, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());

        Map<String, String> form = server.lastForm(api.changeMobileUrl);
        // The bind screen posts its three fields as newMobile, captcha and password.
        assertEquals("13600006666", form.get("newMobile"));
        assertEquals("1357", form.get("captcha"));
        assertEquals("secret1", form.get("password"));
        assertEquals("13600006666", ((TextView) info.findViewById(R.id.tv_base_info_phone)).getText().toString());
    }

    @Test
    public void professionSavePostsItsFields() {
        TestApp.login("u2", "2");
        // Current profile values. The test changes only tecPersonCount, so the others must be
        // posted unchanged.
        server.answer(api.userInfoMoreUrl, "{\"unitScale\":120,\"tecPersonCount\":15,\"subject\":\"新材料\",\"field\":\"检测\"}");
        BaseInfoActivity info = openBaseInfo("");
        Screens.tap(info.findViewById(R.id.ll_base_info_vocational_ability));
        Intent open = shadowOf(info).getNextStartedActivity();
        ProfessionActivity profession = Robolectric.buildActivity(ProfessionActivity.class, open).setup().get();
        TestApp.settle();

        Screens.tap(profession.findViewById(R.id.ll_profession_number_of_technical_staff));
        // The input dialog opens pre-filled with the current count, 15.
        assertEquals("15", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input_text_content))
                .getText().toString());
        inputDialog("30");
        Screens.tap(profession.findViewById(R.id.tv_title_bar_right));
        TestApp.settle();

        Map<String, String> form = server.lastForm(api.saveProfileUrl);
        // Unchanged values go out under other names: unitScale as scope and field as goodAubility.
        // tecPersonCount takes the typed 30.
        assertEquals("120", form.get("scope"));
        assertEquals("30", form.get("tecPersonCount"));
        assertEquals("新材料", form.get("subject"));
        assertEquals("检测", form.get("goodAubility"));
        assertEquals(profession.getString(R.string.save_successfully),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
