// Stand-in for cn.sharesdk.framework.PlatformDb (ShareSDK sharing and third-party sign-in, not
// served): the stored authorization data of a platform; empty while no account has authorized.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {

    private final Map<String, String> values = new HashMap<String, String>();

    public synchronized String get(String key) {
        return values.get(key);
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
