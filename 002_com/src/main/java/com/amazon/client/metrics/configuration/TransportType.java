/*
 * Upload transport types with display names. fromString parses text case-insensitively and throws
 * a checked exception for unknown names.
 */
package com.amazon.client.metrics.configuration;

/**
 * Enum defining the possible transport types used for uploading.
 */
public enum TransportType {
    HTTP("Http"),
    TCOMM("TComm"),
    OUTPUT_STREAM("OutputStream");
    
    private final String mName;
    
    TransportType(String name) {
        mName = name;
    }
    
    public String getName()
    {
        return mName;
    }

    /**
     * Matching uses the display name rather than the constant name. So "outputstream" gives
     * OUTPUT_STREAM, but "OUTPUT_STREAM" is rejected.
     */
    public static TransportType fromString(String name) throws MetricsConfigurationException{
        for (TransportType current : values()) {
            if (current.getName().equalsIgnoreCase(name)) {
                return current;
            }
        }

        throw new MetricsConfigurationException(name + " is not a valid TransportType");
    }
}
