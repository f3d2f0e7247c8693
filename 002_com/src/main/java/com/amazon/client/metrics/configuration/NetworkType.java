/*
 * Network types with display names. fromString maps text back to a constant case-insensitively,
 * and throws a checked exception rather than returning null.
 */
package com.amazon.client.metrics.configuration;

/**
 * A type of network for an Internet connection, for example Wifi or Wan.
 */
public enum NetworkType {
    WIFI("Wifi"),
    ETHERNET("Ethernet"),
    WAN("Wan");
    
    private final String mName;
    
    NetworkType(String name) {
        mName = name;
    }
    
    public String getName()
    {
        return mName;
    }
    
    /**
     * Scans every constant, so "wifi" and "WIFI" both give WIFI. A null name matches nothing and
     * yields the message "null is not a valid NetworkType".
     */
    public static NetworkType fromString(String name) throws MetricsConfigurationException {
        for (NetworkType current : values()) {
            if (current.getName().equalsIgnoreCase(name)) {
                return current;
            }
        }

        throw new MetricsConfigurationException(name + " is not a valid NetworkType");
    }
}
