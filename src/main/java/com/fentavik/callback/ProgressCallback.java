package com.fentavik.callback;

/**
 * 分步流程的进度回调，由承载各步骤 Fragment 的 Activity 实现
 */
public interface ProgressCallback {

    /**
     * 第一步完成，index 为选择的类型，进入第二步
     */
    void onProgress(int index);

    /**
     * 全部步骤完成
     */
    void onFinish();
}
