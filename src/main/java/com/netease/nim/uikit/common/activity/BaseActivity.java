/*
 * Activity base that shows dialog 2 tied to one worker thread and interrupts worker threads on
 * pause. Starting stores the thread and shows the dialog. Closing removes it and interrupts that
 * thread if alive. Every onPause closes it first, then interrupts and drops all registered
 * threads.
 */
package com.netease.nim.uikit.common.activity;

import com.ky.syntask.XThread;
import com.ky.syntask.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends UI {

    private String TAG = BaseActivity.class.getSimpleName();

    private int dialogId;
    private XThread mCurthread;
    private int mMessageId;

    private synchronized void startProgressBar(int messageId, XThread thread) {
        // A finishing activity neither shows the dialog nor stores the thread, so a later
        // closeProgressBar cannot interrupt that thread.
        if (isFinishing()) {
            return;
        }
        mMessageId = messageId;
        mCurthread = thread;
        dialogId = 2;
        showDialog(2);
    }

    public synchronized void closeProgressBar() {
        try {
            if (dialogId != -1) {
                removeDialog(dialogId);
            }
        } catch (Exception e) {
            // After a failed removal dialogId is -1, so later closes skip removeDialog until the
            // next start sets it back to 2.
            dialogId = -1;
        }
        // A thread that has already ended stays referenced here until the next start replaces it.
        if (mCurthread != null && mCurthread.isAlive()) {
            mCurthread.interrupt();
            mCurthread = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.logError(TAG, getClass().getSimpleName() + " onPause");
        closeProgressBar();
        for (Thread thread : threads) {
            if (thread != null && thread.isAlive()) {
                thread.interrupt();
            }
        }
        // Registrations last only until the next pause; a thread started after resuming must
        // register again.
        threads.clear();
    }

    private final List<Thread> threads = new ArrayList<Thread>();

    public void registerThread(Thread thread) {
        threads.add(thread);
    }

    public synchronized void startProgressBarThread(int messageId, XThread thread) {
        startProgressBar(messageId, thread);
    }

    public synchronized void startProgressBarThread(XThread thread) {
        startProgressBar(0, thread);
    }
}
