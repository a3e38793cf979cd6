/*
 * Collects a project listing for a fair through a form, checks it, and posts it to the add-project
 * endpoint, returning the new id to the caller. onCreate reads the fair id, the industry list, an
 * edit flag and a project id from the intent. It fills the option lists, wires the views, and in
 * edit mode fetches the existing project to prefill the form. Four selector rows turn list
 * positions into the integer codes kept in fields, and the map methods turn codes back into
 * positions. Picked images upload at once, and uploadState gates the save button until
 * submitProject sends the values that validateInput captured.
 */
package com.fentavik.activity.action;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.imnjh.imagepicker.SImagePicker;
import com.velmetia.middleplugin.imageupload.AddImageListener;
import com.velmetia.middleplugin.imageupload.ImageUploader;
import com.velmetia.middleplugin.imageupload.ImageViewControl;
import com.velmetia.middleplugin.imageupload.UploadListener;
import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.dict.DecimalInputFilter;
import com.fentavik.protocol.data.AddUserProjcetReponse;
import com.fentavik.protocol.data.EProjectDetailResponse;
import com.fentavik.protocol.data.UserSignInfoResponse;
import com.fentavik.utils.FormValidator;
import com.fentavik.utils.LogUtil2;
import com.fentavik.view.TextPopulator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AddProjectActivity extends SideTransitionBaseActivity {

    private String logTag = AddProjectActivity.class.getSimpleName();

    private TextPopulator industryPopulator;
    private RelativeLayout industryLayout;
    private ArrayList<String> industryNames = new ArrayList<String>();

    private RelativeLayout techTypeLayout;
    private TextPopulator techTypePopulator;
    private ArrayList<String> techTypeNames = new ArrayList<String>();

    private RelativeLayout maturityLayout;
    private TextPopulator maturityPopulator;
    private ArrayList<String> maturityNames = new ArrayList<String>();

    private RelativeLayout changeTypeLayout;
    private TextPopulator changeTypePopulator;
    private ArrayList<String> changeTypeNames = new ArrayList<String>();

    private String projectId;
    private String fairId;
    private String projectName;
    /**
     * -1 means no choice yet; validateInput refuses to save while industryId, patentType, maturity
     * or transferType is still -1.
     */
    private int industryId = -1;
    /**
     * Comes from the intent and is required, since onCreate finishes without it; names and ids are
     * looked up in it by list order.
     */
    private ArrayList<UserSignInfoResponse.IndustryType> industryTypes;
    private int patentType = -1;
    /**
     * These text values are filled only by validateInput, so submitProject must run after a
     * successful validation.
     */
    private String patentNo;
    private int maturity = -1;
    private int transferType = -1;
    private String minPrice;
    private String maxPrice;
    private String description;

    private EditText nameEdit;
    private TextView saveButton;

    private EditText minPriceEdit;
    private EditText maxPriceEdit;
    private EditText descriptionEdit;
    private EditText patentNoEdit;

    /**
     * When true, prices are sent as "0" whatever the disabled edits still hold.
     */
    private boolean priceNegotiable = false;

    private ImageView negotiableCheck;

    private LinearLayout pictureLayout;

    /**
     * Read from the intent; in edit mode a project id is required and the detail is loaded to
     * prefill the form. The flag is echoed back in the result intent.
     */
    private boolean isEditMode;
    /**
     * 0 before any upload, 1 after a batch uploaded, 2 after a failed batch; only 0 and 1 allow
     * saving.
     */
    private int uploadState = 0;
    private ImageViewControl imageUploader;

    /**
     * Builds industryNames in the same order as industryTypes, so a selector position equals the
     * index that findIndustryIndex returns.
     */
    private void loadIndustryNames() {
        if (industryTypes == null) return;
        int size = industryTypes.size();
        for (int ix = 0; ix < size; ++ix) {
            UserSignInfoResponse.IndustryType it = industryTypes.get(ix);
            industryNames.add(it.name);
        }
    }

    /**
     * Copies the three option arrays into the lists the selectors display; each array's order
     * fixes which position maps to which code in bindViews.
     */
    private void loadTypeOptions() {
        String[] stringArray = getResources().getStringArray(R.array.tec_types);
        String[] maturities = getResources().getStringArray(R.array.technology_maturity_types);
        String[] changeTypes = getResources().getStringArray(R.array.change_types);
        for (int ix = 0; ix < stringArray.length; ++ix) {
            String str = stringArray[ix];
            techTypeNames.add(str);
        }
        for (int ix = 0; ix < maturities.length; ++ix) {
            String str = maturities[ix];
            maturityNames.add(str);
        }
        for (int ix = 0; ix < changeTypes.length; ++ix) {
            String str = changeTypes[ix];
            changeTypeNames.add(str);
        }
    }

    private void bindViews() {
        descriptionEdit = (EditText) findViewById(R.id.et_project_detail);
        saveButton = (TextView) findViewById(R.id.tv_save);
        // One DecimalInputFilter array is shared by both price edits.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new DecimalInputFilter();

        minPriceEdit = (EditText) findViewById(R.id.et_change_price_min);
        maxPriceEdit = (EditText) findViewById(R.id.et_change_price_max);
        minPriceEdit.setFilters(filters);
        maxPriceEdit.setFilters(filters);

        patentNoEdit = (EditText) findViewById(R.id.et_patent_no);

        negotiableCheck = (ImageView) findViewById(R.id.iv_negotiable_select);

        nameEdit = (EditText) findViewById(R.id.et_add_project_name);
        industryLayout = (RelativeLayout) findViewById(R.id.rl_industry_type);

        techTypeLayout = (RelativeLayout) findViewById(R.id.rl_tec_type);

        maturityLayout = (RelativeLayout) findViewById(R.id.rl_technology_maturity);

        changeTypeLayout = (RelativeLayout) findViewById(R.id.rl_change_type);


        industryPopulator = new TextPopulator(this, new TextPopulator.SelectInterface() {
            @Override
            public void select(int index) {
                // Translates the tapped position to a name and then to an id through
                // findIndustryId; with duplicate names the first matching entry's id wins.
                String industryName = industryNames.get(index);
                industryId = findIndustryId(industryName);
                LogUtil2.debug(logTag, "industry = " + industryId);
            }
        });
        industryPopulator.populateSeenItRow(industryLayout, industryNames);

        techTypePopulator = new TextPopulator(this, new TextPopulator.SelectInterface() {
            @Override
            public void select(int key) {
                LogUtil2.debug(logTag, "tpTecType key = " + key);
                // Position 4 stores code 9 and hides the patent number field, because
                // validateInput and submitProject skip the number for that code; positions 0 to 3
                // store codes 1 to 4.
                if (key == 4) {
                    patentType = 9;
                    patentNoEdit.setVisibility(View.GONE);
                } else {
                    patentType = key + 1;
                    patentNoEdit.setVisibility(View.VISIBLE);
                }
            }
        });
        techTypePopulator.populateSeenItRow(techTypeLayout, techTypeNames);

        maturityPopulator = new TextPopulator(this, new TextPopulator.SelectInterface() {
            @Override
            public void select(int key) {
                LogUtil2.debug(logTag, "tpTechnologyMaturity key = " + key);
                // Positions are not in code order: 0 gives 1, 1 gives 5, 2 gives 4, 3 gives 2, 4
                // gives 3. mapMaturity holds the inverse, so both must change together.
                switch (key) {
                    case 0:
                        maturity = 1;
                        break;
                    case 1:
                        maturity = 5;
                        break;
                    case 2:
                        maturity = 4;
                        break;
                    case 3:
                        maturity = 2;
                        break;
                    case 4:
                        maturity = 3;
                        break;
                }
            }
        });
        maturityPopulator.populateSeenItRow(maturityLayout, maturityNames);

        changeTypePopulator = new TextPopulator(this, new TextPopulator.SelectInterface() {
            @Override
            public void select(int key) {
                LogUtil2.debug(logTag, "tpChangeType key = " + key);
                // Codes are position plus one, e.g. position 2 stores 3; mapTransferType inverts
                // this.
                transferType = key + 1;
            }
        });
        changeTypePopulator.populateSeenItRow(changeTypeLayout, changeTypeNames);

        negotiableCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling only disables and greys the price edits without clearing them;
                // validateInput substitutes zero prices while negotiable.
                priceNegotiable = !priceNegotiable;
                if (priceNegotiable) {
                    negotiableCheck.setBackgroundResource(R.drawable.checked_mark);
                    minPriceEdit.setEnabled(false);
                    maxPriceEdit.setEnabled(false);

                    minPriceEdit.setTextColor(getResources().getColor(R.color.content_text_gray));
                    maxPriceEdit.setTextColor(getResources().getColor(R.color.content_text_gray));
                } else {
                    negotiableCheck.setBackgroundResource(R.drawable.unchecked_mark);
                    minPriceEdit.setEnabled(true);
                    maxPriceEdit.setEnabled(true);

                    minPriceEdit.setTextColor(getResources().getColor(R.color.attached_word_color));
                    maxPriceEdit.setTextColor(getResources().getColor(R.color.attached_word_color));
                }
            }
        });


        pictureLayout = (LinearLayout) findViewById(R.id.ll_upload_picture);
        imageUploader = new ImageViewControl(this, pictureLayout, false, 4, 9);
        imageUploader.setAddListener(new AddImageListener() {
            @Override
            public void onAddImageClick() {
                // Opens the picker with request code 0, which onActivityResult handles, allowing
                // only the slots left out of nine; with 3 images shown, up to 6 may be picked.
                SImagePicker.from(AddProjectActivity.this)
                        .showCamera(true)
                        .pickMode(1)
                        .pickText(R.string.common_confirm)
                        .maxCount(9 - imageUploader.getCount())
                        .forResult(0);
            }
        });

        // Starts with an empty image list; fillForm replaces it when an existing project has
        // pictures.
        imageUploader.setImages(new ArrayList<String>());

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs first so the captured field values are current when
                // submitProject reads them.
                if (validateInput()) {
                    // A save is refused with a toast while uploadState is 2, so after a failed
                    // upload only a later successful batch allows saving again.
                    if (uploadState == 1 || uploadState == 0) {
                        submitProject();
                    } else {
                        ToastUtils.showToast(AddProjectActivity.this, R.string.upload_image_fail);
                    }
                }
            }
        });
    }

    /**
     * Builds the form map from the values validateInput captured and posts it signed. On result 1
     * it returns the server-assigned id, the title and the edit flag to the caller with RESULT_OK,
     * then finishes.
     */
    private void submitProject() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("eId", fairId);
        params.put("id", projectId);
        params.put("title", projectName);
        params.put("industryType", industryId + "");
        params.put("patentType", patentType + "");
        // Code 9 is the option without a patent number, so the key is left out entirely.
        if (patentType != 9) {
            params.put("patentNo", patentNo);
        }
        params.put("maturity", maturity + "");
        params.put("transferType", transferType + "");
        params.put("minPrice", minPrice + "");
        params.put("maxPrice", maxPrice + "");
        params.put("descript", description);
        // Pictures are sent only when at least one upload URL exists.
        if (!TextUtils.isEmpty(imageUploader.getUploadUrls())) {
            params.put("pics", imageUploader.getUploadUrls());
        }

        final SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().addUserProjectUrl);
        protocol.setParams(params);
        protocol.setResponseClass(AddUserProjcetReponse.class);

        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int result, KyException error, Bundle bundle) {
                // The progress bar is closed before branching, so it closes on errors too;
                // sendNetException handles any result other than 1.
                closeProgressBar();
                if (result == 1) {
                    AddUserProjcetReponse response = (AddUserProjcetReponse) protocol.getResponse();
                    // With a null response the activity stays open and nothing further is shown.
                    if (response != null) {
                        ToastUtils.showToast(AddProjectActivity.this, R.string.common_successfully);
                        Intent intent = new Intent();
                        intent.putExtra("id", response.data.id);
                        intent.putExtra("title", projectName);
                        intent.putExtra("com.fentavik.boolean", isEditMode);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    sendNetException(result, error);
                }
            }
        });
        // The started thread is handed to the base class's progress and registration helpers.
        startProgressBarThread(thread);

        registerThread(thread);
    }

    /**
     * Prefills the views and the code fields from a loaded project, so an unchanged edit passes
     * validateInput without reselecting any option.
     */
    private void fillForm(final EProjectDetailResponse response) {
        if (response == null) {
            return;
        }

        EProjectDetailResponse.EProjectDetail detail = response.data;
        nameEdit.setText(detail.title);
        this.industryId = detail.industryType;
        // An id missing from the industry list gives position -1.
        int industryPos = findIndustryIndex(industryId);
        industryPopulator.setSelectPos(industryPos);

        this.patentType = detail.patentType;
        int techTypePos = mapPatentType(patentType);
        techTypePopulator.setSelectPos(techTypePos);

        this.maturity = detail.maturity;
        int maturityPos = mapMaturity(maturity);
        maturityPopulator.setSelectPos(maturityPos);

        this.transferType = detail.transferType;
        int transFerPos = mapTransferType(transferType);
        changeTypePopulator.setSelectPos(transFerPos);

        patentNoEdit.setText(detail.patentNo);

        // Both prices zero is the stored form of negotiable, matching the "0" values validateInput
        // sends; e.g. min 0 and max 0 check the box and grey the edits.
        if (detail.maxPrice == 0 && detail.minPrice == 0) {

            priceNegotiable = true;
            negotiableCheck.setBackgroundResource(R.drawable.checked_mark);
            maxPriceEdit.setEnabled(false);
            maxPriceEdit.setTextColor(getResources().getColor(R.color.content_text_gray));
            minPriceEdit.setEnabled(false);
            minPriceEdit.setTextColor(getResources().getColor(R.color.content_text_gray));
        } else {
            maxPriceEdit.setText(detail.maxPrice + "");
            minPriceEdit.setText(detail.minPrice + "");
            priceNegotiable = false;
            negotiableCheck.setBackgroundResource(R.drawable.unchecked_mark);
        }

        descriptionEdit.setText(detail.descript);

        // Images are replaced only when the detail has at least one picture.
        if (detail.pics != null && detail.pics.size() > 0) {
            imageUploader.setImages(detail.pics);
        }
    }

    /**
     * Checks fields in form order, shows a toast for the first failure and returns false. On
     * success it has stored the trimmed name, patent number, normalised prices and description for
     * submitProject.
     */
    private boolean validateInput() {
        projectName = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(projectName)) {
            ToastUtils.showToast(this, R.string.project_name_null_tip);
            return false;
        }

        if (industryId == -1) {
            ToastUtils.showToast(this, R.string.industry_type_null_tip);
            return false;
        }

        if (patentType == -1) {
            ToastUtils.showToast(this, R.string.tec_type_null_tip);
            return false;
        }

        patentNo = patentNoEdit.getText().toString().trim();
        // The patent number is required for every code except 9, matching the hidden field.
        if (patentType != 9 && TextUtils.isEmpty(patentNo)) {
            ToastUtils.showToast(this, R.string.please_input_patent_no);
            return false;
        }

        if (maturity == -1) {
            ToastUtils.showToast(this, R.string.technology_maturity_null_tip);
            return false;
        }

        if (transferType == -1) {
            ToastUtils.showToast(this, R.string.change_type_null_tip);
            return false;
        }

        minPrice = minPriceEdit.getText().toString().trim();
        maxPrice = maxPriceEdit.getText().toString().trim();

        if (!priceNegotiable) {
            double minP = 0.0d;
            double maxP = 0.0d;
            if (TextUtils.isEmpty(minPrice)) {
                ToastUtils.showToast(this, R.string.please_input_min_price);
                return false;
            } else {
                minP = Double.parseDouble(minPrice);
            }

            if (TextUtils.isEmpty(maxPrice)) {
                ToastUtils.showToast(this, R.string.please_input_max_price);
                return false;
            } else {
                maxP = Double.parseDouble(maxPrice);
            }

            // A minimum above the maximum is refused, e.g. 50 and 20; equal values such as 20 and
            // 20 pass.
            if (minP > maxP) {
                ToastUtils.showToast(this, R.string.max_lager_min);
                return false;
            }
            // A non-negotiable 0 to 0 range is refused, since fillForm reads both-zero prices back
            // as negotiable.
            if (minP == 0.0d && maxP == 0.0d) {
                ToastUtils.showToast(this, R.string.max_lager_min);
                return false;
            }
            minP = FormValidator.formatPrice(minP);
            maxP = FormValidator.formatPrice(maxP);

            // String.valueOf on a double always keeps a decimal point, so a whole value is sent
            // as, e.g., "12.0".
            minPrice = String.valueOf(minP);
            maxPrice = String.valueOf(maxP);

        } else {
            minPrice = "0";
            maxPrice = "0";
        }

        description = descriptionEdit.getText().toString().trim();
        if (TextUtils.isEmpty(description)) {
            ToastUtils.showToast(this, R.string.project_detail_null_tip);
            return false;
        }

        // Allows 1 to 10000 characters after trimming.
        if (description.length() <= 0 || description.length() > 10000) {
            ToastUtils.showToast(this, R.string.project_detail_length_tip);
            return false;
        }
        return true;
    }

    /**
     * Linear search by name that skips null entries; returns -1 when the list is absent or no name
     * matches, which validateInput then rejects.
     */
    private int findIndustryId(String name) {
        if (industryTypes == null) return -1;
        int size = industryTypes.size();
        for (int ix = 0; ix < size; ++ix) {
            UserSignInfoResponse.IndustryType it = industryTypes.get(ix);
            if (it == null) continue;
            if (it.name.equals(name)) {
                return it.id;
            }
        }
        return -1;
    }

    /**
     * Returns the list position of the entry with the given id, or -1 when none matches; relies on
     * onCreate having made sure industryTypes is non-null.
     */
    public int findIndustryIndex(int industryType) {
        int size = industryTypes.size();
        for (int ix = 0; ix < size; ++ix) {
            UserSignInfoResponse.IndustryType it = industryTypes.get(ix);
            if (it == null) continue;
            if (it.id == industryType) {
                return ix;
            }
        }
        return -1;
    }


    /**
     * Fetches the existing project by fair id and project id; called only in edit mode, and
     * fillForm receives the parsed response on result 1.
     */
    private void loadProjectDetail() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("eId", fairId);
        params.put("id", projectId);

        final SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setUrl(ApiConfig.getInstance().projectDetailUrl);
        protocol.setParams(params);
        protocol.setResponseClass(EProjectDetailResponse.class);

        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int result, KyException error, Bundle bundle) {
                closeProgressBar();
                if (result == 1) {
                    EProjectDetailResponse response = (EProjectDetailResponse) protocol.getResponse();
                    fillForm(response);
                } else {
                    sendNetException(result, error);
                }
            }
        });
        startProgressBarThread(thread);

        registerThread(thread);
    }

    /**
     * Inverse of the tech-type selector: codes 1 to 4 give positions 0 to 3 and show the patent
     * number field, and code 9 gives 4 and hides it. Any other code gives -1 and leaves visibility
     * unchanged.
     */
    public int mapPatentType(int t) {
        int pos = -1;
        switch (t) {
            case 1:
                pos = 0;
                patentNoEdit.setVisibility(View.VISIBLE);
                break;
            case 2:
                pos = 1;
                patentNoEdit.setVisibility(View.VISIBLE);
                break;
            case 3:
                pos = 2;
                patentNoEdit.setVisibility(View.VISIBLE);
                break;
            case 4:
                pos = 3;
                patentNoEdit.setVisibility(View.VISIBLE);
                break;
            case 9:
                pos = 4;
                patentNoEdit.setVisibility(View.GONE);
                break;
        }
        return pos;
    }

    // maps a maturity value back to its list position (inverse of the maturity selector)
    public int mapMaturity(int maturity) {
        // For example code 2 gives position 3, and an unknown code such as 6 gives -1.
        int pos = -1;
        switch (maturity) {
            case 1:
                pos = 0;
                break;
            case 2:
                pos = 3;
                break;
            case 3:
                pos = 4;
                break;
            case 4:
                pos = 2;
                break;
            case 5:
                pos = 1;
                break;
        }
        return pos;
    }

    /**
     * Codes 1 to 5 give positions 0 to 4; other codes give -1.
     */
    public int mapTransferType(int transferType) {
        int pos = -1;
        switch (transferType) {
            case 1:
                pos = 0;
                break;
            case 2:
                pos = 1;
                break;
            case 3:
                pos = 2;
                break;
            case 4:
                pos = 3;
                break;
            case 5:
                pos = 4;
                break;
        }
        return pos;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (RESULT_OK == resultCode) {
                    final ArrayList<String> selected = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
                    data.getBooleanExtra("EXTRA_RESULT_ORIGINAL", false);
                    if (null != selected && selected.size() > 0) {
                        ArrayList<File> files = new ArrayList<File>();
                        for (String path : selected) {
                            File file = new File(path);
                            // Keeps only paths that exist on disk before uploading.
                            if (file.exists()) {
                                files.add(file);
                            }
                        }

                        showLoadingDialog();
                        ImageUploader.getInstance().startUploadImages(files, null, true, new UploadListener() {
                            @Override
                            public void onSuccess(String key) {
                            }

                            @Override
                            public void onFailure() {
                                // The loading dialog is dismissed on failure. Setting state 2
                                // blocks saving.
                                dismissLoadingDialog();
                                uploadState = 2;
                            }

                            @Override
                            public void onMultiSuccess(ArrayList<String> keys) {
                                // On success the picked paths are added to the view and paired
                                // with the returned keys; state 1 then allows saving again.
                                imageUploader.appendImages(selected);
                                dismissLoadingDialog();
                                imageUploader.setQiniuUrls(selected, keys);
                                uploadState = 1;
                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        fairId = intent.getStringExtra("com.fentavik.fairId");
        industryTypes = (ArrayList<UserSignInfoResponse.IndustryType>) intent.getSerializableExtra("com.fentavik.object");
        isEditMode = intent.getBooleanExtra("com.fentavik.boolean", false);
        projectId = intent.getStringExtra("id");

        // A missing fair id or industry list ends the screen before any layout is set.
        if (TextUtils.isEmpty(fairId)
                || industryTypes == null) {
            finish();
            return;
        }

        if (isEditMode) {
            if (TextUtils.isEmpty(projectId)) {
                finish();
                return;
            }
        }
        // The layout must be set before bindViews looks up views, and both option lists are filled
        // first because bindViews hands them to the selectors.
        setContentViewWithTitleBar(R.string.add_project, R.layout.add_project_layout, false, 0);
        loadIndustryNames();
        loadTypeOptions();
        bindViews();
        // The detail load follows bindViews because fillForm writes into the bound views and
        // selectors.
        if (isEditMode) {
            loadProjectDetail();
        }
    }

}
