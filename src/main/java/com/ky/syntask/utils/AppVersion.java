/*
 * Reads the app's package name, version code and version name once, in a static initializer on
 * first use of the class, and gives out the code and name. AppContext.context must already be set
 * by then. If the package lookup throws, the defaults 1 and "1.0.0" stay.
 */
package com.ky.syntask.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppVersion {
    private static final String packageName;
    private static final String versionName;
    private static final int versionCode;

    static {
        packageName = AppContext.context.getPackageName();
        PackageManager pm = AppContext.context.getPackageManager();
        int versionCod = 1;
        String versionNam = "1.0.0";
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            versionCod = pi.versionCode;
            versionNam = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        //android:versionCode
        versionCode = versionCod;
        //android:versionName
        versionName = versionNam;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getVersionName() {
        return versionName;
    }
}
