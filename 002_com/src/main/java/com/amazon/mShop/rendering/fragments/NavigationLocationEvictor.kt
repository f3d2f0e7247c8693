package com.amazon.mShop.rendering.fragments

import com.amazon.mShop.util.DebugUtil
import com.amazon.platform.navigation.api.state.NavigationLocation

/**
 * Manages [NavigationLocation]s' life cycle, for the purpose of destroying Android [Fragment]s.
 *
 *
 * Each time a `NavigationLocation` gets subjected through
 * [.visitLocation], it is placed at the back of the "death row" (a.k.a
 * [.removeCandidates]). Whenever the caller no longer wants to
 * keep one or more of the `NavigationLocation`s (e.g. not on back
 * stack), those `NavigationLocation`s should be passed to
 * [.forgetLocations] to be removed from the death row.
 * Those `NavigationLocation`s that are left on the death row are those that
 * are excessive and need to be evicted.
 *
 */
class NavigationLocationEvictor {
    private val tag: String = NavigationLocationEvictor::class.java.simpleName
    /**
     * At most this many of the most recently visited locations survive eviction.
     */
    private val REMAINING_CAPACITY = 4
    private val processors: MutableList<EvictionProcessor> = ArrayList()

    private val removeCandidates: LinkedHashSet<NavigationLocationContext> = LinkedHashSet()

    val remainCapacityByTreatment: Int
        get() {

            return REMAINING_CAPACITY
        }

    init {
        // This is the only processor. Each processor receives the survivors of the previous one,
        // so order matters.
        processors.add(LimitActivityByFixedNumber(remainCapacityByTreatment))
    }

    /**
     * push location at the end of removeCandidate set
     */
    fun visitLocation(
        navigationLocation: NavigationLocation,
        depth: Int,
        currentStackName: String,
    ) {
        // A plain add of an equal element keeps its old position. Removing first moves it to the
        // end and stores the new depth and stack name.
        val locationContext = NavigationLocationContext(navigationLocation, depth, currentStackName)
        // Make sure the location, if it is present, is moved to the very end of the LinkedHashSet
        removeCandidates.remove(locationContext)
        removeCandidates.add(locationContext)
    }

    /**
     * remove the given locations from removeCandidates
     */
    fun forgetLocations(navigationLocations: Collection<NavigationLocation>) {
        // Default depth and stack name are enough here because equality ignores them.
        removeCandidates.removeAll(ArrayList<NavigationLocationContext>(navigationLocations.size).apply {
            addAll(
                navigationLocations.map { NavigationLocationContext(it) }
            )
        })
    }

    /**
     * @return navigationLocations eligible for evict
     */
    @JvmOverloads
    fun locationsEligibleForEviction(level: Int = FragmentEvictEvaluator.Level.UNSPECIFIED): Collection<NavigationLocation> {
        // Works on a copy. Evicted locations stay in removeCandidates until forgetLocations drops
        // them, so a repeat call returns them again.
        var current: Collection<NavigationLocationContext> = removeCandidates.toList()
        val toEvict = ArrayList<NavigationLocationContext>()
        for (processor in processors) {
            // level is passed as the processor's third argument.
            current = processor.process(current.toList(), toEvict, level)
        }
        DebugUtil.Log.d(tag, "Current death row: $removeCandidates")
        DebugUtil.Log.d(tag, "Put following to death: $toEvict")

        return ArrayList<NavigationLocation>(toEvict.size).apply {
            addAll(toEvict.map { it.navigationLocation })
        }
    }

    /**
     * Contract: move the locations to evict into evictBucket and return the survivors for the next
     * processor.
     */
    interface EvictionProcessor {
        fun process(eligibleLocations: List<NavigationLocationContext>, evictBucket: MutableList<NavigationLocationContext>, currentLevel: Int): List<NavigationLocationContext>
    }
}
