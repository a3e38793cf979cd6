package com.fentavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * 非懒加载的 Fragment 基类：即 LazyBaseFragment 去掉按可见性延后加载的部分，rootView、addThread、
 * startTask、dismissProgress、handleError 与加载框都沿用它的。
 * 子类或只重写 initView 并给 rootView 赋值（onCreateView 返回它），或自己重写 onCreateView。
 */
public abstract class BaseFragment extends LazyBaseFragment {

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void loadData() {
    }

    /**
     * 提交要等图片上传完成：先显示加载框，上传成功后由 hideUploadProgress 关掉再提交。
     * 此时没有要中断的任务，返回键只关闭加载框。
     */
    protected void submitAfterUpload() {
        startTask(null);
    }

    protected void hideUploadProgress() {
        dismissProgress();
    }
}
