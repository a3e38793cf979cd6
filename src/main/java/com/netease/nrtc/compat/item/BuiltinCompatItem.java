/*
 * Builds a fixed set of defaults from the running device's Build fields. These are boolean flags,
 * an integer chosen by manufacturer and hardware prefix, a media type filter list, and a nested
 * map of per-model overrides. populate fills one map, drops each entry that CompatKeys.verify
 * rejects, and stores the rest as defaults rather than extras. Most helpers first write their
 * key's default and then overwrite it for the devices they list; the override helpers write only
 * on a match.
 */
package com.netease.nrtc.compat.item;

import android.os.Build;

import com.netease.nrtc.compat.CompatKeys;
import com.netease.nrtc.compat.CompatFilterList;
import com.netease.yunxin.base.trace.Trace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BuiltinCompatItem extends CompatItem {
    /**
     * Composite key of manufacturer, board and model joined by '#', computed once at class load
     * and compared whole in putMediaTypeOverrides.
     */
    private static final String deviceKey = Build.MANUFACTURER + "#" + Build.BOARD + "#" + Build.MODEL;

    public BuiltinCompatItem(ConfigSpec configSpec) {
        super(configSpec);
        populate();
    }

    /**
     * True for every manufacturer except the one named and false for that one. It is then forced
     * true for four listed models whatever their maker. Matching here is case-sensitive, unlike
     * several helpers below.
     */
    private static void putNonSamsungFlag(Map<String, Object> map) {
        String manufacturer = Build.MANUFACTURER;
        manufacturer.hashCode();
        if (!manufacturer.equals("samsung")) {
            map.put(CompatKeys.NON_SAMSUNG_FLAG.name, true);
        } else {
            map.put(CompatKeys.NON_SAMSUNG_FLAG.name, false);
        }
        String model = Build.MODEL;
        model.hashCode();
        switch (model) {
            case "MotoG3":
            case "ONE A2005":
            case "D6503":
            case "Lenovo S860e":
                map.put(CompatKeys.NON_SAMSUNG_FLAG.name, true);
                return;
            default:
                return;
        }
    }

    /**
     * Same pattern as the flag above with a different four-model list; two models appear in both
     * lists.
     */
    private static void putNonSamsungSecondaryFlag(Map<String, Object> map) {
        String manufacturer = Build.MANUFACTURER;
        manufacturer.hashCode();
        if (!manufacturer.equals("samsung")) {
            map.put(CompatKeys.NON_SAMSUNG_SECONDARY_FLAG.name, true);
        } else {
            map.put(CompatKeys.NON_SAMSUNG_SECONDARY_FLAG.name, false);
        }
        String model = Build.MODEL;
        model.hashCode();
        switch (model) {
            case "Nexus 9":
            case "ONE A2005":
            case "Lenovo S860e":
            case "Nexus 10":
                map.put(CompatKeys.NON_SAMSUNG_SECONDARY_FLAG.name, true);
                return;
            default:
                return;
        }
    }

    /**
     * False on every device.
     */
    private static void putDefaultOffFlag(Map<String, Object> map) {
        map.put(CompatKeys.DEFAULT_OFF_FLAG.name, false);
    }

    /**
     * Writes 0 for the first model (exact match), or for the named manufacturer with its model
     * (both case-insensitive). Every other device gets no entry at all.
     */
    private static void putModelIntegerOverride(Map<String, Object> map) {
        String model = Build.MODEL;
        if (!model.equals("ROB6_QW") && (!Build.MANUFACTURER.equalsIgnoreCase("HTC") || !model.equalsIgnoreCase("HTC_D820u"))) {
            return;
        }
        map.put(CompatKeys.MODEL_INT_OVERRIDE.name, 0);
    }

    /**
     * Defaults to false; true only for the five listed models, matched exactly.
     */
    private static void putModelListFlag(Map<String, Object> map) {
        CompatKeys.Key key = CompatKeys.MODEL_LIST_FLAG;

        map.put(key.name, false);
        String model = Build.MODEL;
        model.hashCode();
        switch (model) {
            case "SAMSUNG-SGH-I337":
            case "Nexus 4":
            case "Nexus 7":
            case "MI 2S":
            case "OPPO R9s":
                map.put(key.name, true);
                return;
            default:
                return;
        }
    }

    /**
     * Defaults to 4. It becomes 32 when the manufacturer matches case-insensitively and
     * Build.HARDWARE starts with either prefix; the prefix test is case-sensitive.
     */
    private static void putHuaweiHardwareFlag(Map<String, Object> map) {
        CompatKeys.Key key = CompatKeys.HUAWEI_HARDWARE_VALUE;

        map.put(key.name, 4);
        if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
            String hardware = Build.HARDWARE;
            if (hardware.startsWith("hi") || hardware.startsWith("kirin")) {
                map.put(key.name, 32);
            }
        }
    }

    /**
     * True for any listed device and model pair, the listed device alone, the listed model alone,
     * or any device from the named manufacturer. It is also true for a model from the other named
     * manufacturer that contains one of four prefixes or equals one of eight exact names. All
     * matches except the prefix and exact-name tests ignore case.
     */
    private static void putExcludedDeviceFlag(Map<String, Object> map) {
        CompatKeys.Key key = CompatKeys.EXCLUDED_DEVICE_FLAG;

        map.put(key.name, false);
        String device = Build.DEVICE;
        String model = Build.MODEL;
        if ((device.equalsIgnoreCase("ocean") && model.equalsIgnoreCase("oe106"))
                || (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") && model.equalsIgnoreCase("PLK-AL10"))
                || (device.equalsIgnoreCase("trident") && model.equalsIgnoreCase("de106"))
                || (device.equalsIgnoreCase("shark") && model.equalsIgnoreCase("skr-a0"))
                || (device.equalsIgnoreCase("on7xelte") && model.equalsIgnoreCase("SM-G610F"))
                || (device.equalsIgnoreCase("m2c") && model.equalsIgnoreCase("M578CA"))
                || device.equalsIgnoreCase("hnnem-h")
                || model.equalsIgnoreCase("vivo X20A")
                || Build.MANUFACTURER.equalsIgnoreCase("oneplus")
                || (Build.MANUFACTURER.equalsIgnoreCase("samsung") && model != null && (model.contains("SM-G930") || model.contains("SM-G935") || model.contains("SM-G950") || model.contains("SM-G955") || model.equals("SM-G892A") || model.equals("SM-G892U") || model.equals("SC-02H") || model.equals("SC-02J") || model.equals("SC-03J") || model.equals("SCV33") || model.equals("SCV35") || model.equals("SCV36")))) {
            map.put(key.name, true);
        }
    }

    /**
     * Defaults to false; true for two exact model names.
     */
    private static void putHtcFlag(Map<String, Object> map) {
        CompatKeys.Key key = CompatKeys.HTC_FLAG;
        map.put(key.name, false);
        String model = Build.MODEL;
        model.hashCode();
        if (model.equals("HTC 802t") || model.equals("OPPO R9s")) {
            map.put(key.name, true);
        }
    }

    /**
     * False on every device.
     */
    private static void putAlwaysOffFlag(Map<String, Object> map) {
        map.put(CompatKeys.ALWAYS_OFF_FLAG.name, false);
    }

    /**
     * At most one filter list is stored, with a single media type string as its include and an
     * empty exclude. The second check compares the composite deviceKey, and because it writes
     * later, it would replace the first if both matched.
     */
    private static void putMediaTypeOverrides(Map<String, Object> map) {
        String model = Build.MODEL;
        model.hashCode();
        if (model.equals("vivo X5V")) {
            map.put(CompatKeys.MEDIA_TYPES.name, CompatFilterList.create(new String[]{"audio/x-ms-wma"}, null, String.class));
        }
        String key = deviceKey;
        key.hashCode();
        if (key.equals("HUAWEI#EVA-AL00#EVA-AL00")) {
            map.put(CompatKeys.MEDIA_TYPES.name, CompatFilterList.create(new String[]{"audio/flac"}, null, String.class));
        }
    }

    /**
     * Puts 2 for the listed models of three manufacturers, case-insensitively, and returns at the
     * first match. The last test is a negated device list: it returns early unless the device is
     * one of the listed models (one of which also needs its manufacturer) or one of two
     * manufacturer and model pairs, and those devices also get 2. Every other device leaves the
     * key absent.
     */
    private static void putChannelCountOverrides(Map<String, Object> map) {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.equalsIgnoreCase("Xiaomi")) {
            String model = Build.MODEL;
            if (model.equalsIgnoreCase("MI 3C") || model.equalsIgnoreCase("MI 5")) {
                map.put(CompatKeys.CHANNEL_COUNT.name, 2);
                return;
            }
        }
        if (manufacturer.equalsIgnoreCase("HUAWEI")) {
            String model = Build.MODEL;
            if (model.equalsIgnoreCase("HUAWEI G510-0010") || model.equalsIgnoreCase("HUAWEI A199")) {
                map.put(CompatKeys.CHANNEL_COUNT.name, 2);
                return;
            }
        }
        if (manufacturer.equalsIgnoreCase("LENOVO")) {
            String model = Build.MODEL;
            if (model.equalsIgnoreCase("Lenovo K910e") || model.equalsIgnoreCase("Lenovo S860e") || model.equalsIgnoreCase("Lenovo A750e")) {
                map.put(CompatKeys.CHANNEL_COUNT.name, 2);
                return;
            }
        }
        if ((!manufacturer.equalsIgnoreCase("YuLong") || !Build.MODEL.equals("9070")) && !Build.MODEL.equals("SM701") && !Build.MODEL.equalsIgnoreCase("A0001") && !Build.MODEL.equalsIgnoreCase("XT1058") && !Build.MODEL.equalsIgnoreCase("XT1053") && !Build.MODEL.equalsIgnoreCase("XT1060")) {
            String vendor = Build.MANUFACTURER;
            String model = Build.MODEL;
            if ((!vendor.equalsIgnoreCase("Sony") || !model.equalsIgnoreCase("L39h")) && (!vendor.equalsIgnoreCase("Meizu") || !model.equalsIgnoreCase("MX4 Pro"))) {
                return;
            }
        }
        map.put(CompatKeys.CHANNEL_COUNT.name, 2);
    }

    public void populate() {
        HashMap map = new HashMap(16);
        putNonSamsungFlag(map);
        putNonSamsungSecondaryFlag(map);
        putDefaultOffFlag(map);
        putModelListFlag(map);
        putHuaweiHardwareFlag(map);
        putHtcFlag(map);
        putAlwaysOffFlag(map);
        putMediaTypeOverrides(map);
        putExcludedDeviceFlag(map);
        // device specific overrides are kept in a nested map
        HashMap nestedMap = new HashMap();
        putChannelCountOverrides(nestedMap);
        putModelIntegerOverride(nestedMap);
        // The nested map is stored under its own key; loadNested merges it into values only when
        // asked for that key.
        map.put(CompatKeys.DEVICE_OVERRIDES.name, nestedMap);
        // Entries are removed through the iterator, which avoids ConcurrentModificationException
        // on the HashMap. The nested map is verified as a single entry, not key by key.
        Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            if (CompatKeys.verify(entry.getKey(), entry.getValue()) == null) {
                Trace.w("BuiltinCompatItem", "verify fails, discard by key -> " + entry.getKey());
                it.remove();
            }
        }
        // Stored as defaults, so nothing here reaches getValue until reload copies defaults into
        // values.
        addValues(map, false);
    }
}
