/*
 * Transition type with no animation. Its CREATOR reads nothing from the parcel and returns the
 * shared Transition.NONE, so unparcelling never makes a new instance.
 */
package com.amazon.mobile.mash.transition;

import android.os.Parcel;
import android.os.Parcelable;

final class None extends AbsTransition {

    public static final Parcelable.Creator<None> CREATOR = new Parcelable.Creator<None>() {

        @Override
        public None createFromParcel(Parcel source) {
            return (None) Transition.NONE;
        }

        @Override
        public None[] newArray(int size) {
            return new None[size];
        }
    };

    None() {
        super(TransitionType.NONE);
    }
}
