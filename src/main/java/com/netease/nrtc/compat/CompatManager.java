/*
 * Keeps a priority-ordered list of CompatItem sources and answers key lookups across them under
 * one lock. Items are re-sorted by their ConfigSpec on each add. find returns the first non-null
 * value in that order. findList walks the list in reverse, merging list values so that excludes
 * can remove includes gathered earlier. applyConfig and reload are forwarded to every item, and an
 * item's values become visible only after its reload.
 */
package com.netease.nrtc.compat;

import com.netease.nrtc.compat.CompatKeys;
import com.netease.nrtc.compat.item.CompatItem;
import com.netease.nrtc.compat.item.DefaultConfigLoader;
import com.netease.yunxin.base.trace.Trace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CompatManager {

    private static final String TAG = "Compat";

    private final Object lock = new Object();
    /**
     * Guarded by lock and kept sorted by add.
     */
    private final List<CompatItem> items = new ArrayList<>(5);
    /**
     * Set by add to the most recently added DefaultConfigLoader; read by getPrimaryItem without
     * the lock.
     */
    private DefaultConfigLoader primaryItem;

    public CompatManager(CompatItem... items) {
        if (items != null) {
            for (CompatItem item : items) {
                add(item);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T find(String key) {
        Object value = null;
        if (key != null && key.length() > 0) {

            synchronized (lock) {

                for (CompatItem item : items) {
                    try {
                        value = item.getValue(key);
                    } catch (ClassCastException e) {
                        Trace.e(TAG, e.getMessage());
                        value = null;
                    }
                    if (value != null) {
                        break;
                    }
                }
            }
        }
        Trace.d(TAG, "find: " + key + " -> " + value);
        return (T) value;
    }

    public void clear() {
        synchronized (lock) {
            items.clear();
            primaryItem = null;
        }
    }

    /**
     * Removing first keeps one entry per equal item, where equality is by ConfigSpec, so re-adding
     * replaces the old entry. The sort relies on CompatItem.compareTo.
     */
    public void add(CompatItem item) {
        if (item == null)
            return;

        synchronized (lock) {
            items.remove(item);
            items.add(item);
            Collections.sort(items);

            if (item instanceof DefaultConfigLoader) {
                primaryItem = (DefaultConfigLoader) item;
            }
        }
    }

    /**
     * config.name names a nested map inside each item's values; each item merges that map's parsed
     * contents into its own values.
     */
    public void applyConfig(CompatKeys.Key config) {
        synchronized (lock) {
            for (CompatItem item : items) {
                item.loadNested(config.name);
            }
        }
    }

    public void reload(boolean withExtras) {
        synchronized (lock) {
            for (CompatItem item : items) {
                item.reload(withExtras);
            }
        }
    }

    public DefaultConfigLoader getPrimaryItem() {
        return primaryItem;
    }

    public boolean contains(String key) {
        if (key != null && key.length() > 0) {
            synchronized (lock) {
                for (CompatItem item : items) {
                    if (item.contains(key)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findList(String key) {
        synchronized (lock) {
            List values = new ArrayList<>();
            for (int i = items.size() - 1; i >= 0; i--) {
                Object value = items.get(i).getValue(key);
                if (value != null) {
                    try {
                        if (value instanceof CompatList) {
                            Collections.addAll(values, ((CompatList) value).mIncludes);
                            // CompatFilterList 会继承 CompatList
                            if (value instanceof CompatFilterList) {
                                values.removeAll(Arrays.asList(((CompatFilterList) value).mExcludes));
                            }
                        }
                    } catch (ClassCastException e) {
                        Trace.e(TAG, e.getMessage());
                        values = Collections.emptyList();
                    }
                }
            }
            Trace.d(TAG, "find: " + key + " -> " + values);
            return values;
        }
    }
}
