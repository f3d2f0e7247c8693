package com.amazon.mShop.appflow.transition.api.sharedview

/**
 * How a view shared between two pages moves during the transition; AUTO lets the transition choose.
 */
enum class SharedViewTransitionType {
    AUTO,
}
