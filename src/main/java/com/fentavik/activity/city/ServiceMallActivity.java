/*
 * Shows the service hall: a recycler list filled by ServiceMallAdapter, plus two fixed buttons for
 * patent and high-tech salary applications. initViews registers this activity as the click
 * listener for both buttons, sets a linear layout manager with 1dp dividers, and refreshes the
 * list after the adapter binds itself. A button click picks a title string and a fixed web page
 * address, then opens WebViewActivity through openWebPage.
 */
package com.fentavik.activity.city;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.activity.WebViewActivity;
import com.fentavik.adapter.ServiceMallAdapter;
import com.fentavik.utils.DisplayUtils;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.decoration.DividerItemDecoration;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 服务大厅 activity
 * 
 */
public class ServiceMallActivity extends SideTransitionBaseActivity implements View.OnClickListener{
    private MyRefreshRecyclerView recyclerView;
    private LinearLayout patentApplyButton;
    private LinearLayout highSalaryApplyButton;

    private void initViews(){
        patentApplyButton = findViewById(R.id.ll_service_mall_patent_apply);
        patentApplyButton.setOnClickListener(this);
        highSalaryApplyButton = findViewById(R.id.ll_service_mall_high_salary_apply);
        highSalaryApplyButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.rv_com_recyclerview);
        LinearLayoutManager linearLayoutManager = new AnimRFLinearLayoutManager(this);
        // 设置RecyclerView布局管理器
        recyclerView.setLayoutManager(linearLayoutManager);
        //添加分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(this, linearLayoutManager.getOrientation(), true,
                DisplayUtils.dpToPx(1.0F)));
        // No field holds the adapter; initRecyclerView binds it to the list before
        // setRefresh(true) is called.
        ServiceMallAdapter adapter = new ServiceMallAdapter(this);
        adapter.initRecyclerView(recyclerView);
        recyclerView.setRefresh(true);
    }

    /**
     * Passes the address under the same extra key the other screens use, with the title under
     * "title".
     */
    private void openWebPage(String url, String title){
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("com.fentavik.string", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Both locals are set in each case that reaches openWebPage. Any other view id returns
        // first, so nothing opens.
        String title;
        String url;
        switch (v.getId()){
            case R.id.ll_service_mall_patent_apply:
                title = getResources().getString(R.string.patent_apply);
                url = "https://www.service-portal.example/bbs/html/zhuanli/patent.html";
                break;
            case R.id.ll_service_mall_high_salary_apply:
                title = getResources().getString(R.string.salary_apply);
                url = "https://www.service-portal.example/bbs/html/zhuanli/high-tech.html";
                break;
            default:
                return;
        }
        openWebPage(url, title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run after the layout is set, because its findViewById calls look inside
        // that layout.
        setContentViewWithTitleBar(R.string.service_mall, R.layout.service_mall_activity, false, 0);
        initViews();
    }
}
