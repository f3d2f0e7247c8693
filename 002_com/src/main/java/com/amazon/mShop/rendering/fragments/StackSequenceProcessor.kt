/*
 * Reorders the eligible locations and returns all but the final one. Entries at depth 0 that are
 * not their stack's last entry, then each stack's last entry, are moved to the end in that order.
 */
package com.amazon.mShop.rendering.fragments

import com.amazon.mShop.rendering.fragments.NavigationLocationEvictor.EvictionProcessor

internal class StackSequenceProcessor : EvictionProcessor {

    private val TAG = javaClass.simpleName

    override fun process(
        eligibleLocations: List<NavigationLocationContext>,
        evictBucket: MutableList<NavigationLocationContext>,
        level: Int
    ): List<NavigationLocationContext> {

        val topEntries = LinkedHashSet<NavigationLocationContext>()

        topEntries.apply {
            // Keeps the last entry of each stackName group, with the groups ordered by their first
            // appearance in the list.
            eligibleLocations.groupBy { it.stackName }
                .forEach { entry -> add(entry.value.last()) }
        }

        val stackList = eligibleLocations.filter {
            (it.depth == 0) && !topEntries.contains(it)
        }.toMutableList()

        stackList.addAll(topEntries)

        val filteredEligibleLocations = eligibleLocations.minus(stackList).toMutableList()

        filteredEligibleLocations.addAll(stackList)

        // Drops the last top entry, the one from the stack that appears last; an empty input gives
        // an empty list.
        return filteredEligibleLocations.dropLast(1)
    }
}
