package com.amazon.mobile.kyc.sampling;

/**
 * The places where calls between parts of the app can be sampled.
 */
public enum SamplingPosition {
    /** Whether the services of the registry are wrapped in recording proxies; decided once. */
    PROXY,
    /** Whether one call through a recording proxy is recorded. */
    HANDLER
}
