/*
 * Turns a raw config value into the typed form that a field annotation asks for. convertValue
 * coerces the value through ValueUtils into the requested scalar type. When keys are given, they
 * act as an allow list: the value is returned only if it equals one of them. List types are handed
 * to CompatList or CompatFilterList with the item type's class, and map types are parsed from a
 * JSONObject. A null result means the value was missing, could not be coerced, or was not among
 * the allowed keys.
 */
package com.netease.nrtc.compat;

import com.netease.yunxin.base.utils.JsonUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

public class CompatConverter {

    /**
     * A missing annotation yields null, the same result as a rejected value, so callers cannot
     * tell the two apart.
     */
    public static Object convertValue(Object v, CompatField ann) {
        if (v == null || ann == null)
            return null;

        return convertValue(v, ann.valueType(), ann.itemType(), ann.keys());

    }

    /**
     * keys must not be null for the scalar types except BOOL, since its length is read. Each key
     * is parsed with the type's own parser, so a non-numeric key for a numeric type throws
     * NumberFormatException rather than being skipped. Example: INT with keys {"1","3"} returns 3
     * for an input of 3 and null for an input of 2.
     */
    public static Object convertValue(Object v, ValueType valueType, ValueType itemType, String[] keys) {
        if (v == null)
            return null;

        Object value = null;
        switch (valueType) {
            case INT: {
                if ((value = ValueUtils.asInteger(v)) == null)
                    return null;

                if (keys.length != 0) {
                    int intData = (Integer) value;
                    for (String key : keys) {
                        int r = Integer.parseInt(key);
                        if (r == intData) {
                            return value;
                        }
                    }
                    return null;
                }
                break;
            }
            case LONG: {
                if ((value = ValueUtils.asLong(v)) == null)
                    return null;

                if (keys.length != 0) {
                    long longData = (Long) value;
                    for (String key : keys) {
                        long r = Long.parseLong(key);
                        if (r == longData) {
                            return value;
                        }
                    }
                    return null;
                }
                break;
            }
            case FLOAT: {
                if ((value = ValueUtils.asFloat(v)) == null)
                    return null;

                if (keys.length > 0) {
                    float floatData = (Float) value;
                    for (String key : keys) {
                        float r = Float.parseFloat(key);
                        // Exact == comparison: the key must parse to the same float as the coerced
                        // value, and a NaN value never matches any key.
                        if (r == floatData) {
                            return value;
                        }
                    }
                    return null;
                }
                break;
            }
            case DOUBLE: {
                if ((value = ValueUtils.asDouble(v)) == null)
                    return null;

                if (keys.length > 0) {
                    double doubleData = (Double) value;
                    for (String key : keys) {
                        double r = Double.parseDouble(key);
                        if (r == doubleData) {
                            return value;
                        }
                    }
                    return null;
                }
                break;
            }
            // Keys are not consulted for booleans; any value that coerces is returned.
            case BOOL: {
                if ((value = ValueUtils.asBoolean(v)) == null)
                    return null;
                break;
            }
            case STRING: {
                if ((value = ValueUtils.asString(v)) == null)
                    return null;

                if (keys.length > 0) {
                    String strData = (String) value;
                    for (String key : keys) {
                        if (key.equals(strData)) {
                            return value;
                        }
                    }
                    return null;
                }
                break;
            }
            // itemType.type, not valueType, picks the element class, so itemType INT gives Integer
            // elements; a class the list does not accept yields null.
            case IMA: {
                return CompatList.convert(itemType.type, v);
            }
            case MA: {
                return CompatFilterList.convert(itemType.type, v);
            }
            // Both collection kinds give a Map only from a JSONObject; any other input returns an
            // empty map, never null, unlike the scalar cases.
            case COLLECTION:
            case JSON: {
                if (v instanceof JSONObject) {
                    return JsonUtils.parserToMap((JSONObject) v);
                } else {
                    return Collections.emptyMap();
                }
            }
        }

        // Reached only when no keys filter applied, or for BOOL, and returns the coerced value.
        return value;
    }

    /**
     * Each constant carries the class that CompatList and CompatFilterList receive when the
     * constant is used as the item type; only the scalar classes are accepted there.
     */
    public enum ValueType {
        INT(Integer.class),
        LONG(Long.class),
        FLOAT(Float.class),
        DOUBLE(Double.class),
        BOOL(Boolean.class),
        STRING(String.class),
        IMA(CompatList.class),
        MA(CompatFilterList.class),
        JSON(Map.class),
        COLLECTION(JSONObject.class);

        final Class<?> type;

        ValueType(Class<?> type) {
            this.type = type;
        }
    }

    /**
     * Runtime retention lets the annotation be read by reflection on fields; the defaults describe
     * an unfiltered string field.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface CompatField {
        ValueType valueType() default ValueType.STRING;

        ValueType itemType() default ValueType.STRING;

        String[] keys() default {};
    }
}
