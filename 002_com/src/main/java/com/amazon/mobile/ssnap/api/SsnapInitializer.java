package com.amazon.mobile.ssnap.api;

/**
 * Sets SSNAP up when the app starts.
 */
public interface SsnapInitializer {
    void initializeSsnap();
}
