/*
 * Transition set whose child animators run one after another. Its CREATOR builds an empty Sequence
 * and fills it through readFromParcel.
 */
package com.amazon.mobile.mash.transition;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class Sequence extends TransitionSet {

    public static final Parcelable.Creator<Sequence> CREATOR = new Parcelable.Creator<Sequence>() {

        @Override
        public Sequence createFromParcel(Parcel source) {
            Sequence sequence = new Sequence();
            sequence.readFromParcel(source);
            return sequence;
        }

        @Override
        public Sequence[] newArray(int size) {
            return new Sequence[size];
        }
    };

    Sequence() {
        super(TransitionType.SEQUENCE);
    }

    @Override
    public Animator prepare(TransitionManager transitionManager) {
        // The children's prepared animators come back as a list; its order decides play order.
        List<Animator> animators = prepareAnimators(transitionManager);
        AnimatorSet set = new AnimatorSet();
        // Each animator starts only when the one before it ends, so the set's length is the sum of
        // theirs.
        set.playSequentially(animators);
        return set;
    }

}
