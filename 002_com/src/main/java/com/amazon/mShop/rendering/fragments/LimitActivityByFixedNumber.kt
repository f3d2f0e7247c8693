/*
 * Keeps at most fixCapacity locations, moving the oldest excess ones from the front of the list
 * into evictBucket and returning the remainder.
 */
package com.amazon.mShop.rendering.fragments

/**
 * set maximum capacity
 */
class LimitActivityByFixedNumber constructor(
    private val fixCapacity: Int,
) : NavigationLocationEvictor.EvictionProcessor {
    override fun process(
        eligibleLocations: List<NavigationLocationContext>,
        evictBucket: MutableList<NavigationLocationContext>,
        forceEvictExtra: Int,
    ): List<NavigationLocationContext> {
        var rest = eligibleLocations
        // Example: 6 locations with capacity 4 give an excess of 2, so the first two are evicted;
        // 3 locations evict nothing.
        val excess = eligibleLocations.size - fixCapacity
        if (excess > 0) {
            val sublist = eligibleLocations.take(excess)
            evictBucket.addAll(sublist)
            rest = rest.minus(sublist)
        }
        return rest
    }
}
