package com.amazon.mobile.mash.transition;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Parcel;
import android.view.animation.Interpolator;

/**
 * The timing that every transition shares: its kind, the view it moves, its duration and its
 * offset from the start of the page change. A duration or offset of -1 is unset.
 */
public abstract class AbsTransition implements Transition {
    private final TransitionType mType;
    private ViewToken mTarget;
    private int mDuration = -1;
    private int mOffset = -1;
    private String mLifecycleEventsCallback;
    private Interpolator mInterpolator;

    protected AbsTransition(TransitionType type) {
        mType = type;
    }

    @Override
    public TransitionType getType() {
        return mType;
    }

    public ViewToken getTarget() {
        return mTarget;
    }

    public void setTarget(ViewToken target) {
        mTarget = target;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    public void setLifecycleEventsCallback(String callback) {
        mLifecycleEventsCallback = callback;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    /**
     * An animator that runs for this transition's duration after its offset, with its easing.
     */
    @Override
    public Animator prepare(TransitionManager manager) {
        return applyTiming(ValueAnimator.ofFloat(0f, 1f));
    }

    /**
     * Gives the animator this transition's duration, offset and easing, where they are set.
     */
    protected <T extends Animator> T applyTiming(T animator) {
        if (mDuration >= 0) {
            animator.setDuration(mDuration);
        }
        if (mOffset >= 0) {
            animator.setStartDelay(mOffset);
        }
        if (mInterpolator != null) {
            animator.setInterpolator(mInterpolator);
        }
        return animator;
    }

    @Override
    public void reset(TransitionManager manager) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the shared fields; the easing is not written and stays with the page that parsed it.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mTarget == null ? null : mTarget.toString());
        parcel.writeInt(mDuration);
        parcel.writeInt(mOffset);
        parcel.writeString(mLifecycleEventsCallback);
    }

    protected void readFromParcel(Parcel parcel) {
        String target = parcel.readString();
        mTarget = target == null ? null : ViewToken.create(target);
        mDuration = parcel.readInt();
        mOffset = parcel.readInt();
        mLifecycleEventsCallback = parcel.readString();
    }
}
