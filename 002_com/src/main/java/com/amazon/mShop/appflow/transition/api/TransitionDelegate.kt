package com.amazon.mShop.appflow.transition.api

/**
 * Delegate to manipulate transition animations
 */
interface TransitionDelegate {

    /**
     * Use the provided [animator] as the transition animation
     */
    fun setTransitionAnimator(animator: Animator)

}
