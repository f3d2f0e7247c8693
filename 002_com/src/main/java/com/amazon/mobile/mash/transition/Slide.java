/*
 * Slide transition that carries four animation resource ids, for the entering and leaving views on
 * push and on pop. The ids come either from the library's default anim resources or from a
 * FragmentStack. Because the ids travel through a Parcel, writeToParcel and readFromParcel must
 * keep the same order: the superclass state first, then push-in, push-out, pop-in and pop-out.
 */
package com.amazon.mobile.mash.transition;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.mobile.mash.R;
import com.amazon.mobile.mash.navigate.FragmentStack;

public class Slide extends AbsTransition {

    public static final Parcelable.Creator<Slide> CREATOR = new Parcelable.Creator<Slide>() {

        @Override
        public Slide createFromParcel(Parcel source) {
            // The default constructor sets the library ids, and readFromParcel then overwrites
            // them with the parcelled ones.
            Slide transition = new Slide();
            transition.readFromParcel(source);
            return transition;
        }

        @Override
        public Slide[] newArray(int size) {
            return new Slide[size];
        }

    };

    /**
     * Plain resource ids stored as ints; they are only written to or read from a parcel here.
     */
    private int mPushInAnimResId;
    private int mPushOutAnimResId;
    private int mPopInAnimResId;
    private int mPopOutAnimResId;

    private Slide(int pushInAnimResId, int pushOutAnimResId, int popInAnimResId, int popOutAnimResId) {
        super(TransitionType.SLIDE);
        mPushInAnimResId = pushInAnimResId;
        mPushOutAnimResId = pushOutAnimResId;
        mPopInAnimResId = popInAnimResId;
        mPopOutAnimResId = popOutAnimResId;
    }

    public Slide() {
        this(R.anim.smash_transition_push_in, R.anim.smash_transition_push_out, R.anim.smash_transition_pop_in, R.anim.smash_transition_pop_out);
    }

    /**
     * Takes all four ids from the given stack, so this slide matches that stack's own animations.
     */
    public Slide(FragmentStack fragmentStack) {
        this(fragmentStack.getPushInAnimationResourceId(), fragmentStack.getPushOutAnimationResourceId(), fragmentStack.getPopInAnimationResourceId(), fragmentStack.getPopOutAnimationResourceId());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass state in the same sequence that readFromParcel reads;
        // adding a field means changing both methods together.
        dest.writeInt(mPushInAnimResId);
        dest.writeInt(mPushOutAnimResId);
        dest.writeInt(mPopInAnimResId);
        dest.writeInt(mPopOutAnimResId);
    }

    @Override
    protected void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        mPushInAnimResId = source.readInt();
        mPushOutAnimResId = source.readInt();
        mPopInAnimResId = source.readInt();
        mPopOutAnimResId = source.readInt();
    }
}
