package com.amazon.mcc.resources.db;

/**
 * Resource type for dynamic resources
 */
public enum ResourceType {
    /**
     * A plain string resource.
     */
    STRING,
    /**
     * A file resource.
     */
    FILE;
}
