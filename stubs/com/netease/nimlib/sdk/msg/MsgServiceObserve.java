// Stand-in for the NIM SDK's com.netease.nimlib.sdk.msg.MsgServiceObserve: the observers the app registers;
// the stand-in MsgService calls them when a message arrives or the recent list changes.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

public class MsgServiceObserve {

    private final List<Observer<BroadcastMessage>> broadcastObservers = new ArrayList<>();
    private final List<Observer<List<IMMessage>>> receiveObservers = new ArrayList<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new ArrayList<>();

    MsgServiceObserve() {
    }

    public void observeBroadcastMessage(Observer<BroadcastMessage> observer, boolean register) {
        update(broadcastObservers, observer, register);
    }

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        update(receiveObservers, observer, register);
    }

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        update(recentObservers, observer, register);
    }

    private static <T> void update(List<Observer<T>> list, Observer<T> observer, boolean register) {
        if (register) {
            if (!list.contains(observer)) {
                list.add(observer);
            }
        } else {
            list.remove(observer);
        }
    }

    private static <T> void notify(List<Observer<T>> list, T event) {
        // 复制一份再通知，观察者可在回调里注销自己
        for (Observer<T> observer : new ArrayList<>(list)) {
            observer.onEvent(event);
        }
    }

    void notifyBroadcast(BroadcastMessage message) {
        notify(broadcastObservers, message);
    }

    void notifyReceive(List<IMMessage> messages) {
        notify(receiveObservers, messages);
    }

    void notifyRecent(List<RecentContact> contacts) {
        notify(recentObservers, contacts);
    }
}
