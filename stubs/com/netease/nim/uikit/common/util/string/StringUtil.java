// Stand-in for NIM UIKit's com.netease.nim.uikit.common.util.string.StringUtil: a random 32-character id.
package com.netease.nim.uikit.common.util.string;

import java.util.UUID;

public class StringUtil {

    public static String get32UUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
