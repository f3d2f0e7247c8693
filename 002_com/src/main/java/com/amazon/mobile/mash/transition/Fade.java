package com.amazon.mobile.mash.transition;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.amazon.platform.util.Log;

/**
 * Representation of a fade transition
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class Fade extends AbsTransition {
    /**
     * Used as the log tag when reset runs before the initial values were captured.
     */
    private static final String TAG = Fade.class.getSimpleName();

    /** Parcelable creator for the transition */
    public static final Parcelable.Creator<Fade> CREATOR = new Parcelable.Creator<Fade>() {
        // Reads fields in the same order writeToParcel wrote them, after the base class fields.
        @Override
        public Fade createFromParcel(final Parcel parcel) {
            Fade fade = new Fade();
            fade.readFromParcel(parcel);
            return fade;
        }
        @Override
        public Fade[] newArray(final int size) {
            return new Fade[size];
        }
    };

    /** The alpha to set at the start of the animation */
    private float mStartAlpha = Float.NaN;
    /** The alpha to set at the end of the animation */
    private float mEndAlpha = Float.NaN;

    /** The initial, pre-animation, alpha of the view */
    private Float mInitialAlpha;
    /** The initial, pre-animation, visibility of the view */
    private Integer mInitialVisibility;

    /**
     * Instantiates a new fade transition
     */
    public Fade() {
        super(TransitionType.FADE);
    }

    /**
     * Sets the start alpha
     * @param startAlpha The alpha at the start of the animation
     */
    public void setStartAlpha(float startAlpha) {
        mStartAlpha = startAlpha;
    }

    /**
     * Sets the end alpha
     * @param endAlpha The alpha at the end of the animation
     */
    public void setEndAlpha(float endAlpha) {
        mEndAlpha = endAlpha;
    }

    /**
     * Captures the view's alpha and visibility, shows it at the start alpha (its own alpha when
     * unset) and returns the animator that takes it to the end alpha.
     */
    @Override
    public Animator prepare(final TransitionManager manager) {
        View view = manager.resolveView(getTarget()).getView();
        mInitialAlpha = view.getAlpha();
        mInitialVisibility = view.getVisibility();
        float startAlpha = Float.isNaN(mStartAlpha) ? mInitialAlpha : mStartAlpha;
        view.setAlpha(startAlpha);
        view.setVisibility(View.VISIBLE);
        return applyTiming(ObjectAnimator.ofFloat(view, View.ALPHA, startAlpha, mEndAlpha));
    }

    /**
     * Restores alpha and visibility captured before the animation. Targets that resolve to a
     * FutureWebView, or a subclass of it, are skipped.
     */
    @Override
    public void reset(final TransitionManager manager) {
        FutureView view = manager.resolveView(getTarget());
        if (view != null) {
            if (!FutureWebView.class.isAssignableFrom(view.getClass())) {
                View v = view.getView();
                // Each value is restored on its own, so a missing alpha does not stop the
                // visibility from being restored.
                if (mInitialAlpha == null) {
                    Log.e(TAG, "Cannot restore alpha as it has not been set yet via prepare.");
                } else {
                    v.setAlpha(mInitialAlpha);
                }

                if (mInitialVisibility == null) {
                    Log.e(TAG, "Cannot restore visibility as it has not been set yet via prepare.");
                } else {
                    setVisibilityWithoutConstant(v, mInitialVisibility);
                }
            }
        }
    }

    /**
     * Support method to avoid constant lint check on {@link View#setVisibility(int)}
     * @param view View to set
     * @param visibility New visibility
     */
    @SuppressLint("WrongConstant")
    private static void setVisibilityWithoutConstant(final View view, final int visibility) {
        view.setVisibility(visibility);
    }

    /**
     * Field order must match readFromParcel exactly. NaN survives writeFloat, so an unset start
     * alpha stays unset after the round trip.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeFloat(mStartAlpha);
        parcel.writeFloat(mEndAlpha);
    }

    @Override
    protected void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        mStartAlpha = parcel.readFloat();
        mEndAlpha = parcel.readFloat();
    }
}
