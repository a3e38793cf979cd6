/*
 * Serves a fixed set of built-in values from a ValueStore seeded with two float keys at 1.0 and
 * two int keys at 0, gated by a mode that setMode changes. contains reports whether a key is
 * present in any mode, while getValue returns the stored value only when the mode allows it and
 * null otherwise.
 */
package com.netease.nrtc.compat.item;

import com.netease.nrtc.compat.CompatKey;

import java.util.HashMap;
import java.util.Map;

public class DefaultConfigLoader extends CompatItem
{
    private ValueStore values;

    public DefaultConfigLoader(ConfigSpec configSpec) {
        super(configSpec);
        this.values = new ValueStore();
        initialize();
    }

    @Override
    public Object getValue(final String key) {
        // A known key in a disabled mode still yields null, the same result as an unknown key.
        if (this.values.contains(key)) {
            return this.values.lookup(key);
        }
        return null;
    }

    public void initialize() {
    }

    public void setMode(int mode) {
        this.values.mode = mode;
    }

    @Override
    public boolean contains(String key) {
        return this.values.contains(key);
    }

    private static class ValueStore {
        private Map<String, Object> store;
        /**
         * Starts at 0, so every lookup returns null until setMode sets 1 or 3.
         */
        private int mode;

        ValueStore() {
            this.store = new HashMap<>();
            this.store.put(CompatKey.UNIT_FLOAT_FIRST.key, 1.0F);
            this.store.put(CompatKey.UNIT_FLOAT_SECOND.key, 1.0F);
            this.store.put(CompatKey.ZERO_INT_FIRST.key, 0);
            this.store.put(CompatKey.ZERO_INT_SECOND.key, 0);
        }

        // values are only handed out in modes 1 and 3
        private boolean isEnabled() {
            return this.mode == 1 || this.mode == 3;
        }

        boolean contains(final String key) {
            return this.store.containsKey(key);
        }

        Object lookup(final String key) {
            return isEnabled() ? this.store.get(key) : null;
        }
    }
}
