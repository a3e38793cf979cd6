/*
 * Robolectric tests for the forms that add or edit a project or a demand from step 2 of the fair
 * sign-up wizard. They run against a local server that returns canned JSON. wizardAtStep2 loads
 * the user's sign info, picks a step-1 tab, fills the contact and moves on. Tests then open a form
 * from step 2, walk through its validation toasts in order, and read the fields it posts. A saved
 * form's result is fed back to the wizard with receiveResult to check that step 2 lists the new
 * item. Every test runs logged in as u1.
 */
package com.fentavik.activity.action;

import static com.fentavik.testing.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.testing.TestApp;
import com.ky.syntask.request.ApiConfig;
import com.sch.rfview.MyRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import localserver.LocalServer;
import com.fentavik.testing.Screens;

/** Adding a project and a demand from the sign-up wizard's step 2. */
@RunWith(RobolectricTestRunner.class)
public class AddProjectTest {

    /**
     * Industry types are listed in order, so index 0 is id 5 and index 1 is id 6; pick(..., 1)
     * therefore sends industryType 6. Project 31 is the one the edit test opens, and the demand
     * list starts empty.
     */
    private static final String SIGN_INFO = "{\"companyName\":\"绿野农业公司\",\"province\":\"湖北\",\"city\":\"武汉\","
            + "\"area\":\"洪山\",\"industryType\":[{\"id\":5,\"name\":\"农业\"},{\"id\":6,\"name\":\"林业\"}],"
            + "\"projectList\":[{\"id\":31,\"title\":\"节水灌溉\",\"isTec\":0}],\"demandList\":[]}";

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        TestApp.login("u1", "1");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The wizard for fair 7 moved on to the step 2 of the given step-1 tab. */
    private RegistrationActionActivity wizardAtStep2(int tab) {
        // The sign info is answered before the wizard starts, so step 1 is built from it.
        server.answer(ApiConfig.getInstance().userSignInfoUrl, SIGN_INFO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrationActionActivity.class);
        intent.putExtra("com.fentavik.fairId", "7");
        RegistrationActionActivity wizard = Robolectric.buildActivity(RegistrationActionActivity.class, intent)
                .setup().get();
        TestApp.settle();
        View page = step(wizard).getView();
        Screens.tap(page.findViewById(tab));
        if (tab == R.id.tv_registration_action_project) {   // only projects ask where they come from
            Screens.tap(page.findViewById(R.id.rl_from_college));
        }
        ((EditText) page.findViewById(R.id.et_contact)).setText("张三");
        Screens.tap(page.findViewById(R.id.tv_next));
        TestApp.settle();
        return wizard;
    }

    /**
     * Returns whichever step fragment currently fills the container: step 1 before Next, step 2
     * after it.
     */
    private static Fragment step(RegistrationActionActivity wizard) {
        return wizard.getSupportFragmentManager().findFragmentById(R.id.ll_registration_step_container);
    }

    /**
     * Taps the child at the given index of a choice layout. The posted codes follow the chosen
     * position; for example, tec index 0 sends patentType 1 and index 4 sends 9.
     */
    private static void pick(Activity activity, int layout, int index) {
        Screens.tap(((ViewGroup) activity.findViewById(layout)).getChildAt(index));
    }

    @Test
    public void addingAProjectPostsItAndListsItInStep2() {
        RegistrationActionActivity wizard = wizardAtStep2(R.id.tv_registration_action_project);
        Fragment step2 = step(wizard);
        Screens.tap(step2.getView().findViewById(R.id.tv_add_project));
        Intent intent = Screens.next(wizard);
        assertEquals(AddProjectActivity.class.getName(), intent.getComponent().getClassName());
        AddProjectActivity form = Robolectric.buildActivity(AddProjectActivity.class, intent).setup().get();

        // Validation stops at the first failing rule, and none of these failures posts anything.
        // The rules fail in order: an empty name, then a missing patent number for patentType 1,
        // then a maximum price below the minimum.
        Screens.tap(form.findViewById(R.id.tv_save));
        assertEquals(form.getString(R.string.project_name_null_tip), ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_add_project_name, "有机肥");
        pick(form, R.id.rl_industry_type, 1);              // 林业 (id 6)
        pick(form, R.id.rl_tec_type, 0);                   // code 1, needs a patent number
        Screens.tap(form.findViewById(R.id.tv_save));
        assertEquals(form.getString(R.string.please_input_patent_no), ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_patent_no, "ZL2020");
        pick(form, R.id.rl_technology_maturity, 1);        // code 5
        pick(form, R.id.rl_change_type, 2);                // code 3
        type(form, R.id.et_change_price_min, "20");
        type(form, R.id.et_change_price_max, "10");
        type(form, R.id.et_project_detail, "以秸秆为原料的有机肥");
        Screens.tap(form.findViewById(R.id.tv_save));
        assertEquals(form.getString(R.string.max_lager_min), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastForm(ApiConfig.getInstance().addUserProjectUrl));

        // With a maximum of 30 above the minimum of 20, the form posts. Typed prices are sent as
        // floats, so "20" becomes "20.0".
        type(form, R.id.et_change_price_max, "30");
        server.answer(ApiConfig.getInstance().addUserProjectUrl, "{\"id\":36}");
        Screens.tap(form.findViewById(R.id.tv_save));
        TestApp.settle();
        Map<String, String> sent = server.lastForm(ApiConfig.getInstance().addUserProjectUrl);
        assertEquals("7", sent.get("eId"));
        assertEquals("有机肥", sent.get("title"));
        assertEquals("6", sent.get("industryType"));
        assertEquals("1", sent.get("patentType"));
        assertEquals("ZL2020", sent.get("patentNo"));
        assertEquals("5", sent.get("maturity"));
        assertEquals("3", sent.get("transferType"));
        assertEquals("20.0", sent.get("minPrice"));
        assertEquals("30.0", sent.get("maxPrice"));
        assertEquals("以秸秆为原料的有机肥", sent.get("descript"));
        assertTrue(form.isFinishing());

        // The form's result is handed to the wizard. The header row then holds two projects: the
        // new one at index 0 and the one from the sign info.
        shadowOf(wizard).receiveResult(intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        MyRefreshRecyclerView list = step2.getView().findViewById(R.id.rv_com_recyclerview);
        ViewGroup own = Screens.row(list, -1).findViewById(R.id.ll_action_step2_header);
        assertEquals(2, own.getChildCount());
        assertEquals("有机肥", ((TextView) own.getChildAt(0).findViewById(R.id.tv_action_project_title)).getText()
                .toString());
    }

    /** A new project from step 2, its image picker opened with the permissions granted. */
    private AddProjectActivity newProjectAtImagePicker() {
        // Storage and camera are granted before the upload image is tapped, so the picker opens
        // without a permission request.
        RegistrationActionActivity wizard = wizardAtStep2(R.id.tv_registration_action_project);
        Screens.tap(step(wizard).getView().findViewById(R.id.tv_add_project));
        AddProjectActivity form = Robolectric.buildActivity(AddProjectActivity.class, Screens.next(wizard))
                .setup().get();
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        Screens.tap(form.findViewById(R.id.ll_upload_picture).findViewById(R.id.iv_upload_image));
        return form;
    }

    @Test
    public void failedImageUploadClosesTheDialogAndSaveSaysSo() throws Exception {
        // The upload URL is set to fail. The picked photo's loading dialog must close, and a later
        // save must show upload_image_fail without posting the project.
        server.fail(ApiConfig.getInstance().uploadUrl, 0, "x");
        AddProjectActivity form = newProjectAtImagePicker();
        Screens.pickPhoto(form);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The test waits until the server has recorded the upload, then settles so the failed
        // response reaches the form.
        Screens.waitUntil(() -> server.lastForm(ApiConfig.getInstance().uploadUrl) != null);
        TestApp.settle();
        assertFalse(loading.isShowing());

        type(form, R.id.et_add_project_name, "有机肥");
        pick(form, R.id.rl_industry_type, 1);
        pick(form, R.id.rl_tec_type, 4);                   // code 9, no patent number
        pick(form, R.id.rl_technology_maturity, 1);
        pick(form, R.id.rl_change_type, 2);
        type(form, R.id.et_change_price_min, "20");
        type(form, R.id.et_change_price_max, "30");
        type(form, R.id.et_project_detail, "以秸秆为原料的有机肥");
        Screens.tap(form.findViewById(R.id.tv_save));
        TestApp.settle();
        assertEquals(form.getString(R.string.upload_image_fail), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastForm(ApiConfig.getInstance().addUserProjectUrl));
    }

    /** 压缩不了的图（超过 1 MB、不是图片）照原样上传，只传一次 */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoThatFailsToCompressIsUploadedOnce() throws Exception {
        // Native graphics mode makes bitmap decoding run for real when the picked photo is
        // compressed.
        AddProjectActivity form = newProjectAtImagePicker();
        // 2 * 1024 * 1024 = 2,097,152 bytes, which is over the 1 MB limit.
        Screens.pickPhoto(form, new byte[2 * 1024 * 1024]);
        Screens.waitUntil(() -> !server.calls(ApiConfig.getInstance().uploadUrl).isEmpty());
        TestApp.settle();
        // Counting calls after settling shows that the fallback to the raw file sends exactly one
        // upload.
        assertEquals(1, server.calls(ApiConfig.getInstance().uploadUrl).size());
    }

    @Test
    public void editingAProjectLoadsItAndResendsItsCodes() {
        RegistrationActionActivity wizard = wizardAtStep2(R.id.tv_registration_action_project);
        MyRefreshRecyclerView list = step(wizard).getView().findViewById(R.id.rv_com_recyclerview);
        ViewGroup own = Screens.row(list, -1).findViewById(R.id.ll_action_step2_header);
        // The edit button passes the sign-info project's id to the form as the string extra "31".
        Screens.tap(own.getChildAt(0).findViewById(R.id.tv_action_project_edit));
        Intent intent = Screens.next(wizard);
        assertEquals("31", intent.getStringExtra("id"));

        // patentType 9 hides the patent number field, so no patentNo is sent on save. The stored
        // prices of 0 are resent as "0", not "0.0" as typed prices would be.
        server.answer(ApiConfig.getInstance().projectDetailUrl, "{\"title\":\"节水灌溉\",\"industryType\":5,"
                + "\"patentType\":9,\"maturity\":2,\"transferType\":4,\"minPrice\":0,\"maxPrice\":0,\"descript\":\"滴灌\"}");
        AddProjectActivity form = Robolectric.buildActivity(AddProjectActivity.class, intent).setup().get();
        TestApp.settle();
        assertEquals("31", server.lastForm(ApiConfig.getInstance().projectDetailUrl).get("id"));
        assertEquals(View.GONE, form.findViewById(R.id.et_patent_no).getVisibility());
        // Saving an edited project posts its existing id, 31, along with the codes loaded from the
        // detail.
        server.answer(ApiConfig.getInstance().addUserProjectUrl, "{\"id\":31}");
        Screens.tap(form.findViewById(R.id.tv_save));
        TestApp.settle();
        Map<String, String> sent = server.lastForm(ApiConfig.getInstance().addUserProjectUrl);
        assertEquals("31", sent.get("id"));
        assertEquals("5", sent.get("industryType"));
        assertEquals("9", sent.get("patentType"));
        assertTrue(!sent.containsKey("patentNo"));
        assertEquals("2", sent.get("maturity"));
        assertEquals("4", sent.get("transferType"));
        assertEquals("0", sent.get("minPrice"));     // both 0: price negotiable
        assertEquals("0", sent.get("maxPrice"));
    }

    @Test
    public void addingADemandPostsIt() {
        RegistrationActionActivity wizard = wizardAtStep2(R.id.tv_registration_action_require);
        Screens.tap(step(wizard).getView().findViewById(R.id.tv_add_project));
        Intent intent = Screens.next(wizard);
        AddProjectDemandActivity form = Robolectric.buildActivity(AddProjectDemandActivity.class, intent).setup().get();

        // Demand validation checks the title first, then the explanation's length. The short
        // explanation is rejected, and the longer one passes.
        Screens.tap(form.findViewById(R.id.tv_save));
        assertEquals(form.getString(R.string.project_require_input_title_hint), ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_add_project_demand_name, "收购红薯");
        type(form, R.id.et_add_project_demand_explain, "长期收购红薯");
        Screens.tap(form.findViewById(R.id.tv_save));
        assertEquals(form.getString(R.string.project_require_input_descript_long_hint),
                ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_add_project_demand_explain, "长期收购优质红薯，每年需要五百吨以上，产地不限");
        // Picking indexes 0 and 1 selects both industry types, which are sent as ids joined by a
        // comma: "5,6".
        pick(form, R.id.rl_add_project_demand_industry_type, 0);
        pick(form, R.id.rl_add_project_demand_industry_type, 1);
        // Choosing negotiable sends investMoney "0", and no amount is typed.
        Screens.tap(form.findViewById(R.id.iv_negotiable_select));
        pick(form, R.id.rl_add_project_demand_cycle_requirements, 1);
        server.answer(ApiConfig.getInstance().addUserDemandUrl, "{\"id\":42}");
        Screens.tap(form.findViewById(R.id.tv_save));
        TestApp.settle();

        Map<String, String> sent = server.lastForm(ApiConfig.getInstance().addUserDemandUrl);
        assertEquals("7", sent.get("eId"));
        assertEquals("收购红薯", sent.get("title"));
        assertEquals("5,6", sent.get("industryType"));
        assertEquals("0", sent.get("investMoney"));
        assertEquals(form.getResources().getStringArray(R.array.cycle_requirements_types)[1], sent.get("cycle"));
        // A new demand posts id 0. The id 42 from the server's response comes back in the result
        // intent.
        assertEquals("0", sent.get("id"));
        assertEquals(42, shadowOf(form).getResultIntent().getIntExtra("id", 0));

        // The wizard's demand list started empty, so after the result it holds one row tagged with
        // 42.
        shadowOf(wizard).receiveResult(intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        ViewGroup rows = step(wizard).getView().findViewById(R.id.ll_project_require_item);
        assertEquals(1, rows.getChildCount());
        assertEquals(42, rows.getChildAt(0).getTag());
    }
}
