/*
 * Groups child transitions under one type and shared timing. Children are kept in the order they
 * are added. They are prepared into a list of animators for subclasses to combine, and reset in
 * that same order. They are parcelled after the shared fields as a count followed by each child.
 */
package com.amazon.mobile.mash.transition;

import android.animation.Animator;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * A transition made of other transitions; {@link Together} and {@link Sequence} decide how their
 * children's animators are played.
 */
public abstract class TransitionSet extends AbsTransition {
    private final List<Transition> mTransitions = new ArrayList<>();

    protected TransitionSet(TransitionType type) {
        super(type);
    }

    public void add(Transition transition) {
        mTransitions.add(transition);
    }

    /**
     * Prepares each child, in the order they were added.
     */
    protected List<Animator> prepareAnimators(TransitionManager manager) {
        List<Animator> animators = new ArrayList<>();
        for (Transition transition : mTransitions) {
            animators.add(transition.prepare(manager));
        }
        return animators;
    }

    @Override
    public void reset(TransitionManager manager) {
        for (Transition transition : mTransitions) {
            transition.reset(manager);
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // The count goes first so readFromParcel knows how many children to read back, and the
        // writes must stay in the order of those reads.
        parcel.writeInt(mTransitions.size());
        for (Transition transition : mTransitions) {
            parcel.writeParcelable(transition, flags);
        }
    }

    @Override
    protected void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        int count = parcel.readInt();
        // Each child is restored in the order written, with this class's loader used to find its
        // Parcelable class.
        ClassLoader loader = TransitionSet.class.getClassLoader();
        for (int i = 0; i < count; i++) {
            mTransitions.add((Transition) parcel.readParcelable(loader));
        }
    }
}
