package com.amazon.mobile.mash.jungo;

/**
 * Marker interface for all app contracts.
 */
public interface Contract {
}
