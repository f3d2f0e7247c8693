/*
 * Pairs a NavigationLocation with the depth and stack name it was visited at, using -1 and "" when
 * only the location matters. Equality and hashing use only the location's navigable, so contexts
 * differing in depth or stack still match.
 */
package com.amazon.mShop.rendering.fragments

import com.amazon.platform.navigation.api.state.NavigationLocation
import java.util.Objects

/**
 * capture depth and stack from NavigationLocation to Context
 */
class NavigationLocationContext(
    val navigationLocation: NavigationLocation,
    val depth: Int = -1,
    val stackName: String = "",
) {
    // stackName is not in the comparison
    override fun equals(other: Any?): Boolean {
        // The exact class comparison means a subclass instance never equals this class.
        return this === other || (
            other != null &&
                NavigationLocationContext::class.java == other.javaClass &&
                navigationLocation.navigable == (other as NavigationLocationContext).navigationLocation.navigable
            )
    }

    override fun hashCode(): Int {
        return Objects.hash(navigationLocation.navigable)
    }

    override fun toString(): String {
        // Prints the location's hash rather than the navigable's, so two equal contexts may print
        // differently.
        return "Loc(" + navigationLocation.hashCode() + ")"
    }
}
