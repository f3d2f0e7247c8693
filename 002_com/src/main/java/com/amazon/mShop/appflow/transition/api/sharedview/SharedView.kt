/*
 * Pairs a View with a string tag and a SharedViewConfig. View and tag can be read from outside but
 * only set inside the class, and config stays private.
 */
package com.amazon.mShop.appflow.transition.api.sharedview

import android.view.View

class SharedView(view: View, tag: String, config: SharedViewConfig) {
    var view: View = view
        private set

    var tag: String = tag
        private set

    private var config: SharedViewConfig = config

    /**
     * Equal when the view, tag and config are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SharedView) return false

        if (view != other.view) return false
        if (tag != other.tag) return false
        if (config != other.config) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same three fields that equals compares, so equal instances hash alike, as
        // hash-based collections require.
        var result = view.hashCode()
        result = 31 * result + tag.hashCode()
        result = 31 * result + config.hashCode()
        return result
    }

    override fun toString(): String {
        return "SharedView(view=$view, tag=$tag, config=$config)"
    }
}
