package com.amazon.mas.client.util.persistence;

import android.content.SharedPreferences;

import com.amazon.mas.client.util.encryption.Obfuscator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Shared preferences whose values are kept in the obfuscated form that an {@link Obfuscator}
 * gives. Every value is stored as the obfuscated text of its string form; the typed getters read
 * it back and parse it. Keys are kept as they are.
 */
public class EncryptedPreferences implements SharedPreferences {

    private final SharedPreferences preferences;

    private final Obfuscator obfuscator;

    public EncryptedPreferences(final SharedPreferences preferences, final Obfuscator obfuscator) {
        this.preferences = preferences;
        this.obfuscator = obfuscator;
    }

    /**
     * @return the text of the value under the key, or null if there is none
     */
    private String read(final String key) {
        final Object stored = preferences.getAll().get(key);
        return stored instanceof String ? obfuscator.deobfuscate((String) stored) : null;
    }

    @Override
    public Map<String, ?> getAll() {
        final Map<String, Object> all = new HashMap<String, Object>();
        for (final Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            all.put(entry.getKey(), entry.getValue() instanceof Set
                    ? getStringSet(entry.getKey(), null) : read(entry.getKey()));
        }
        return all;
    }

    @Override
    public String getString(final String key, final String defValue) {
        final String value = read(key);
        return value == null ? defValue : value;
    }

    @Override
    public Set<String> getStringSet(final String key, final Set<String> defValues) {
        final Set<String> stored = preferences.getStringSet(key, null);
        if (stored == null) {
            return defValues;
        }
        final Set<String> values = new HashSet<String>();
        for (final String value : stored) {
            values.add(obfuscator.deobfuscate(value));
        }
        return values;
    }

    @Override
    public int getInt(final String key, final int defValue) {
        final String value = read(key);
        return value == null ? defValue : Integer.parseInt(value);
    }

    @Override
    public long getLong(final String key, final long defValue) {
        final String value = read(key);
        return value == null ? defValue : Long.parseLong(value);
    }

    @Override
    public float getFloat(final String key, final float defValue) {
        final String value = read(key);
        return value == null ? defValue : Float.parseFloat(value);
    }

    @Override
    public boolean getBoolean(final String key, final boolean defValue) {
        final String value = read(key);
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    @Override
    public boolean contains(final String key) {
        return preferences.contains(key);
    }

    @Override
    public Editor edit() {
        return new EncryptedEditor(preferences.edit());
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Writes the obfuscated string form of each value.
     */
    private class EncryptedEditor implements Editor {

        private final Editor editor;

        EncryptedEditor(final Editor editor) {
            this.editor = editor;
        }

        private Editor write(final String key, final Object value) {
            editor.putString(key, obfuscator.obfuscate(String.valueOf(value)));
            return this;
        }

        @Override
        public Editor putString(final String key, final String value) {
            if (value == null) {
                return remove(key);
            }
            return write(key, value);
        }

        @Override
        public Editor putStringSet(final String key, final Set<String> values) {
            if (values == null) {
                return remove(key);
            }
            final Set<String> stored = new HashSet<String>();
            for (final String value : values) {
                stored.add(obfuscator.obfuscate(value));
            }
            editor.putStringSet(key, stored);
            return this;
        }

        @Override
        public Editor putInt(final String key, final int value) {
            return write(key, value);
        }

        @Override
        public Editor putLong(final String key, final long value) {
            return write(key, value);
        }

        @Override
        public Editor putFloat(final String key, final float value) {
            return write(key, value);
        }

        @Override
        public Editor putBoolean(final String key, final boolean value) {
            return write(key, value);
        }

        @Override
        public Editor remove(final String key) {
            editor.remove(key);
            return this;
        }

        @Override
        public Editor clear() {
            editor.clear();
            return this;
        }

        @Override
        public boolean commit() {
            return editor.commit();
        }

        @Override
        public void apply() {
            editor.apply();
        }
    }
}
