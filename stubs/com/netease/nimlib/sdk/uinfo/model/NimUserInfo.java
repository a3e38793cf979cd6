// Stand-in for the NIM SDK's com.netease.nimlib.sdk.uinfo.model.NimUserInfo: an account's name and avatar.
package com.netease.nimlib.sdk.uinfo.model;

/**
 * A mutable class here, whereas in the NIM SDK NimUserInfo is an interface with getters only.
 */
public class NimUserInfo {
    private final String account;
    private String name;
    private String avatar;

    public NimUserInfo(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
