// Stand-in for cn.sharesdk.framework.PlatformDb (ShareSDK sharing and third-party sign-in, not
// served): the stored authorization data of a platform; empty while no account has authorized
// (put() stores an account, as an authorization would).
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {

    private final Map<String, String> values = new HashMap<String, String>();

    public synchronized String get(String key) {
        return values.get(key);
    }

    /** 存入授权数据（userID、nickname、unionid ...） */
    public synchronized void put(String key, String value) {
        values.put(key, value);
    }

    synchronized boolean hasAccount() {
        return !values.isEmpty();
    }

    public String getUserId() {
        return get("userID");
    }

    public String getUserName() {
        return get("nickname");
    }

    synchronized void clear() {
        values.clear();
    }
}
