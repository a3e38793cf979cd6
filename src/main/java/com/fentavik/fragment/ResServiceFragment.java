/*
 * Lists service entries from ServiceListAdapter in a refreshable recycler view filtered by three
 * ids, each -1 when unset. The fields pair with the adapter under different names: categoryId goes
 * to selectPlace, typeId to selectOrgType and areaId to selectServiceType. Setters called before
 * initData only store the id; called later, they scroll to the top, update the adapter and reload.
 * initView must create rootView before initData, and loadData needs the recyclerView that initData
 * sets.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fentavik.R;
import com.fentavik.adapter.ServiceListAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

/**
 * 资源标签 - 服务机构
 */

public class ResServiceFragment extends LazyBaseFragment {

    private MyRefreshRecyclerView recyclerView;
    /**
     * Place filter for selectPlace, read and written through getAreaType and setAreaType.
     */
    private int categoryId = -1;
    /**
     * Despite its name, this is the service-type filter for selectServiceType, used by
     * getServiceType and setServiceType.
     */
    private int areaId = -1;
    /**
     * Organization-type filter for selectOrgType.
     */
    private int typeId = -1;
    private ServiceListAdapter adapter;

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.single_recyclerview, null, false);
    }

    @Override
    protected void initData() {
        recyclerView = rootView.findViewById(R.id.rv_com_recyclerview);
        AnimRFLinearLayoutManager manager = new AnimRFLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        adapter = new ServiceListAdapter(getActivity());
        adapter.initRecyclerView(recyclerView);
        // Stored filters are applied after initRecyclerView, before loadData starts the first
        // refresh.
        if (categoryId != -1) {
            adapter.selectPlace(categoryId);
        }
        if (typeId != -1) {
            adapter.selectOrgType(typeId);
        }
        if (areaId != -1) {
            adapter.selectServiceType(areaId);
        }
    }

    @Override
    protected void loadData() {
        recyclerView.setRefresh(true);
    }

    public int getAreaType() {
        return categoryId;
    }

    public int getOrganizationType() {
        return typeId;
    }

    public int getServiceType() {
        return areaId;
    }

    public void setAreaType(int categoryId) {
        this.categoryId = categoryId;
        if (adapter != null) {
            recyclerView.scrollToPosition(0);
            adapter.selectPlace(categoryId);
            recyclerView.refresh();
        }
    }

    public void setOrganizationType(int typeId) {
        this.typeId = typeId;
        if (adapter != null) {
            recyclerView.scrollToPosition(0);
            adapter.selectOrgType(typeId);
            recyclerView.refresh();
        }
    }

    /**
     * Changes only the service-type filter; the other two stay as set.
     */
    public void setServiceType(int areaId) {
        this.areaId = areaId;
        if (adapter != null) {
            recyclerView.scrollToPosition(0);
            adapter.selectServiceType(areaId);
            recyclerView.refresh();
        }
    }
}
