/*
 * Holds a typed array of items, either parsed from a JSONArray or wrapped from an existing array.
 * parseJsonArray coerces each element through ValueUtils to the requested class and drops elements
 * that fail. The parsed array's runtime type is therefore cls[], and it holds no nulls.
 */
package com.netease.nrtc.compat;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;

import org.json.JSONArray;

public class CompatList implements Serializable {
    /**
     * When built through create, the caller's array reference is stored directly, so later changes
     * to that array show here.
     */
    public final Object[] mIncludes;

    CompatList(Class<?> cls, JSONArray array) {
        this.mIncludes = parseJsonArray(array, cls);
    }

    CompatList(Object[] includes) {
        this.mIncludes = includes;
    }

    /**
     * Also accepts Boolean, which CompatFilterList.convert rejects.
     */
    public static CompatList convert(Class<?> cls, Object value) {
        if (cls != Integer.class && cls != Long.class && cls != Double.class && cls != String.class && cls != Boolean.class) {
            return null;
        }
        if (value instanceof CompatList) {
            return (CompatList) CompatList.class.cast(value);
        }
        if (value instanceof JSONArray) {
            return new CompatList(cls, (JSONArray) value);
        }
        return null;
    }

    /**
     * The array's component type must be exactly cls. An Integer[] passes with Integer.class,
     * while an Object[] holding Integers does not.
     */
    public static CompatList create(Object[] items, Class cls) {
        if (items == null) {
            throw new IllegalArgumentException("parameters is null");
        }
        if (items.getClass().getComponentType() != cls) {
            throw new IllegalArgumentException("item type is not match");
        }
        return new CompatList(items);
    }

    /**
     * A null or empty array gives an empty cls[]. For a cls outside the five handled classes,
     * every item stays null and is dropped, so the result is also empty.
     */
    static Object[] parseJsonArray(JSONArray array, Class<?> cls) {
        if (array != null && array.length() != 0) {
            int length = array.length();
            ArrayList list = new ArrayList(length);
            for (int i = 0; i < length; i++) {
                Object item = null;
                if (cls == Integer.class) {
                    item = ValueUtils.asInteger(array.opt(i));
                } else if (cls == Long.class) {
                    item = ValueUtils.asLong(array.opt(i));
                } else if (cls == Double.class) {
                    item = ValueUtils.asDouble(array.opt(i));
                } else if (cls == String.class) {
                    item = ValueUtils.asString(array.opt(i));
                } else if (cls == Boolean.class) {
                    item = ValueUtils.asBoolean(array.opt(i));
                }
                if (item != null) {
                    list.add(item);
                }
            }
            return list.toArray((Object[]) Array.newInstance(cls, list.size()));
        }
        return (Object[]) Array.newInstance(cls, 0);
    }
}
