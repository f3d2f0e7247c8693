package com.amazon.mas.client;

import android.os.SystemProperties;

/**
 * Helper class for retrieving system properties.
 */
public final class SysPropHelper {

    /**
     * Only the name is stored; the value is read anew on each getValue call.
     */
    private final String name;

    private SysPropHelper(final String name) {
        this.name = name;
    }

    /**
     * Gets a {@link SysPropHelper} for the provided property name.
     *
     * @param propertyName
     *            Name of the system property (e.g. android.security.serialno)
     * @return helper for the property
     */
    public static SysPropHelper get(final String propertyName) {
        return new SysPropHelper(propertyName);
    }

    /**
     * Gets a system property value, or "" if the property is not set
     *
     * @return the property value
     */
    public String getValue() {
        // Uses "" as the default, so callers cannot tell an unset property from one set to an
        // empty value.
        return getValue("");
    }

    /**
     * Gets a system property value, or a default value
     *
     * @param defaultValue
     *            Default value to return if the property is not set
     * @return the property value
     */
    public String getValue(final String defaultValue) {
        return SystemProperties.get(name, defaultValue);
    }

}
