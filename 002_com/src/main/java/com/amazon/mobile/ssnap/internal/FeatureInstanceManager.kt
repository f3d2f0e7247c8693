/*
 * Keeps a mutable map from root view ID strings to navigation locations, passing every map
 * operation through to the backing map supplied or a new hash map.
 */
package com.amazon.mobile.ssnap.internal

import android.os.Bundle
import com.amazon.platform.navigation.api.state.NavigationLocation

internal open class FeatureInstanceManager(private val instanceMap: MutableMap<String, NavigationLocation> = hashMapOf()): MutableMap<String, NavigationLocation> by instanceMap {
    // Registers the location under the root view ID carried in the launch options
    fun addInstance(
        options: Bundle,
        location: NavigationLocation
    ) {
        // put replaces any location already stored under the same ID, and a missing ID throws
        // before anything is stored.
        instanceMap.put(
            options.getString("SSNAP_ROOT_VIEW_ID")
                ?: throw IllegalStateException("Failed to add feature instance. Launch options " +
                        "do not contain a root view ID"),
            location
        )
    }
}
