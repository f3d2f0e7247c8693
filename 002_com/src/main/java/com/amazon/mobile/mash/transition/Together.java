/*
 * Transition set whose child animators all start at the same time. Its CREATOR builds an empty
 * Together and fills it through readFromParcel.
 */
package com.amazon.mobile.mash.transition;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class Together extends TransitionSet {

    public static final Parcelable.Creator<Together> CREATOR = new Parcelable.Creator<Together>() {

        @Override
        public Together createFromParcel(Parcel source) {
            Together together = new Together();
            together.readFromParcel(source);
            return together;
        }

        @Override
        public Together[] newArray(int size) {
            return new Together[size];
        }
    };

    Together() {
        super(TransitionType.TOGETHER);
    }

    @Override
    public Animator prepare(TransitionManager transitionManager) {
        List<Animator> animators = prepareAnimators(transitionManager);
        AnimatorSet set = new AnimatorSet();
        // All animators start at once, so the set lasts as long as the longest one; list order
        // does not change timing.
        set.playTogether(animators);
        return set;
    }

}
