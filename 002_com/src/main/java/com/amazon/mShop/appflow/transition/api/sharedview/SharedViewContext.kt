/*
 * Stores shared views by tag and passes each added view to the optional listener.
 */
package com.amazon.mShop.appflow.transition.api.sharedview

class SharedViewContext(private val views: MutableMap<String, SharedView> = mutableMapOf<String, SharedView>()) {

    private var viewListener: ((SharedView) -> Unit)? = null

    fun add(view: SharedView) {
        // A tag may be re-added only with an equal view, for example under a new config; a
        // different view under that tag throws.
        if (views.contains(view.tag) && view.view != views[view.tag]?.view) {
            throw IllegalStateException("View with tag '${view.tag}' already exists")
        }

        views[view.tag] = view

        viewListener?.let {
            it(view)
        }
    }

}
