/*
 * Holds a shared-view transition type and duration, defaulting to AUTO and 400 milliseconds, with
 * value equality over both fields.
 */
package com.amazon.mShop.appflow.transition.api.sharedview

class SharedViewConfig(
        private val type: SharedViewTransitionType = SharedViewTransitionType.AUTO,
        private val durationMillis: Int = 400) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SharedViewConfig) return false

        if (type != other.type) return false
        if (durationMillis != other.durationMillis) return false

        return true
    }

    override fun hashCode(): Int {
        // Mixes type and durationMillis with the usual 31 multiplier, over the same fields that
        // equals checks.
        var result = type.hashCode()
        result = 31 * result + durationMillis.hashCode()
        return result
    }

    override fun toString(): String {
        return "SharedViewConfig(type=$type, durationMillis=$durationMillis)"
    }
}
