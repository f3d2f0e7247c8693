package com.amazon.vsearch.modes.ui.animutils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.amazon.vsearch.modes.R;
import com.amazon.vsearch.modes.config.ModesConfigProvider;

/**
 * The utility class to perform tap-to-start on start and on stop animations.
 */
public class TapToStartAnimationUtil {
    private static final String SCALE_X = "scaleX";
    private static final String SCALE_Y = "scaleY";
    private static final float SCALE_ZERO_VAL = 0f;
    private static final float SCALE_POINT_SEVENTH_VAL = 0.7f;
    private static final float SCALE_FULL_VAL = 1f;
    /**
     * The stop bounce uses a higher frequency than the start bounce with the same amplitude.
     */
    private static final double FREQUENCY_START_ANIMATION = 12;
    private static final double FREQUENCY_REVERSE_ANIMATION = 15;
    private static final double AMPLITUDE = 0.4;
    /**
     * Duration of the stop scale animation, in milliseconds.
     */
    private static final int THREE_HUNDRED_MILLI_SECS = 300;

    Context mContext;

    //Circle shaped gradient
    View mGradientView;

    //Semicircle shaped gradient in the background
    View mBackgroundView;

    //Rect shaped gradient
    View mGradientRectView;

    // Layout with found/cant find bubbles.
    View mBounceLayout;

    /**
     * The constructor to initialize the context and different views.
     * @param context The module's context.
     * @param gradientView Circle shaped gradient.
     * @param backgroundView Semicircle shaped gradient in the background.
     * @param gradientRectView Rect shaped gradient.
     * @param bounceLayout Layout with found/cant find bubbles.
     */
    public TapToStartAnimationUtil(Context context, View gradientView, View backgroundView, View gradientRectView, View bounceLayout) {
        mContext = context;
        mGradientView = gradientView;
        mBackgroundView = backgroundView;
        mGradientRectView = gradientRectView;
        mBounceLayout = bounceLayout;
    }

    /**
     * Composes the on start tap-to-start animation.
     * @return The animation set.
     */
    public AnimatorSet getTapToStartOnStartAnimation() {
        // Copied into final locals so the anonymous listener can capture them.
        final View backgroundView = mBackgroundView;
        final View gradientView = mGradientView;
        final View gradientRectView = mGradientRectView;

        ObjectAnimator backgroundViewScaleX = getObjectAnimator(backgroundView, SCALE_X, SCALE_FULL_VAL, SCALE_ZERO_VAL);
        ObjectAnimator backgroundViewScaleY = getObjectAnimator(backgroundView, SCALE_Y, SCALE_FULL_VAL, SCALE_ZERO_VAL);

        // Read on every call, so a changed timeout applies the next time the set is built.
        int searchTimeout = ModesConfigProvider.getInstance(mContext).getSearchTimeout();
        // The timeout is in milliseconds: the circle shrinks to one over the timeout in seconds.
        float scalePointOneVal = 1000f/searchTimeout;
        ObjectAnimator gradientViewScaleX = getObjectAnimator(gradientView, SCALE_X, SCALE_FULL_VAL, scalePointOneVal);
        ObjectAnimator gradientViewScaleY = getObjectAnimator(gradientView, SCALE_Y, SCALE_FULL_VAL, scalePointOneVal);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(searchTimeout);
        animatorSet.playTogether(gradientViewScaleX, gradientViewScaleY, backgroundViewScaleX, backgroundViewScaleY);

        // Created here but started only when the scale set ends.
        final Animation animationBounce = AnimationUtils.loadAnimation(mContext, R.anim.scale_tap_to_start_onstart);
        TapToStartBounceInterpolator bounceInterpolator = new TapToStartBounceInterpolator(AMPLITUDE, FREQUENCY_START_ANIMATION);
        animationBounce.setInterpolator(bounceInterpolator);

        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            // AnimatorSet also calls onAnimationEnd after a cancel, so the swap to the rect view
            // and its bounce happen even when the set is cancelled.
            @Override
            public void onAnimationEnd(Animator animation) {
                // The rect is made visible before its view animation starts, so the bounce is
                // seen.
                gradientRectView.setVisibility(View.VISIBLE);
                gradientView.setVisibility(View.GONE);
                backgroundView.setVisibility(View.GONE);
                gradientRectView.startAnimation(animationBounce);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        return animatorSet;
    }

    /**
     * Composes the tap-to-start stop animation with isCTreatment set to false.
     * @return The animation set.
     */
    public AnimatorSet getTapToStartOnStopAnimation(){
        return getTapToStartOnStopAnimation(false);
    }

    /**
     * Composes the tap-to-start stop animation.
     * @param isCTreatment Selects which stop bounce animation resource is used.
     * @return The animation set.
     */
    public AnimatorSet getTapToStartOnStopAnimation(boolean isCTreatment){
        final View backgroundView  = mBackgroundView;
        final View gradientView = mGradientView;
        final View gradientRectView = mGradientRectView;
        final View bounceView = mBounceLayout;

        ObjectAnimator backgroundViewScaleX = getObjectAnimator(backgroundView, SCALE_X, SCALE_POINT_SEVENTH_VAL, SCALE_FULL_VAL);
        ObjectAnimator backgroundViewScaleY = getObjectAnimator(backgroundView, SCALE_Y, SCALE_POINT_SEVENTH_VAL, SCALE_FULL_VAL);

        ObjectAnimator gradientViewScaleX = getObjectAnimator(gradientView, SCALE_X, SCALE_POINT_SEVENTH_VAL, SCALE_FULL_VAL);
        ObjectAnimator gradientViewScaleY = getObjectAnimator(gradientView, SCALE_Y, SCALE_POINT_SEVENTH_VAL, SCALE_FULL_VAL);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(THREE_HUNDRED_MILLI_SECS);
        animatorSet.playTogether(gradientViewScaleX, gradientViewScaleY, backgroundViewScaleX, backgroundViewScaleY);

        // true selects scale_tap_to_start_onstop, false selects scale_tap_to_start_onstop_t; the
        // no-argument overload therefore uses the _t resource.
        final Animation animationBounce = AnimationUtils.loadAnimation(mContext, isCTreatment ? R.anim.scale_tap_to_start_onstop : R.anim.scale_tap_to_start_onstop_t);
        TapToStartBounceInterpolator bounceInterpolator = new TapToStartBounceInterpolator(AMPLITUDE, FREQUENCY_REVERSE_ANIMATION);
        animationBounce.setInterpolator(bounceInterpolator);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is switched at start so the growing circle and background are shown
                // from the first frame.
                gradientRectView.setVisibility(View.GONE);
                gradientView.setVisibility(View.VISIBLE);
                backgroundView.setVisibility(View.VISIBLE);
                bounceView.startAnimation(animationBounce);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return animatorSet;
    }

    /**
     * Common method to get object animator for the given parameters.
     * @param view Name of the view. Used to assign its property's values correctly.
     * @param propertyName Name of the view's property is to be changed
     * @param startValue Start value of the animation
     * @param endValue End value of the animation
     * @return Animator of the animation for the last two parameters
     */
    private ObjectAnimator getObjectAnimator(View view, String propertyName, float startValue, float endValue){
        // ofFloat finds the setter from the property name at runtime, e.g. "scaleX" maps to
        // View.setScaleX. A misspelled name fails only when the animator runs, not at compile
        // time.
        return ObjectAnimator.ofFloat(view, propertyName, startValue, endValue);
    }
}
