/*
 * Moves a leading share of the eligible locations into the evict bucket, sized by level, and
 * returns the rest. Level 50 takes half, 75 three quarters and 100 all; any other level takes
 * none. Sizes are truncated, so 5 locations at level 50 evict 2.
 */
package com.amazon.mShop.rendering.fragments

import android.util.Log
import com.amazon.mShop.rendering.fragments.NavigationLocationEvictor.EvictionProcessor

/**
 * Evicts based on Evaluator level
 */
internal class EvaluatorLevelProcessor : EvictionProcessor {
    private val TAG: String? = javaClass.simpleName

    override fun process(
        eligibleLocations: List<NavigationLocationContext>,
        evictBucket: MutableList<NavigationLocationContext>,
        level: Int
    ): List<NavigationLocationContext> {
        val evictSize = when (level) {
            50 -> (0.50 * eligibleLocations.size).toInt()
            75 -> (0.75 * eligibleLocations.size).toInt()
            100 -> (eligibleLocations.size)
            else -> 0
        }

        // take keeps list order, so the first evictSize entries are evicted; minus then removes
        // every element equal to any of them.
        val localEvictionList = eligibleLocations.take(evictSize)
        evictBucket.addAll(localEvictionList)

        val filteredEligibleLocations = eligibleLocations.minus(localEvictionList)

        Log.d(
            TAG,
            "level: $level, eligibleLocations size: ${eligibleLocations.size}, evictSize: $evictSize"
        )

        return filteredEligibleLocations

    }
}
