package com.amazon.mobile.mash.transition;

/**
 * Makes the transition of a kind, as the screen that runs it sets it up.
 */
public interface TransitionFactory {
    Transition newInstance(TransitionType type);
}
