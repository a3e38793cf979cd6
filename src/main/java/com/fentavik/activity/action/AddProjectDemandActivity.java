/*
 * Runs a form for creating or editing a project demand within a fair, then posts it to the server.
 * onCreate reads the edit flag, the optional industry type list, the fair id and, when editing,
 * the demand id; it builds the industry and cycle name lists before initViews, because
 * setupPopulators fills its selector rows from them. The chosen industries live in industryIds as
 * a comma-separated id string, and this string is translated to and from the list positions that
 * TextPopulator works with. In edit mode, requestDetail fetches the stored demand and fillForm
 * copies it into the views. Save runs validateInput, then submitDemand, which returns the result
 * to the caller.
 */
package com.fentavik.activity.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velmetia.middleplugin.utils.ToastUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.dict.DecimalInputFilter;
import com.fentavik.protocol.data.AddUserDemandResponse;
import com.fentavik.protocol.data.ProjectRequireInforResponse;
import com.fentavik.protocol.data.UserSignInfoResponse;
import com.fentavik.view.TextPopulator;

import java.util.ArrayList;
import java.util.HashMap;

public class AddProjectDemandActivity extends SideTransitionBaseActivity {

    /**
     * Views bound in initViews; the methods that read them must run after it.
     */
    private EditText nameEdit;
    private EditText descriptEdit;
    private EditText priceEdit;
    private ImageView negotiableView;
    /**
     * True when no price is given; the form then sends an investMoney of "0".
     */
    private boolean negotiable;
    private RelativeLayout industryLayout;
    private RelativeLayout cycleLayout;

    private ArrayList<UserSignInfoResponse.IndustryType> industryTypes;
    /**
     * Display names parallel to industryTypes, so position i in the selector maps to
     * industryTypes.get(i).
     */
    private ArrayList<String> industryNames = new ArrayList<String>();
    /**
     * Selected industry ids joined by commas; an empty string means none is chosen, which fails
     * validation.
     */
    private String industryIds = "";
    private int cycleIndex;
    private ArrayList<String> cycleNames = new ArrayList<String>();
    /**
     * Server copy of the demand being edited; it stays null in add mode.
     */
    private ProjectRequireInforResponse.ProjectRequireInfor requireInfo;
    private String title;
    /**
     * title, descript and investMoneyValue are set by validateInput and read by submitDemand and
     * finishWithResult.
     */
    private String descript;
    private String investMoneyValue;
    private double investMoney;
    private String cycle;
    private String fairId;
    private boolean editMode;
    /**
     * Zero in add mode, since it is only read from the extras when editing; after a successful
     * save it holds the id from the server.
     */
    private int demandId;
    private TextPopulator industryPopulator;
    private TextPopulator cyclePopulator;
    private Bundle extras;

    private void initData() {
        // Cycle names come from a string array resource and are compared by text with the server's
        // cycle value in fillForm.
        String[] cycleType = getResources().getStringArray(R.array.cycle_requirements_types);
        for(int i = 0; i < cycleType.length; i++){
            cycleNames.add(cycleType[i]);
        }
    }

    private void toggleNegotiable(){
        // Flipping the flag also greys out and disables the price field, so a typed price is
        // ignored while negotiable is on.
        negotiable = !negotiable;
        if(negotiable){
            negotiableView.setBackgroundResource(R.drawable.checked_mark);
            priceEdit.setEnabled(false);
            priceEdit.setTextColor(getResources().getColor(R.color.content_text_gray));
        }else{
            negotiableView.setBackgroundResource(R.drawable.unchecked_mark);
            priceEdit.setEnabled(true);
            priceEdit.setTextColor(getResources().getColor(R.color.attached_word_color));
        }
    }

    private void fillForm(){
        // Runs only after the detail request succeeds; a null payload leaves the form empty.
        if(requireInfo == null){
            return;
        }
        ArrayList<String> industryList = requireInfo.getIndustryType();
        for(int i = 0 ; i < industryList.size(); i++){
            // Each id is appended with a trailing comma, e.g. ["3","7"] gives "3,7,";
            // getSelectedIndustryIds tolerates the extra comma because it wraps the string in
            // commas.
            industryIds += industryList.get(i) + ",";
        }
        cycle = requireInfo.getCycle();
        investMoney = requireInfo.getInvestMoney();
        nameEdit.setText(requireInfo.getTitle());
        descriptEdit.setText(requireInfo.getDescript());
        industryPopulator.setSelect(getSelectedIndustryIds());
        // The loop does not stop at the first match, so if several names match, the last one wins;
        // with no match, cycleIndex keeps its previous value.
        for(int i = 0; i < cycleNames.size(); i++){
            if(cycleNames.get(i).equals(cycle)){
                cycleIndex = i;
            }
        }
        cyclePopulator.setSelectPos(cycleIndex);
        // A stored amount of zero or less is treated as negotiable; the flag is set directly, not
        // through toggleNegotiable, so the result does not depend on its earlier value.
        if(investMoney > 0){
            priceEdit.setText(requireInfo.getInvestMoney() + "");
        }else{
            negotiableView.setBackgroundResource(R.drawable.checked_mark);
            negotiable = true;
            priceEdit.setEnabled(false);
        }
    }

    private boolean validateInput(){
        // The checks run in form order and stop at the first failure, each showing its own toast;
        // title and description are trimmed before they are checked and stored.
        title = nameEdit.getText().toString().trim();
        if(TextUtils.isEmpty(title)){
            ToastUtils.showToast(this, getString(R.string.project_require_input_title_hint));
            return false;
        }
        descript = descriptEdit.getText().toString().trim();
        if(TextUtils.isEmpty(descript)){
            ToastUtils.showToast(this, getString(R.string.project_require_input_descript_hint));
            return false;
        }
        // The trimmed description needs at least 20 characters, e.g. 19 is rejected.
        if(descript.length() < 20){
            ToastUtils.showToast(this, getString(R.string.project_require_input_descript_long_hint));
            return false;
        }
        if(TextUtils.isEmpty(industryIds)){
            ToastUtils.showToast(this, getString(R.string.project_require_input_industryType_hint));
            return false;
        }
        // A price is required only when negotiable is off; when it is on, "0" is sent regardless
        // of the field's contents.
        if(TextUtils.isEmpty(priceEdit.getText().toString()) && !negotiable){
            ToastUtils.showToast(this, getString(R.string.project_require_input_investMoney_hint));
            return false;
        }
        investMoneyValue = negotiable ? "0" : priceEdit.getText().toString().trim();
        // cycle is set only by the cycle selector or by fillForm, so a new demand needs an
        // explicit pick.
        if(TextUtils.isEmpty(cycle)){
            ToastUtils.showToast(this, getString(R.string.project_require_input_cycle_hint));
            return false;
        }
        return true;
    }

    // Comma-separated list positions of the industry types whose ids are selected
    private String getSelectedIndustryIds(){
        String inds = "";
        // Wrapping both sides in commas makes the match whole-id only: with industryIds "3,7," the
        // string is ",3,7,,", so id 3 matches but id 13 does not; ids [7,5,3] give "0,2".
        String selectedIds = "," + industryIds + ",";
        // industryTypes is null when the extras lack the list; nothing is selected then.
        int size = industryTypes == null ? 0 : industryTypes.size();
        for(int i = 0; i < size; i++){
            UserSignInfoResponse.IndustryType industryType = industryTypes.get(i);
            if(industryType != null && selectedIds.contains("," + industryType.id + ",")){
                inds += i + ",";
            }
        }
        if(inds.length() > 0){
            // Drops the trailing comma, e.g. "0,2," becomes "0,2".
            inds = inds.substring(0, inds.length() - 1);
        }
        return inds;
    }

    private void loadIndustryNames(){
        // With no industry list from the extras, the industry selector stays empty.
        if(industryTypes == null){
            return;
        }
        int size = industryTypes.size();
        for(int i = 0; i < size; i++){
            UserSignInfoResponse.IndustryType industryType = industryTypes.get(i);
            industryNames.add(industryType.name);
        }
    }

    /**
     * Asks for the demand by its id and fair id; the progress bar stays up until the callback
     * closes it.
     */
    private void requestDetail(){
        HashMap<String, String> params = new HashMap<>();
        params.put("id", demandId + "");
        params.put("eId", fairId);
        final SignedPostProtocol request = new SignedPostProtocol();
        request.setUrl(ApiConfig.getInstance().projectRequireInfoUrl);
        request.setParams(params);
        request.setResponseClass(ProjectRequireInforResponse.class);
        TaskUtil.TaskThread tt = TaskUtil.startTask(request, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int errorCode, KyException error, Bundle paramBundle) {
                closeProgressBar();
                // The callback treats errorCode 1 as success; any other code goes to
                // sendNetException.
                if (errorCode == 1) {
                    ProjectRequireInforResponse response = (ProjectRequireInforResponse) request.getResponse();
                    requireInfo = response.data;
                    fillForm();
                } else {
                    sendNetException(errorCode, error);
                }
            }
        });
        startProgressBarThread(tt);
        registerThread(tt);
    }

    private void setupPopulators(){
        // The second argument turns on multi-select; the callback receives the chosen positions as
        // a comma-separated string.
        industryPopulator = new TextPopulator(this, true);
        industryPopulator.setMulSelectInterface(new TextPopulator.MulSelectInterface() {
            @Override
            public void select(String pos) {
                String[] posArray = pos.split(",");
                if(posArray == null){
                    return;
                }
                // The id string is rebuilt from scratch on each change, e.g. positions "0,2" with
                // ids [7,5,3] give "7,3".
                industryIds = "";
                for(int i = 0; i < posArray.length; i++){
                    // Empty pieces are skipped, so an empty selection ("" split into [""]) leaves
                    // industryIds empty.
                    if(!TextUtils.isEmpty(posArray[i])){
                        int p = Integer.parseInt(posArray[i]);
                        industryIds += industryTypes.get(p).id + ",";
                    }
                }
                if(industryIds.length() > 0){
                    industryIds = industryIds.substring(0, industryIds.length() - 1);
                }
            }
        });
        industryPopulator.populateSeenItRow(industryLayout, industryNames);
        // Single-select callback for cycles; it stores both the name that is sent and its
        // position, which fillForm reuses.
        cyclePopulator = new TextPopulator(this, new TextPopulator.SelectInterface() {
            @Override
            public void select(int pos) {
                cycle = cycleNames.get(pos);
                cycleIndex = pos;
            }
        });
        cyclePopulator.populateSeenItRow(cycleLayout, cycleNames);
    }

    private void initViews(){
        nameEdit = (EditText)findViewById(R.id.et_add_project_demand_name);
        descriptEdit = (EditText)findViewById(R.id.et_add_project_demand_explain);
        priceEdit = (EditText)findViewById(R.id.et_add_project_demand_price);
        // The price field accepts only the input that DecimalInputFilter lets through.
        InputFilter[] filters = {new DecimalInputFilter()};
        priceEdit.setFilters(filters);
        negotiableView = (ImageView)findViewById(R.id.iv_negotiable_select);
        negotiableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleNegotiable();
            }
        });
        industryLayout = (RelativeLayout)findViewById(R.id.rl_add_project_demand_industry_type);
        cycleLayout = (RelativeLayout)findViewById(R.id.rl_add_project_demand_cycle_requirements);
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!validateInput()){
                    return;
                }
                submitDemand();
            }
        });
        // setupPopulators must run before requestDetail, because fillForm writes into both
        // populators.
        setupPopulators();
        if(editMode){
            requestDetail();
        }
    }

    private void finishWithResult(){
        Intent intent = new Intent();
        // "type" carries the edit flag, so the caller can tell an update from a new entry; "id" is
        // the server id set in submitDemand.
        intent.putExtra("type", editMode);
        intent.putExtra("id", demandId);
        intent.putExtra("title", title);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void submitDemand(){
        // The same request serves add and edit; in add mode "id" is sent as "0".
        HashMap<String, String> params = new HashMap<>();
        params.put("eId", fairId);
        params.put("title", title);
        params.put("industryType", industryIds);
        params.put("descript", descript);
        params.put("investMoney", investMoneyValue);
        params.put("cycle", cycle);
        params.put("id", demandId + "");

        final SignedPostProtocol request = new SignedPostProtocol();
        request.setUrl(ApiConfig.getInstance().addUserDemandUrl);
        request.setParams(params);
        request.setResponseClass(AddUserDemandResponse.class);
        TaskUtil.TaskThread tt = TaskUtil.startTask(request, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int errorCode, KyException error, Bundle paramBundle) {
                closeProgressBar();
                if (errorCode == 1) {
                    AddUserDemandResponse response = (AddUserDemandResponse) request.getResponse();
                    // The id from the response replaces demandId, so finishWithResult reports the
                    // saved record's id.
                    demandId = response.data.id;
                    ToastUtils.showToast(AddProjectDemandActivity.this, getString(R.string.save_successfully));
                    finishWithResult();
                } else {
                    sendNetException(errorCode, error);
                }
            }
        });
        startProgressBarThread(tt);
        registerThread(tt);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        // Without extras, or without a fair id, the screen closes before any layout is set.
        if(extras == null){
            finish();
            return;
        }
        editMode = extras.getBoolean("type", false);
        // An unchecked cast of the serialized list; it is null when the key is absent, which
        // loadIndustryNames and getSelectedIndustryIds handle.
        industryTypes = (ArrayList<UserSignInfoResponse.IndustryType>)extras.getSerializable("com.fentavik.object");
        fairId = extras.getString("com.fentavik.fairId");
        if(editMode){
            demandId = extras.getInt("id");
        }
        if(TextUtils.isEmpty(fairId)){
            finish();
            return;
        }
        setContentViewWithTitleBar(R.string.add_require, R.layout.add_project_demand_activity, false, 0);
        loadIndustryNames();
        initData();
        initViews();
    }
}
