package com.amazon.windowshop.fling.util;

/**
 * Events to record for time tracking
 *
 */
public enum FlingTimingEventType {
    /**
     * Each constant marks the start of a timed interval.
     */
    WishListLoadingStart,
    RemovingAllItemsStart,
}
