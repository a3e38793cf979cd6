/*
 * Base class for one configuration source, holding three concurrent maps. defaults and extras are
 * filled by addValues, while values, which getValue, contains and loadNested read, is rebuilt by
 * reload. Items compare and test equal by their ConfigSpec, which CompatManager uses to sort and
 * deduplicate them.
 */
package com.netease.nrtc.compat.item;

import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.StringUtils;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public abstract class CompatItem implements Comparable {
    /**
     * Empty until reload; it is the only map that lookups see.
     */
    private final Map<String, Object> values = new ConcurrentHashMap<String, Object>();
    private final Map<String, Object> defaults = new ConcurrentHashMap<String, Object>();
    private final Map<String, Object> extras = new ConcurrentHashMap<String, Object>();
    private final ConfigSpec info;

    /**
     * A null spec makes requireNonNull throw NullPointerException, so no item exists without a
     * spec.
     */
    CompatItem(ConfigSpec configSpec) {
        this.info = configSpec;
        Objects.requireNonNull(this.info, "Illegal compat with null compat info");
    }

    public Object getValue(String key) {
        if (StringUtils.isNotEmpty(key)) {
            return this.values.get(key);
        }
        return null;
    }

    /**
     * Merges into the chosen map, replacing entries with equal keys, and ignores null or empty
     * maps. A null key or value inside the map makes ConcurrentHashMap throw NullPointerException.
     */
    void addValues(Map<String, Object> map, boolean extra) {
        if (map == null || map.isEmpty()) {
            return;
        }
        if (extra) {
            this.extras.putAll(map);
        } else {
            this.defaults.putAll(map);
        }
    }

    /**
     * Clears and then refills, so entries merged earlier by loadNested are dropped, and extras
     * overwrite defaults that share a key. A concurrent reader may see the map empty between the
     * clear and the putAll.
     */
    public void reload(boolean withExtras) {
        this.values.clear();
        this.values.putAll(this.defaults);
        StringBuilder sb = new StringBuilder("reload ");
        sb.append(this.info.name);
        sb.append(". default has ");
        sb.append(this.values.size());
        sb.append(" items");
        if (withExtras) {
            this.values.putAll(this.extras);
            sb.append(", extra has ");
            sb.append(this.extras.size());
            sb.append(" items.");
        }
        Trace.i("Compat", sb.toString());
    }

    public ConfigSpec getInfo() {
        return this.info;
    }

    public boolean contains(String key) {
        return StringUtils.isNotEmpty(key) && this.values.containsKey(key);
    }

    /**
     * Any failure, such as the key holding a non-Map value or the parser throwing, is caught and
     * leaves values unchanged. Parsed entries overwrite top-level values that share a key.
     */
    public void loadNested(String key) {
        if (StringUtils.isNotEmpty(key)) {
            try {
                Map map = (Map) this.values.get(key);
                if (map != null) {
                    Map parsed = this.info.parser.parse(map);
                    if (parsed != null) {
                        this.values.putAll(parsed);
                        Trace.i("Compat", "load " + this.info.name + "[" + key + "], has " + parsed.size() + " items");
                    }
                }
            } catch (Exception unused) {
            }
        }
    }

    @Override // java.lang.Comparable
    public int compareTo(Object other) {
        return getInfo().compareTo(((CompatItem) other).getInfo());
    }

    /**
     * Equality by ConfigSpec lets CompatManager.add replace an existing item that has the same
     * spec.
     */
    @Override // java.lang.Object
    public boolean equals(Object other) {
        return this == other || ((other instanceof CompatItem) && this.info.equals(((CompatItem) other).info));
    }
}
