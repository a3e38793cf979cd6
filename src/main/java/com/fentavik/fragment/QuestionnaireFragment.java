/*
 * Shows one kind of questionnaire list, chosen by the "type" argument, in a refreshable list whose
 * adapter loads the data. initView reads the argument, initData wires the adapter and its item
 * click, and loadData starts the refresh. Tapping an item opens QuestionnaireDetailActivity, or
 * opens the login screen instead when there is no session.
 */
package com.fentavik.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ky.syntask.utils.UserSession;
import com.fentavik.R;
import com.fentavik.activity.QuestionnaireDetailActivity;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.adapter.QuestionnaireListAdapter;
import com.fentavik.utils.ClickUtil;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

public class QuestionnaireFragment extends LazyBaseFragment {
    private int listType = 0; //请求类型
    private MyRefreshRecyclerView recyclerView;
    private QuestionnaireListAdapter adapter;

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.single_recyclerview, null, false);
        // Arguments must be set; a missing "type" key gives 0.
        listType = getArguments().getInt("type");
    }

    @Override
    protected void initData() {
        recyclerView = (MyRefreshRecyclerView) rootView.findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager layoutManager = new AnimRFLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new QuestionnaireListAdapter(getActivity(), listType);
        adapter.initRecyclerView(recyclerView);
        adapter.setOnQuestionnaireClickListener(new QuestionnaireListAdapter.OnQuestionnaireClickListener() {
            @Override
            public void onQuestionnaireClick(int bid, int id) {
                // Ignores rapid repeat taps, so one click opens one screen.
                if (ClickUtil.isFastClick())
                    return;
                // Without login info, only the login screen opens; the user has to tap the item
                // again after logging in.
                if (!UserSession.hasLoginInfo()) {
                    openLogin();
                    return;
                }
                openDetail(bid, id);
            }
        });
    }

    @Override
    protected void loadData() {
        recyclerView.setRefresh(true);
    }

    /**
     * bid travels under the "from" key and id under "id".
     */
    private void openDetail(int bid, int id) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), QuestionnaireDetailActivity.class);
        intent.putExtra("from", bid);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    private void openLogin() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        startActivity(intent);
    }
}
