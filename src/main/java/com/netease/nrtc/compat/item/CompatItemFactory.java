/*
 * A source alone gives a local loader; a source, target and time give a remote one.
 */
package com.netease.nrtc.compat.item;

public class CompatItemFactory {
    public static CompatItem create(String source, ConfigSpec configSpec) {
        return new LocalConfigLoader(source, configSpec);
    }

    public static CompatItem create(String source, String target, long time, ConfigSpec configSpec) {
        return new RemoteConfigLoader(source, target, time, configSpec);
    }
}
