/*
 * One tick of the account-removal resend countdown. It decrements the shared static counter and,
 * while the counter is above zero, reschedules itself after 1000 ms and shows the seconds. At zero
 * it restores the send-code label and re-enables the button.
 */
package com.fentavik.activity.login;

import com.fentavik.R;

class CountdownTask implements Runnable {

    final SendCodeCallback callback;

    CountdownTask(SendCodeCallback sendCodeCallback) {
        this.callback = sendCodeCallback;
    }

    @Override
    public void run() {
        AccountRemoveActivity.sendCodeSecondsLeft--;
        if (AccountRemoveActivity.sendCodeSecondsLeft > 0) {
            callback.button.postDelayed(this, 1000);
            callback.button.setText(String.format(callback.activity.getString(R.string.timer_count), "" + AccountRemoveActivity.sendCodeSecondsLeft));
        } else {
            callback.button.setText(callback.activity.getString(R.string.timer_request_code));
            callback.button.setClickable(true);
        }
    }
}
