/*
 * A CompatList that also carries an exclude array. It is built either from a JSONObject holding
 * "include" and "exclude" arrays or directly from two arrays of one element type.
 * CompatManager.findList adds the includes and then removes the excludes.
 */
package com.netease.nrtc.compat;

import java.lang.reflect.Array;

import org.json.JSONObject;

public class CompatFilterList extends CompatList {
    public final Object[] mExcludes;

    private CompatFilterList(Class<?> cls, JSONObject object) {
        super(cls, object.optJSONArray("include"));
        this.mExcludes = parseJsonArray(object.optJSONArray("exclude"), cls);
    }

    private CompatFilterList(Object[] includes, Object[] excludes) {
        super(includes);
        this.mExcludes = excludes;
    }

    /**
     * Accepts only Integer, Long, Double and String item classes. An existing instance is returned
     * as is, a JSONObject is parsed, and anything else gives null.
     */
    public static CompatFilterList convert(Class<?> cls, Object value) {
        if (cls != Integer.class && cls != Long.class && cls != Double.class && cls != String.class) {
            return null;
        }
        if (value instanceof CompatFilterList) {
            return (CompatFilterList) CompatFilterList.class.cast(value);
        }
        if (value instanceof JSONObject) {
            return new CompatFilterList(cls, (JSONObject) value);
        }
        return null;
    }

    /**
     * A null side becomes an empty array of cls. Both arrays must then have the same runtime
     * class, so pairing a String[] with an Object[] throws.
     */
    public static CompatFilterList create(Object[] includes, Object[] excludes, Class cls) {
        if (includes == null && excludes == null) {
            throw new IllegalArgumentException("both parameters is null");
        }
        if (includes == null) {
            includes = (Object[]) Array.newInstance(cls, 0);
        }
        if (excludes == null) {
            excludes = (Object[]) Array.newInstance(cls, 0);
        }
        if (includes.getClass() != excludes.getClass()) {
            throw new IllegalArgumentException("item type is not match");
        }
        return new CompatFilterList(includes, excludes);
    }
}
