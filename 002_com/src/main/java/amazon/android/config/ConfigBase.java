package amazon.android.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.mShop.platform.AndroidPlatform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A group of configuration values, kept in the shared preferences named after the group.
 */
public class ConfigBase {

    private static final String DEFAULT_NAME = "config";

    private final String mName;
    private final Map<String, ConfigurationValue<?>> mValues = new ConcurrentHashMap<>();

    protected ConfigBase() {
        this(null);
    }

    /**
     * @param name The name of the group, or null for the default group.
     */
    protected ConfigBase(String name) {
        mName = name == null ? DEFAULT_NAME : name;
    }

    protected ConfigurationValue<Boolean> newBooleanConfigValue(String key, boolean defaultValue, ConfigType type) {
        return register(new ConfigurationValue<>(this, key, defaultValue, type));
    }

    protected ConfigurationValue<Integer> newIntConfigValue(String key, int defaultValue, ConfigType type) {
        return register(new ConfigurationValue<>(this, key, defaultValue, type));
    }

    protected ConfigurationValue<String> newStringConfigValue(String key, String defaultValue, ConfigType type) {
        return register(new ConfigurationValue<>(this, key, defaultValue, type));
    }

    /**
     * @return The value under the key, in the type of the value registered for it, or its stored
     *         text if none is registered; null if nothing is stored and there is no default.
     */
    public Object getValue(String key) {
        final ConfigurationValue<?> value = mValues.get(key);
        if (value != null) {
            return value.getValue();
        }
        return getStoredEntry(key);
    }

    /**
     * Stores the text of a value, or removes it with null.
     */
    public void updateEntry(String key, String value) {
        final SharedPreferences.Editor editor = getPreferences().edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    String getStoredEntry(String key) {
        return getPreferences().getString(key, null);
    }

    private <T> ConfigurationValue<T> register(ConfigurationValue<T> value) {
        mValues.put(value.getKey(), value);
        return value;
    }

    private SharedPreferences getPreferences() {
        return AndroidPlatform.getInstance().getApplicationContext().getSharedPreferences(mName, Context.MODE_PRIVATE);
    }
}
