package com.amazon.mobile.ssnap.clientstore.abs;

/**
 * The ABS configuration of a feature: a feature whose profile has one is fetched from ABS.
 */
public interface AbsFeatureConfig {
}
