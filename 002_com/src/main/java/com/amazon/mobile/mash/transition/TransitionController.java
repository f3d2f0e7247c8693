package com.amazon.mobile.mash.transition;

/**
 * Decides what ends a transition: running the animations alone, pushing a fragment or starting an
 * activity. Of two controllers, {@link #max} keeps the one whose ending includes the other's.
 */
public abstract class TransitionController {

    public abstract TransitionController max(TransitionController other);

    public abstract void run(TransitionManager transitionManager);
}
