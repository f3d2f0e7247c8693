package com.amazon.mobile.mash.transition;

import android.animation.Animator;
import android.os.Parcelable;

/**
 * An animation between pages. Parcelable, so it travels with the navigation that runs it.
 */
public interface Transition extends Parcelable {
    /**
     * No animation.
     */
    Transition NONE = new None();

    TransitionType getType();

    /**
     * Sets the views up and returns the animation that moves them.
     */
    Animator prepare(TransitionManager manager);

    /**
     * Puts the views back as they were before {@link #prepare}.
     */
    void reset(TransitionManager manager);
}
