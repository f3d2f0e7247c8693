package com.amazon.retailsearch.adaptive;

/**
 * Internet network types
 */
public enum NetworkType {
    /**
     * Reordering these constants changes their ordinal() values and natural ordering.
     */
    Wifi,
    Mobile,
    Unknown,
    NotConnected
}
