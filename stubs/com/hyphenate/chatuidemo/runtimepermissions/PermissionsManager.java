// Stand-in for com.hyphenate.chatuidemo.runtimepermissions.PermissionsManager (Easemob demo app
// class, not in the tree): records the outcome of runtime permission requests.
package com.hyphenate.chatuidemo.runtimepermissions;

import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

public class PermissionsManager {

    private static final PermissionsManager instance = new PermissionsManager();

    private final Map<String, Boolean> granted = new HashMap<String, Boolean>();

    public static PermissionsManager getInstance() {
        return instance;
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        for (int i = 0; i < permissions.length && i < results.length; i++) {
            granted.put(permissions[i], results[i] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
