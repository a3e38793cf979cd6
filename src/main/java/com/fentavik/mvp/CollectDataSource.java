package com.fentavik.mvp;

/**
 * 本地收藏列表的数据源。
 * 列表的行由 RefreshRecyclerWithDeleteBaseAdapter 从 CollectDao 读出，删除由列表所在的
 * Activity（CollectDeleteCallbackInterface）用 CollectDao 完成，调用方只需构造它交给 CollectPresenter。
 */
public class CollectDataSource {

    public CollectDataSource() {
    }
}
