/*
 * Drives the fair sign-up wizard end to end under Robolectric. A LocalServer answers each API URL
 * with canned JSON and records the last form posted to it. Every test first opens fair 7, taps its
 * sign-up button and builds RegistrationActionActivity from the intent that tap produced, so the
 * wizard gets exactly what the fair page sends. Step 1 picks a project, demand or expert tab. The
 * tests then check which step-2 fragment appears, what each step posts, and that a successful
 * submit shows the step-3 fragment. The server, the signed-in user, the static picked photo paths
 * and the aes_key property are shared per test and reset in tearDown.
 */
package com.fentavik.activity.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.activity.city.FairDetailActivity;
import com.fentavik.fragment.ExpertRegistActionStep2Fragment;
import com.fentavik.fragment.ProjectRegistActionStep2Fragment;
import com.fentavik.fragment.RegistrationActionStep1Fragment;
import com.fentavik.fragment.RegistrationActionStep3Fragment;
import com.fentavik.fragment.RequireRegistActionStep2Fragment;
import com.fentavik.testing.TestApp;
import com.imnjh.imagepicker.activity.PhotoPickerActivity;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.UserSession;
import com.sch.rfview.MyRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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

/** The fair sign-up wizard, opened from the fair page's sign-up button. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * The sign-up info the server returns for the user. It has no closing brace, so each test
     * appends extra fields or edits the lists with replace before adding "}". The assertions below
     * rely on its one own project (id 31), its one demand (id 41) and its two industry types with
     * ids 5 and 6.
     */
    private static final String SIGN_INFO = "{\"companyName\":\"绿野农业公司\",\"province\":\"湖北\",\"city\":\"武汉\","
            + "\"area\":\"洪山\",\"email\":\"a@b.cn\",\"mobile\":\"13800000000\",\"signType\":0,\"source\":0,"
            + "\"industryType\":[{\"id\":5,\"name\":\"农业\"},{\"id\":6,\"name\":\"林业\"}],"
            + "\"projectList\":[{\"id\":31,\"title\":\"节水灌溉\",\"isTec\":0}],"
            + "\"demandList\":[{\"id\":41,\"title\":\"找水稻品种\"}]";

    private LocalServer server;
    /**
     * The fair page the wizard was opened from, kept so a test can feed the wizard's result back
     * to it.
     */
    private FairDetailActivity fair;
    /**
     * The intent the fair page started on sign-up. It is used both to build the wizard and to
     * deliver the wizard's result back to the fair page.
     */
    private Intent signUp;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        // Fair pages also ask for their talk list, which is answered here with an empty JSON array
        // for every test.
        server.answer(ApiConfig.getInstance().fairTalkListUrl, "[]");
        // Signs in as user u1 before any screen is opened.
        TestApp.login("u1", "1");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // The expert test sets aes_key and the picked photo path as process-wide state, so both
        // are cleared here so they do not carry into the next test.
        System.clearProperty("aes_key");
        PhotoPickerActivity.setPickedPaths(null);
    }

    /** Opens fair 7 (sign-up open), taps sign up and starts the wizard with what the fair page sends. */
    private ActivityController<RegistrationActionActivity> openWizard(String signInfo) {
        // With signState -1 the wizard opens at step 1, as the first test checks; passing 0 makes
        // it open at step 3.
        return openWizard(signInfo, -1);
    }

    private ActivityController<RegistrationActionActivity> openWizard(String signInfo, int signState) {
        // Only signState varies in this answer; it decides which step the sign-up intent points
        // the wizard to.
        server.answer(ApiConfig.getInstance().fairDetailUrl, "{\"eId\":7,\"eName\":\"秋季科技展\",\"eStatus\":2,"
                + "\"signState\":" + signState + ",\"url\":\"http://localhost/fair/7\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FairDetailActivity.class);
        intent.putExtra("com.fentavik.fairId", "7");
        fair = Robolectric.buildActivity(FairDetailActivity.class, intent).setup().get();
        // Settling before the tap lets the fair detail answer reach the page first.
        TestApp.settle();
        Screens.tap(fair.findViewById(R.id.tv_registration));
        // Screens.next returns the intent the fair page started, kept in signUp for building the
        // wizard and for returning its result.
        signUp = Screens.next(fair);

        // Registered before the wizard is built, because the wizard asks for the sign info as it
        // starts, and the check below reads the eId it posted.
        server.answer(ApiConfig.getInstance().userSignInfoUrl, signInfo);
        ActivityController<RegistrationActionActivity> wizard =
                Robolectric.buildActivity(RegistrationActionActivity.class, signUp).setup();
        TestApp.settle();
        // Confirms the fair id travelled from the fair page's extra, through the sign-up intent,
        // into the wizard's sign-info request.
        assertEquals("7", server.lastForm(ApiConfig.getInstance().userSignInfoUrl).get("eId"));
        return wizard;
    }

    /**
     * The wizard places each step in the same container, so the fragment found there is the step
     * now on screen.
     */
    private static Fragment shown(Activity wizard) {
        return ((RegistrationActionActivity) wizard).getSupportFragmentManager()
                .findFragmentById(R.id.ll_registration_step_container);
    }

    /** Step 1: the given tab, contact filled, next; returns the step-2 page. */
    private static Fragment step1(RegistrationActionActivity wizard, int tab) {
        View page = shown(wizard).getView();
        // tab is a view id on the step-1 page: rl_from_college for a project from a college, or
        // the demand or expert tab.
        Screens.tap(page.findViewById(tab));
        ((EditText) page.findViewById(R.id.et_contact)).setText("张三");
        Screens.tap(page.findViewById(R.id.tv_next));
        TestApp.settle();
        // Looked up again after settling; this is the step-2 fragment if step 1 accepted its
        // input.
        return shown(wizard);
    }

    @Test
    public void step1PostsTheFormAndMovesToStep2AndCatchesAMissingField() {
        RegistrationActionActivity wizard = openWizard(SIGN_INFO + "}").get();
        assertTrue(shown(wizard) instanceof RegistrationActionStep1Fragment);
        View page = shown(wizard).getView();
        assertEquals("绿野农业公司", ((EditText) page.findViewById(R.id.et_unit_name)).getText().toString());
        // The address line joins province, city and area from the sign info with single spaces.
        assertEquals("湖北 武汉 洪山", ((TextView) page.findViewById(R.id.tv_address)).getText().toString());

        // Each refused tap shows a toast and posts nothing. The contact is checked before the
        // project origin.
        Screens.tap(page.findViewById(R.id.tv_next));          // no contact
        assertEquals(wizard.getString(R.string.contact_null_tip), ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.et_contact)).setText("张三");
        Screens.tap(page.findViewById(R.id.tv_next));          // project tab without an origin
        assertEquals(wizard.getString(R.string.please_select_project_from), ShadowToast.getTextOfLatestToast());
        // Neither refused tap reached registrationSignUrl.
        assertNull(server.lastForm(ApiConfig.getInstance().registrationSignUrl));

        // With the project tab and the company origin, the post carries signType 1 and source 4.
        // The demand and expert tabs send signType 2 and 3 in later tests.
        Screens.tap(page.findViewById(R.id.rl_from_company));
        Screens.tap(page.findViewById(R.id.tv_next));
        TestApp.settle();
        Map<String, String> form = server.lastForm(ApiConfig.getInstance().registrationSignUrl);
        assertEquals("7", form.get("eId"));
        assertEquals("1", form.get("signType"));
        assertEquals("4", form.get("source"));
        assertEquals("绿野农业公司", form.get("companyName"));
        assertEquals("张三", form.get("contact"));
        assertEquals("洪山", form.get("area"));
        assertEquals("a@b.cn", form.get("email"));
        assertTrue(shown(wizard) instanceof ProjectRegistActionStep2Fragment);

        // Back from step 2 returns to step 1.
        wizard.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        TestApp.settle();
        assertTrue(shown(wizard) instanceof RegistrationActionStep1Fragment);
        // Step 1 still holds the contact entered earlier, so next passes again without retyping.
        Screens.tap(shown(wizard).getView().findViewById(R.id.tv_next));
        TestApp.settle();
        assertTrue(shown(wizard) instanceof ProjectRegistActionStep2Fragment);
    }

    @Test
    public void projectStep2PostsOwnAndTickedProjectsThenFinishes() {
        // Projects the user can tick in step 2. Id 35 is later posted paired with an industry id.
        server.answer(ApiConfig.getInstance().userProjectListUrl, "[{\"id\":35,\"title\":\"有机肥\"}]");
        ActivityController<RegistrationActionActivity> controller = openWizard(SIGN_INFO + "}");
        RegistrationActionActivity wizard = controller.get();
        View page = step1(wizard, R.id.rl_from_college).getView();
        // Step 2 requests the tickable projects with the fair id.
        assertEquals("7", server.lastForm(ApiConfig.getInstance().userProjectListUrl).get("eId"));

        MyRefreshRecyclerView list = page.findViewById(R.id.rv_com_recyclerview);
        // The list's header (row -1) holds the user's own project; the projects to tick follow.
        assertEquals("节水灌溉", ((TextView) Screens.row(list, -1).findViewById(R.id.tv_action_project_title)).getText()
                .toString());
        // Row 0 is the first tickable project, after the header.
        View row = Screens.row(list, 0);
        assertEquals("有机肥", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // Tapping ll_industry ticks the project. Row 0 is then read again, and that view is used
        // to choose the industry.
        Screens.tap(row.findViewById(R.id.ll_industry));
        row = Screens.row(list, 0);
        Screens.tap(page.findViewById(R.id.tv_submit));     // ticked but no industry chosen
        assertEquals(wizard.getString(R.string.please_select_project_type), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastForm(ApiConfig.getInstance().submitProjectUrl));

        // Child 1 of rl_industry_type is the second industry in SIGN_INFO, 林业 with id 6.
        Screens.tap(((ViewGroup) row.findViewById(R.id.rl_industry_type)).getChildAt(1));   // 林业
        Screens.tap(page.findViewById(R.id.tv_submit));
        TestApp.settle();
        Map<String, String> form = server.lastForm(ApiConfig.getInstance().submitProjectUrl);
        assertEquals("7", form.get("eId"));
        // ids holds the user's own project 31 from the header. idTypes pairs each ticked project
        // with its industry as project_industry, so 35 with 6 gives 35_6.
        assertEquals("31", form.get("ids"));
        assertEquals("35_6", form.get("idTypes"));
        assertTrue(shown(wizard) instanceof RegistrationActionStep3Fragment);
        // The wizard sets RESULT_OK after the submit succeeds.
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());

        // Back on the fair page the sign-up shows as waiting for review.
        shadowOf(fair).receiveResult(signUp, Activity.RESULT_OK, null);
        assertEquals(fair.getString(R.string.wait_checking),
                ((TextView) fair.findViewById(R.id.tv_registration)).getText().toString());
    }

    @Test
    public void aTickedProjectFromEarlierShowsItsOwnIndustrySelected() {
        server.answer(ApiConfig.getInstance().userProjectListUrl, "[{\"id\":32,\"title\":\"秸秆还田\"}]");
        // The replace appends a second own project, 32, with isTec 1 and industryType 6. The same
        // id 32 also comes back from the tickable list.
        RegistrationActionActivity wizard = openWizard(SIGN_INFO.replace("\"isTec\":0}]",
                "\"isTec\":0},{\"id\":32,\"title\":\"秸秆还田\",\"isTec\":1,\"industryType\":6}]") + "}").get();
        View page = step1(wizard, R.id.rl_from_college).getView();
        View row = Screens.row((MyRefreshRecyclerView) page.findViewById(R.id.rv_com_recyclerview), 0);
        assertEquals("秸秆还田", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        ViewGroup types = row.findViewById(R.id.rl_industry_type);
        // iv_bottom_tap marks the chosen industry. Only the 林业 child, id 6, shows it, matching the
        // stored industryType.
        assertEquals(View.GONE, types.getChildAt(0).findViewById(R.id.iv_bottom_tap).getVisibility());     // 农业
        assertEquals(View.VISIBLE, types.getChildAt(1).findViewById(R.id.iv_bottom_tap).getVisibility());  // 林业
    }

    @Test
    public void aSignUpWaitingForReviewOpensAtTheLastStep() {
        RegistrationActionActivity wizard = openWizard(SIGN_INFO + "}", 0).get();
        // For signState 0 the fair page puts 3 in the com.fentavik.int extra, and the wizard opens
        // at that step.
        assertEquals(3, signUp.getIntExtra("com.fentavik.int", 0));
        assertTrue(shown(wizard) instanceof RegistrationActionStep3Fragment);
        // At step 3, back finishes the wizard instead of stepping to an earlier page.
        wizard.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void demandStep2PostsTheDemandsAndAddsOneFromTheEditor() {
        RegistrationActionActivity wizard = openWizard(SIGN_INFO + "}").get();
        Fragment step2 = step1(wizard, R.id.tv_registration_action_require);
        // The demand tab posts signType 2.
        assertEquals("2", server.lastForm(ApiConfig.getInstance().registrationSignUrl).get("signType"));
        assertTrue(step2 instanceof RequireRegistActionStep2Fragment);
        LinearLayout rows = step2.getView().findViewById(R.id.ll_project_require_item);
        // The single row comes from demandList, id 41.
        assertEquals(1, rows.getChildCount());

        Screens.tap(step2.getView().findViewById(R.id.tv_add_project));
        Intent editor = Screens.next(wizard);
        assertEquals(AddProjectDemandActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("7", editor.getStringExtra("com.fentavik.fairId"));
        // The result is built by hand with the extras the wizard reads from the editor: type
        // false, id 42 and a title.
        Intent result = new Intent().putExtra("type", false).putExtra("id", 42).putExtra("title", "收购红薯");
        shadowOf(wizard).receiveResult(editor, Activity.RESULT_OK, result);
        // The new demand is inserted above the existing one, so the count goes from 1 to 2 and row
        // 0 shows the new title.
        assertEquals(2, rows.getChildCount());
        assertEquals("收购红薯", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_action_project_title)).getText()
                .toString());

        // After one tap on iv_projiet_demand_transaction, the post carries isMatch 1.
        Screens.tap(step2.getView().findViewById(R.id.iv_projiet_demand_transaction));
        Screens.tap(step2.getView().findViewById(R.id.tv_submit));
        TestApp.settle();
        Map<String, String> form = server.lastForm(ApiConfig.getInstance().submitDemandUrl);
        assertEquals("7", form.get("eId"));
        // ids lists demands in row order, each followed by a comma: 42 then 41 gives "42,41,".
        assertEquals("42,41,", form.get("ids"));
        assertEquals("1", form.get("isMatch"));
        assertTrue(shown(wizard) instanceof RegistrationActionStep3Fragment);
    }

    @Test
    public void demandStep2WithNoDemandIsCaught() {
        // Removing the only demand leaves demandList as an empty array. Step 2 then has no rows,
        // and submit is refused with project_require_hint.
        RegistrationActionActivity wizard = openWizard(SIGN_INFO.replace("{\"id\":41,\"title\":\"找水稻品种\"}", "") + "}").get();
        Fragment step2 = step1(wizard, R.id.tv_registration_action_require);
        Screens.tap(step2.getView().findViewById(R.id.tv_submit));
        assertEquals(wizard.getString(R.string.project_require_hint), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastForm(ApiConfig.getInstance().submitDemandUrl));
    }

    @Test
    public void expertStep2SendsTheProfileOnceTheNewAvatarIsUploaded() throws Exception {
        // Adds a subject and an existing face photo to the sign info. The subject should come back
        // in the profile post, and the old photo should be replaced.
        RegistrationActionActivity wizard = openWizard(SIGN_INFO
                + ",\"subject\":\"作物育种\",\"facePhoto\":\"http://localhost/upload/old.jpg\"}").get();
        Fragment step2 = step1(wizard, R.id.tv_registration_action_expert);
        // The expert tab posts signType 3.
        assertEquals("3", server.lastForm(ApiConfig.getInstance().registrationSignUrl).get("signType"));
        assertTrue(step2 instanceof ExpertRegistActionStep2Fragment);
        View page = step2.getView();
        // Saving with an empty introduction is refused before anything else is checked.
        Screens.tap(page.findViewById(R.id.tv_expert_action_save));
        assertEquals(wizard.getString(R.string.expert_introduction_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.et_regist_action_expert_introduction)).setText(" 从事水稻育种二十年 ");

        // A new avatar is picked; the server gives its address AES-encrypted.
        System.setProperty("aes_key", "0123456789abcdef");
        // AES in ECB mode with PKCS5 padding, keyed with the same value put in aes_key. The Base64
        // ciphertext becomes the upload answer's fullurl, and the app must decrypt it to the plain
        // address checked below.
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes(StandardCharsets.UTF_8), "AES"));
        String fullUrl = java.util.Base64.getEncoder().encodeToString(
                aes.doFinal("http://localhost/upload/face.jpg".getBytes(StandardCharsets.UTF_8)));
        server.answer(ApiConfig.getInstance().uploadUrl, "{\"fullurl\":\"" + fullUrl + "\"}");
        // A three-byte temp file serves as the picked photo and is deleted when the JVM exits.
        File photo = File.createTempFile("face", ".jpg");
        photo.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Makes the photo picker return this one path; tearDown sets it back to null.
        PhotoPickerActivity.setPickedPaths(Collections.singletonList(photo.getPath()));
        // Camera and storage permissions are granted first, so tapping the avatar opens the
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ViewGroup face = page.findViewById(R.id.ll_upload_face_photo);
        // The first child of ll_upload_face_photo holds the avatar's upload image.
        Screens.tap(face.getChildAt(0).findViewById(R.id.iv_upload_image));
        Intent picker = Screens.next(wizard);
        PhotoPickerActivity gallery = Robolectric.buildActivity(PhotoPickerActivity.class, picker).setup().get();
        // The picker's own result code and intent are handed back to the wizard, which starts the
        // upload.
        shadowOf(wizard).receiveResult(picker, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());

        // Saved while the upload runs: the profile goes out when the upload ends, with the new avatar.
        Screens.tap(page.findViewById(R.id.tv_expert_action_save));
        // A save tapped while the upload is pending posts nothing yet. The profile goes out only
        // after settling, once the upload has answered.
        assertNull(server.lastForm(ApiConfig.getInstance().expertInfoSubmitUrl));
        TestApp.settle();
        Map<String, String> form = server.lastForm(ApiConfig.getInstance().expertInfoSubmitUrl);
        assertEquals("7", form.get("eId"));
        assertEquals("作物育种", form.get("subject"));
        // The introduction was typed with leading and trailing spaces and arrives trimmed.
        assertEquals("从事水稻育种二十年", form.get("introduction"));
        // facePhoto is the decrypted new address, not the old one from the sign info.
        assertEquals("http://localhost/upload/face.jpg", form.get("facePhoto"));
        assertTrue(shown(wizard) instanceof RegistrationActionStep3Fragment);
    }
}
