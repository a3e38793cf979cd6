/*
 * Shows one type of search result as a refreshable list and reports to the rest of the app whether
 * the first page of results had any items. The search type must be set before initData, which
 * builds the SearchResultAdapter with it. After that, setSearchKey, resetSearch and loadData drive
 * loading through the adapter and recyclerView. Each first-page response is turned into a
 * broadcast that carries the type and a red-point flag.
 */
package com.fentavik.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ky.syntask.protocol.data.BaseResponse;
import com.fentavik.R;
import com.fentavik.adapter.search.SearchResultAdapter;
import com.fentavik.protocol.data.SearchResponse;
import com.fentavik.view.recyclerview.MyRefreshRecyclerBaseAdapter;
import com.sch.rfview.AnimRFRecyclerView;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * @类描述: 搜索结果页
 */
@SuppressLint("ValidFragment")
public class SearchTypeFragment extends LazyBaseFragment {

    private MyRefreshRecyclerView recyclerView;

    private SearchResultAdapter adapter;

    /**
     * The adapter receives this value only when initData builds it, so a later setSearchType
     * changes only the type named in the broadcasts, not the adapter.
     */
    private String searchType = "";

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.single_recyclerview, null, false);
    }

    @Override
    protected void initData() {
        recyclerView = rootView.findViewById(R.id.rv_com_recyclerview);

        AnimRFLinearLayoutManager llm = new AnimRFLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        adapter = new SearchResultAdapter(getActivity(), searchType);
        adapter.initRecyclerView(recyclerView);

        adapter.setNoDataImg(R.drawable.img_empty);

        // Only the first page decides the flag, so loading later pages never changes it.
        adapter.setResponseCallback(new MyRefreshRecyclerBaseAdapter.ResponseCallback() {

            @Override
            public void onResponse(BaseResponse response, int page) {
                SearchResponse temp = (SearchResponse)response;
                if (page == 1) {
                    // A null response or null data counts as empty, the same as a list of size 0,
                    // and sends showRedPoint false.
                    if (temp != null && temp.data != null && temp.data.size() > 0) {
                        sendSearchCountBroadcast(searchType, true);
                    } else {
                        sendSearchCountBroadcast(searchType, false);
                    }
                }
            }
        });
    }

    @Override
    protected void loadData() {
        recyclerView.setRefresh(true);
    }

    /**
     * Needs initData to have run, since adapter is null until then.
     */
    public void setSearchKey(String key) {
        adapter.setSearchKey(key);
    }

    public void setSearchType(String type) {
        searchType = type;
    }

    /**
     * Clears the old rows and sets the list back to PULL_REFRESH_BOTH before it refreshes, so a
     * new search can use both pull directions again.
     */
    public void resetSearch() {
        adapter.clear();
        recyclerView.setMode(AnimRFRecyclerView.Mode.PULL_REFRESH_BOTH);
        recyclerView.setRefresh(true);
    }

    private void sendSearchCountBroadcast(String type, boolean showRedPoint) {
        Intent intent = new Intent();
        intent.setAction("action.refresh.search.count");
        intent.putExtra("type", type);
        intent.putExtra("showRedPoint", showRedPoint);
        // getActivity() is null once the fragment is detached, so a late callback sends nothing.
        if (getActivity() == null) {
            return;
        }
        getActivity().sendBroadcast(intent);
    }

}
