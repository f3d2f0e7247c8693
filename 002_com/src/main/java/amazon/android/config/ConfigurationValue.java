package amazon.android.config;

/**
 * A value of a {@link ConfigBase}, kept under its key, with the default it has until it is set.
 * @param <T> The type of the value.
 */
public final class ConfigurationValue<T> {

    private final ConfigBase mConfig;
    private final String mKey;
    private final T mDefaultValue;
    private final ConfigType mType;

    ConfigurationValue(ConfigBase config, String key, T defaultValue, ConfigType type) {
        mConfig = config;
        mKey = key;
        mDefaultValue = defaultValue;
        mType = type;
    }

    public String getKey() {
        return mKey;
    }

    public ConfigType getType() {
        return mType;
    }

    /**
     * @return The value that was set, or the default.
     */
    public T getValue() {
        return getValue(mDefaultValue);
    }

    /**
     * @return The value that was set, or the given default.
     */
    @SuppressWarnings("unchecked")
    public T getValue(T defaultValue) {
        final String stored = mConfig.getStoredEntry(mKey);
        return stored == null ? defaultValue : (T) parse(stored);
    }

    public void updateValue(T value) {
        mConfig.updateEntry(mKey, value == null ? null : String.valueOf(value));
    }

    Object parse(String stored) {
        if (mDefaultValue instanceof Boolean) {
            return Boolean.valueOf(stored);
        } else if (mDefaultValue instanceof Integer) {
            return Integer.valueOf(stored);
        }
        return stored;
    }
}
