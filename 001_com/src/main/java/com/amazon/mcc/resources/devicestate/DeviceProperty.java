package com.amazon.mcc.resources.devicestate;

import java.util.Collection;

/**
 * One property of the device (its marketplace, screen size, language, ...) that a resource variation
 * may be written for. The properties are enums, one type each.
 */
public interface DeviceProperty {

    /**
     * Compares this device property with the properties a resource variation is written for.
     *
     * @param properties the variation's properties
     * @return 1 when the variation names this very value, -1 when it names another value of the same
     *         property, 0 when it does not name this property at all
     */
    default int isCompatibleWith(final Collection<DeviceProperty> properties) {
        for (final DeviceProperty property : properties) {
            if (property.getClass() == getClass()) {
                return property.equals(this) ? 1 : -1;
            }
        }
        return 0;
    }
}
