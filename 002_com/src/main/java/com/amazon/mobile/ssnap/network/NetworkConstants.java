/*
 * Names of the query parameters that carry the SSNAP version and the feature version, grouped
 * under a nested interface.
 */
package com.amazon.mobile.ssnap.network;

public interface NetworkConstants {
    interface QueryParams {
        String SSNAP_VERSION = "ssnapVersion";
        String FEATURE_VERSION = "featureVersion";
    }
}
