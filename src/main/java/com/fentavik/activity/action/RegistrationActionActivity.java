/*
 * Runs fair registration as a wizard of fragments inside one container, with a step diagram above
 * them. onCreate checks the fair id, builds all step fragments, and requests the user's sign-in
 * info. When that reply arrives, initData shows step one, or the final step when entryMode is 3.
 * The step fragments report back through ProgressCallback: onProgress shows the step-two fragment
 * for the chosen type, and onFinish shows step three. currentStep and selectedType are the state
 * these calls share, and back handling reads currentStep.
 */
package com.fentavik.activity.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.callback.ProgressCallback;
import com.fentavik.fragment.ExpertRegistActionStep2Fragment;
import com.fentavik.fragment.ProjectRegistActionStep2Fragment;
import com.fentavik.fragment.RegistrationActionStep1Fragment;
import com.fentavik.fragment.RegistrationActionStep3Fragment;
import com.fentavik.fragment.RequireRegistActionStep2Fragment;
import com.fentavik.protocol.data.UserSignInfoResponse;
import com.fentavik.protocol.data.mode.ProductInfo;
import com.fentavik.view.StateDiagramView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Step-by-step registration for a fair.
 */

public class RegistrationActionActivity extends SideTransitionBaseActivity implements ProgressCallback {

    /**
     * 1, 2 or 3. Set only by onProgress (2), onFinish (3) and onTitleBackClick (2 to 1). It is not
     * changed when entryMode 3 opens the final step directly.
     */
    private int currentStep = 1;
    /**
     * The index from onProgress. 1 selects the project form, 2 the requirement form, and any other
     * value the expert form.
     */
    private int selectedType = 1;
    private int stepTotal = 4;
    private StateDiagramView stateDiagram;
    private LinearLayout stepContainer;
    private RegistrationActionStep1Fragment step1Fragment;
    private ProjectRegistActionStep2Fragment projectStep2Fragment;
    private RequireRegistActionStep2Fragment requireStep2Fragment;
    private ExpertRegistActionStep2Fragment expertStep2Fragment;
    private RegistrationActionStep3Fragment step3Fragment;
    private String fairId = "";
    /**
     * Filled by loadSignInfo and passed to every fragment that showFragment shows, as the
     * "userSignInfo" argument.
     */
    private UserSignInfoResponse.UserSignInfo userSignInfo;

    /**
     * Read from the "com.fentavik.int" extra, defaulting to 1. A value of 3 opens directly at the
     * final step.
     */
    private int entryMode = 0;

    private void popBackStack() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Each fragment gets fresh arguments holding the fair id and the latest sign-in info. The
     * replace is added to the back stack, so popBackStack in onTitleBackClick brings back the
     * fragment it replaced.
     */
    private void showFragment(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString("fairId", fairId);
        bundle.putSerializable("userSignInfo", userSignInfo);
        fragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.ll_registration_step_container, fragment);
        ft.addToBackStack(null);
        ft.commit();
        // Runs after the replace, and reads currentStep and selectedType, so callers must set both
        // before calling this.
        refreshSelectedStep();
    }

    private void loadSignInfo(final boolean isUserClick, final boolean isInputExhCode) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("eId", fairId);
        final SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().userSignInfoUrl);
        protocol.setParams(params);
        protocol.setResponseClass(UserSignInfoResponse.class);
        TaskUtil.TaskThread taskThread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int status, KyException e, Bundle ext) {
                if (status == 1) {
                    UserSignInfoResponse response = (UserSignInfoResponse) protocol.getResponse();
                    userSignInfo = response.data;
                    // true from onCreate, which builds the first screen. false only refreshes step
                    // one with the new info and no product.
                    if (isUserClick) {
                        initData();
                    } else {
                        step1Fragment.setSignData(userSignInfo, fairId, null);
                    }
                } else {
                    sendNetException(status, e);
                }
            }
        });
        registerThread(taskThread);
    }

    private void initStateDiagram() {
        stateDiagram = (StateDiagramView) findViewById(R.id.statediagramview);
        String[] titles = getResources().getStringArray(R.array.registration_action_step);
        stateDiagram.setTitle(titles);
    }

    private void initSteps() {
        stepContainer = (LinearLayout) findViewById(R.id.ll_registration_step_container);

        step1Fragment = new RegistrationActionStep1Fragment();
        projectStep2Fragment = new ProjectRegistActionStep2Fragment();
        requireStep2Fragment = new RequireRegistActionStep2Fragment();
        expertStep2Fragment = new ExpertRegistActionStep2Fragment();
        step3Fragment = new RegistrationActionStep3Fragment();
    }

    private void initData() {
        // entry mode 3 jumps straight to the last step
        if (entryMode == 3) {
            showFragment(step3Fragment);
            stateDiagram.setState(3);
        } else {
            showFragment(step1Fragment);
        }
    }

    /**
     * Pushes the sign-in info and fair id into whichever step-two fragment selectedType picks. It
     * does nothing outside step 2.
     */
    private void refreshSelectedStep() {
        if (currentStep == 2) {
            if (selectedType == 1) {
                projectStep2Fragment.bindData(userSignInfo, fairId);
            } else if (selectedType == 2) {
                requireStep2Fragment.setUserInfo(userSignInfo, fairId);
            } else {
                expertStep2Fragment.setData(userSignInfo, fairId);
            }
        }
    }

    @Override
    public void onProgress(int index) {
        // Both fields are set before showFragment, because showFragment calls refreshSelectedStep,
        // which reads them. For example, index 2 sets step 2 and type 2, shows the requirement
        // form and calls its setUserInfo.
        currentStep = 2;
        selectedType = index;
        stateDiagram.setState(currentStep);
        Fragment fragment;
        if (index == 1) {
            fragment = projectStep2Fragment;
        } else if (index == 2) {
            fragment = requireStep2Fragment;
        } else {
            fragment = expertStep2Fragment;
        }
        showFragment(fragment);
    }

    @Override
    public void onFinish() {
        currentStep = 3;
        stateDiagram.setState(currentStep);
        Fragment fragment = step3Fragment;
        showFragment(fragment);
        // Reports success to the launching activity once the final step is reached.
        setResult(RESULT_OK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 1 returns a chosen ProductInfo under "com.fentavik.object" and refills
            // step one with it. Request code 0 returns a selection list and an "original" flag for
            // step one's product list.
            if (requestCode == 1 && data != null) {
                ProductInfo productInfo = (ProductInfo) data.getSerializableExtra("com.fentavik.object");
                step1Fragment.setSignData(userSignInfo, fairId, productInfo);
            } else if (requestCode == 0) {
                ArrayList<String> result = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
                boolean original = data.getBooleanExtra("EXTRA_RESULT_ORIGINAL", false);
                step1Fragment.setProductList(result, original);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fairId = getIntent().getStringExtra("com.fentavik.fairId");
        entryMode = getIntent().getIntExtra("com.fentavik.int", 1);
        // A null or empty fair id closes the screen before initSteps runs. step1Fragment then
        // stays null, so onKeyDown falls through to the default back handling.
        if (TextUtils.isEmpty(fairId)) {
            finish();
            return;
        }
        setTitleBar(getString(R.string.registration_action), R.layout.registration_action_activity, false, 0);

        initStateDiagram();
        initSteps();
        loadSignInfo(true, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While step one exists the back key is always consumed. Step one may handle it itself,
        // otherwise onTitleBackClick decides.
        if (keyCode == KeyEvent.KEYCODE_BACK && step1Fragment != null) {
            if (step1Fragment.dismissAddressPopupIfShowing()) {
                return true;
            } else {
                onTitleBackClick();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent is only reached by touches no view consumed, so a tap on empty
        // space hides the keyboard of the focused field.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view != null && view.getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onTitleBackClick() {
        // Step 2 goes back one step. The diagram is set to 1 and the back stack pops, which brings
        // back step one in place of the step-two form. Steps 1 and 3 close the screen instead, so
        // no pop can empty the container.
        if (currentStep == 1 || currentStep == 3) {
            finish();
        } else if (currentStep == 2) {
            currentStep--;
            if (step1Fragment != null) {
                stateDiagram.setState(currentStep);
                popBackStack();
            } else {
                finish();
            }
        }
    }
}
