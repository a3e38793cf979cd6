/*
 * Shows one of three sections of an expert profile, picked by the integer "type" argument: basic
 * details, skills, or the free-text introduction. initView inflates the layout into rootView,
 * initData looks up the child views from rootView, and loadData reads the arguments and binds, so
 * they must run in that order. Each bind method makes its own section visible and hides the other
 * two. It then hides any row whose value is empty or equals the placeholder text "资料待完善".
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.protocol.data.mode.ExpertDetailInfor;

public class ExpertDetailIntroduceFragment  extends LazyBaseFragment {


     /**
      * Set only in loadData from the serializable "com.fentavik.content" argument; every bind
      * method reads it without a null check, so that argument must be present.
      */
     private ExpertDetailInfor expertInfor;

     /**
      * 0 selects basic details, 1 skills, 2 introduction; any other value binds nothing and leaves
      * the layout's own visibility.
      */
     private int type;

    /**
     * 基本资料
     */
    private LinearLayout baseInfoLayout;

    /**
     * 所居住的地区
     */
    private TextView addressView;
    private TextView addressNameView;

    /**
     * 高等学历
     */
    private TextView educationView;
    private TextView educationNameView;

    /**
     * 毕业学校
     */
    private TextView universityView;
    private TextView universityNameView;

    /**
     * 从业时间
     */
    private TextView workTimeView;
    private TextView workTimeNameView;


    /**
     *
     * 技能
     */
    private LinearLayout  skillsLayout;

    /**
     * 擅长领域
     */
    private LinearLayout  goodAtLayout;
    private TextView goodAtView;

    /**
     * 工作领域
     */
    private LinearLayout  workFieldLayout;

    private TextView workFieldView;

    /**
     * 简介文本域
     */
    private TextView introduceView;



    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; initData reads every child view through
        // this rootView.
        rootView = inflater.inflate(R.layout.expert_detail_introduce_fragment, container, false);
    }

    @Override
    protected void initData() {

        baseInfoLayout = (LinearLayout)rootView.findViewById(R.id.ll_expert_detail_base_infor);

        skillsLayout = (LinearLayout)rootView.findViewById(R.id.ll_expert_detail_skills);


        introduceView = (TextView) rootView.findViewById(R.id.tv_expert_detail_introduce);

        addressView = (TextView) rootView.findViewById(R.id.tv_expert_detail_adress);
        educationView = (TextView) rootView.findViewById(R.id.tv_expert_detail_education_background);
        universityView = (TextView) rootView.findViewById(R.id.tv_expert_detail_graduated_school);
        workTimeView = (TextView)  rootView.findViewById(R.id.tv_expert_detail_work_time);

        addressNameView =  (TextView) rootView.findViewById(R.id.tv_expert_detail_adress_name);
        educationNameView = (TextView) rootView.findViewById(R.id.tv_expert_detail_education_background_name);
        universityNameView = (TextView) rootView.findViewById(R.id.tv_expert_detail_graduated_school_name);
        workTimeNameView =  (TextView) rootView. findViewById(R.id.tv_expert_detail_work_time_name);

        workFieldView = (TextView)rootView. findViewById(R.id.tv_expert_detail_work_field);
        goodAtView =(TextView) rootView. findViewById(R.id.tv_expert_detail_good_at);

        workFieldLayout = (LinearLayout)rootView. findViewById(R.id.ll_expert_detail_work_field);
        goodAtLayout = (LinearLayout) rootView.findViewById(R.id.ll_expert_detail_good_at);

    }

    @Override
    protected void loadData() {
        Bundle bundle = getArguments();
        // getArguments() must not be null here; a missing "type" key makes getInt return 0, so the
        // basic-details section is the default.
        type =bundle.getInt("type");
        expertInfor = (ExpertDetailInfor)bundle.getSerializable("com.fentavik.content");
        bindByType();
    }

    private void bindByType() {
       // With no default branch, an unknown type leaves every section in its inflated state.
       switch (type){
           case 0:
               bindBaseInfo();
               break;
           case 1:
               bindSkills();
               break;
           case 2:
               bindIntroduction();
               break;
       }
    }


    private void bindBaseInfo(){
        baseInfoLayout.setVisibility(View.VISIBLE);
        skillsLayout.setVisibility(View.GONE);
        introduceView.setVisibility(View.GONE);

        // Province and city both present gives "province city"; only one present gives just that
        // one; neither hides both the label and the value. Example: province "P" and city "" shows
        // "P".
        if(TextUtils.isEmpty(expertInfor.province)
                || TextUtils.isEmpty(expertInfor.city)){
            if(!TextUtils.isEmpty(expertInfor.province)){
                addressView.setText(expertInfor.province);
            }else if(TextUtils.isEmpty(expertInfor.city)){
                addressNameView.setVisibility(View.GONE);
                addressView.setVisibility(View.GONE);
            }else {
                addressView.setText(expertInfor.city);
            }
        } else {
            addressView.setText(expertInfor.province  + " "+expertInfor.city);
        }

        // The placeholder string counts as empty, so a join time not yet filled in hides both the
        // label and the value instead of showing the placeholder.
        if (TextUtils.isEmpty(expertInfor.joinTime) || expertInfor.joinTime.equals("资料待完善")) {
            workTimeNameView.setVisibility(View.GONE);
            workTimeView.setVisibility(View.GONE);
        } else {
            workTimeView.setText(expertInfor.joinTime);
        }

        if (TextUtils.isEmpty(expertInfor.education) || expertInfor.education.equals("资料待完善")) {
            educationView.setVisibility(View.GONE);
            educationNameView.setVisibility(View.GONE);
        } else {
            educationView.setText(expertInfor.education);
        }

        if (TextUtils.isEmpty(expertInfor.university) || expertInfor.university.equals("资料待完善")) {
            universityNameView.setVisibility(View.GONE);
            universityView.setVisibility(View.GONE);
        } else {
            universityView.setText(expertInfor.university);
        }

    }


    private void bindIntroduction() {
        baseInfoLayout.setVisibility(View.GONE);
        skillsLayout.setVisibility(View.GONE);
        introduceView.setVisibility(View.VISIBLE);

        // An empty introduction leaves whatever text the layout already holds.
        if(!TextUtils.isEmpty(expertInfor.introduction))
            introduceView.setText(expertInfor.introduction);
    }


    private void bindSkills(){
        baseInfoLayout.setVisibility(View.GONE);
        skillsLayout.setVisibility(View.VISIBLE);
        introduceView.setVisibility(View.GONE);

        // Both skills rows set their visibility in each branch, so a row is shown only when its
        // value is non-empty.
        if (!TextUtils.isEmpty(expertInfor.field) ) {
            goodAtView.setText(expertInfor.field);
            goodAtLayout.setVisibility(View.VISIBLE);
        } else {
            goodAtLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(expertInfor.subject) ) {
            workFieldView.setText(expertInfor.subject);
            workFieldLayout.setVisibility(View.VISIBLE);
        } else {
            workFieldLayout.setVisibility(View.GONE);
        }
    }



}
