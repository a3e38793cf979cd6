/*
 * Handles the result of AccountRemoveActivity's send-code request, using the activity and button
 * it was built with. Result 1 sets the countdown to 60, shows it and schedules the first
 * CountdownTask one second later. Any other result resets the counter to 0, re-enables the button
 * and reports the error.
 */
package com.fentavik.activity.login;

import android.os.Bundle;
import android.widget.Button;

import com.ky.syntask.exception.KyException;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;

class SendCodeCallback implements TaskUtil.TaskCallback {

    final AccountRemoveActivity activity;
    final Button button;

    SendCodeCallback(AccountRemoveActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onComplete(int code, KyException e, Bundle bundle) {
        activity.closeProgressBar();
        if (1 != code) {
            button.setClickable(true);
            AccountRemoveActivity.sendCodeSecondsLeft = 0;
            activity.sendNetException(code, e);
        } else {
            AccountRemoveActivity.sendCodeSecondsLeft = 60;
            button.setText(String.format(activity.getString(R.string.timer_count), "" + AccountRemoveActivity.sendCodeSecondsLeft));
            button.postDelayed(new CountdownTask(this), 1000);
        }
    }
}
