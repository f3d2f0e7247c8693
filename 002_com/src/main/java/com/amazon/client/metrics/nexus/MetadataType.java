package com.amazon.client.metrics.nexus;

/**
 * The types of metadata that is supported.
 */
public enum MetadataType {
    /**
     * Anonymous - this is used for anonymous metrics upload
     */
    ANONYMOUS,

    /**
     * CustomerLinkable - metadata linked to the customer and device
     */
    CUSTOMER_LINKABLE
}
