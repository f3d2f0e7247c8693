package com.amazon.mcc.resources.db;

import com.amazon.mcc.resources.devicestate.DeviceProperty;

import java.util.Collections;
import java.util.List;

/**
 * One value of a resource, for the devices whose properties it names (none: every device). The value
 * of a file resource is its file: the asset's name in a manifest, the local path once copied.
 */
public class ResourceVariation {

    private final String resourceId;

    private final ResourceType type;

    private String value;

    private final String destination;

    private final List<DeviceProperty> properties;

    public ResourceVariation(final String resourceId, final ResourceType type, final String value,
            final String destination, final List<DeviceProperty> properties) {
        this.resourceId = resourceId;
        this.type = type;
        this.value = value;
        this.destination = destination;
        this.properties = Collections.unmodifiableList(properties);
    }

    public String getResourceId() {
        return resourceId;
    }

    public ResourceType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    /**
     * @return the folder a file resource is copied to, under the resources folder; null for none
     */
    public String getDestination() {
        return destination;
    }

    public List<DeviceProperty> getProperties() {
        return properties;
    }

    /**
     * @return the variation's value of the given property, or null when it names none
     */
    public <T extends DeviceProperty> T getProperty(final Class<T> propertyType) {
        for (final DeviceProperty property : properties) {
            if (propertyType.isInstance(property)) {
                return propertyType.cast(property);
            }
        }
        return null;
    }
}
