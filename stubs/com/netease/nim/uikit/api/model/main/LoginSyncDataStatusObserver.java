// Stand-in for NIM UIKit's com.netease.nim.uikit.api.model.main.LoginSyncDataStatusObserver: the in-memory SDK has
// nothing to sync, so data counts as synced once an account is logged in; observers waiting before that are
// called by NimUIKit.login.
package com.netease.nim.uikit.api.model.main;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.List;

public class LoginSyncDataStatusObserver {

    private static final LoginSyncDataStatusObserver INSTANCE = new LoginSyncDataStatusObserver();
    private final List<Observer<Void>> observers = new ArrayList<>();

    public static LoginSyncDataStatusObserver getInstance() {
        return INSTANCE;
    }

    /** 已同步完时返回 true（不再回调）；否则记下观察者，同步完时回调，返回 false */
    public synchronized boolean observeSyncDataCompletedEvent(Observer<Void> observer) {
        if (NIMClient.getCurrentAccount() != null) {
            return true;
        }
        observers.add(observer);
        return false;
    }

    public void onSyncCompleted() {
        List<Observer<Void>> waiting;
        synchronized (this) {
            waiting = new ArrayList<>(observers);
            observers.clear();
        }
        for (Observer<Void> observer : waiting) {
            observer.onEvent(null);
        }
    }
}
