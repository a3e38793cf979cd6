/*
 * Runs a CancellableTask on its own thread and posts the result to the main looper. The task
 * writes its outputs into a Bundle that reaches the callback whether the task succeeds or fails. A
 * KyException supplies its own code, any other exception is wrapped with code 0, and success
 * reports STATUS_OK. Interrupting the returned thread cancels the task, and a thread found
 * interrupted after the task ends posts nothing.
 */
package com.ky.syntask.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ky.syntask.CancellableTask;
import com.ky.syntask.XThread;
import com.ky.syntask.exception.KyException;

/**
 * 在后台线程执行任务，结果回到主线程。
 */
public class TaskUtil {

    /**
     * Tied to the main looper, so every onComplete runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 任务结果，在主线程回调：status 为 1 表示成功；否则 status 为错误码，e 为对应的异常。
     */
    public interface TaskCallback {
        void onComplete(int status, KyException e, Bundle extras);
    }

    /** 同 TaskCallback */
    public interface OnTaskListener extends TaskCallback {
    }

    /**
     * 执行一个任务的线程。interrupt 会同时取消任务，被中断后不再回调。
     */
    public static class TaskThread extends XThread {

        private final CancellableTask task;

        private final TaskCallback callback;

        public TaskThread(CancellableTask task, TaskCallback callback) {
            this.task = task;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Created before execute, so whatever the task put in it still reaches the callback
            // when the task throws.
            final Bundle extras = new Bundle();
            int status = KyException.STATUS_OK;
            KyException error = null;
            try {
                task.execute(extras);
            } catch (KyException e) {
                status = e.getCode();
                error = e;
            } catch (Exception e) {
                // 其他异常（连接失败、解析失败等）按失败 0 处理
                status = 0;
                error = new KyException(0, e.getMessage());
                // Chains the original exception as the cause, so its stack trace is kept under the
                // code-0 wrapper.
                error.initCause(e);
            }
            // Checked once, after the task returns and before posting: a cancelled thread or a
            // null callback ends the run with nothing posted.
            if (isInterruptRequested() || callback == null) {
                return;
            }
            // Final copies so the anonymous Runnable can capture the results.
            final int resultStatus = status;
            final KyException resultError = error;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(resultStatus, resultError, extras);
                }
            });
        }

        @Override
        public synchronized void interrupt() {
            // Cancels the task before setting the thread's interrupt flag.
            task.cancel();
            super.interrupt();
        }
    }

    /**
     * 启动任务，返回已启动的线程
     */
    public static TaskThread startTask(CancellableTask task, TaskCallback callback) {
        TaskThread thread = new TaskThread(task, callback);
        thread.start();
        return thread;
    }

    /** 同 startTask */
    public static TaskThread execute(CancellableTask task, OnTaskListener callback) {
        return startTask(task, callback);
    }
}
