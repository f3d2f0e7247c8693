/*
 * Drives a looping hand gesture over a guidance area. The constructor finds the hand view and its
 * container and sizes the container from the screen size. The first start builds four animation
 * legs that move, scale and fade the hand through four points. Each leg's end listener starts the
 * next while mRunning is true, so the hand loops endlessly until stopHandAnimation clears the
 * flag. startHandAnimation and stopHandAnimation share that flag and the single hand view.
 */
package com.a9.fez.ui;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.a9.fez.R;

/**
 * Plays a hand movement animation in a repeating sequence.
 */

public class HandAnimationManager {

    /**
     * Holds the first leg of the loop. It stays null until the first start, which makes it the
     * marker that the animations have been built.
     */
    private AnimationSet mAnimationSet;
    private View mHandView;
    private View mLayout;
    /**
     * Gates the listener chain. When it is false, a finishing leg does not start the next one, so
     * the loop ends.
     */
    private boolean mRunning;

    private ARCoreFragment mFragment;

    /**
     * Views are looked up immediately, so the holder fragment's view must already contain
     * guidance_hand_bottom and arrow_layout.
     */
    public HandAnimationManager(ARCoreFragment fragment) {
        mFragment = fragment;
        setupViews();
    }

    /**
     * host the important views so it can be used when needed
     */

    private void setupViews() {
        mHandView = mFragment.getHolderFragment().getView().findViewById(R.id.guidance_hand_bottom);
        mLayout = mFragment.getHolderFragment().getView().findViewById(R.id.arrow_layout);

        DisplayMetrics displayMetrics = mFragment.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = mLayout.getLayoutParams();
        // Sizes the container as a fraction of the screen. For example, a 1080x1920 screen gives a
        // width of round(748.44) = 748 and a height of round(691.2) = 691 pixels.
        lp.width = Math.round(0.693f * displayMetrics.widthPixels);
        lp.height = Math.round(0.36f * displayMetrics.heightPixels);

        // Reassigning the params is what makes the new size take effect at the next layout pass.
        mLayout.setLayoutParams(lp);
    }

    /**
     * Reads laid-out sizes and positions, so it must run after layout. Its results are cached in
     * mAnimationSet, so a later resize of the container or hand is not picked up.
     */
    private void setupAnimation() {

        final float scale1 = 0.4f;
        final float scale2 = 0.7f;
        final float scale3 = 1.0f;

        final float transparency1 = 1.0f;  // 100% visible when scale is at 1.0
        final float transparency2 = 0.5f;  // 50% visible when scale is 0.4
        final float transparency3 = .7f;  // 70 when scale is back to .7


        // Each value is half of the container's height or width and serves as a midpoint for the
        // waypoints below.
        final float top = mLayout.getHeight() / 2.0f;
        final float bottom = mLayout.getHeight() / 2.0f;
        final float right = mLayout.getWidth() / 2.0f;
        final float left = mLayout.getWidth() / 2.0f;

        // pointTop lies at the container's left edge, centred vertically for a hand at 0.7 scale.
        // pointRight lies at the top edge, centred horizontally for a 0.4 scale. pointBottom lies
        // at the right edge, leaving room for a 0.7-scale hand. For a 748x691 container and a
        // 100x100 hand, these are (0, 311), (354, 0) and (678, 311).
        final int[] pointTop = {
                Math.round(0),
                Math.round(top - mHandView.getHeight() * scale2 / 2.0f)
        };

        final int[] pointRight = {
                Math.round(right - mHandView.getWidth() * scale1 / 2.0f),
                Math.round(0)
        };

        final int[] pointBottom = {
                Math.round(mLayout.getWidth() - mHandView.getWidth() * scale2),
                Math.round(bottom - mHandView.getHeight() * scale2 / 2.0f)
        };

        // Translations are relative to the hand's current position
        final int[] startPosition = {mHandView.getLeft(), mHandView.getTop()};

        // Turns the waypoints into offsets from the hand's laid-out position. For example, with
        // the hand at left 10 and top 500, pointTop gives x1 = -10 and y1 = -189.
        int x1 = pointTop[0] - startPosition[0];
        int x2 = pointRight[0] - startPosition[0];
        int x3 = pointBottom[0] - startPosition[0];

        int y1 = pointTop[1] - startPosition[1];
        int y2 = pointRight[1] - startPosition[1];
        int y3 = pointBottom[1] - startPosition[1];

        // The four legs form a closed loop of offsets: (x1,y1) to (x2,y2) to (x3,y3) to (0,0), the
        // hand's own position, then back to (x1,y1). Each leg starts where the previous one ended.
        TranslateAnimation translateLeftToTop = new TranslateAnimation(x1, x2, y1, y2);
        TranslateAnimation translateTopToRight = new TranslateAnimation(x2, x3, y2, y3);
        TranslateAnimation translateRightToBottom = new TranslateAnimation(x3, 0f, y3, 0f);
        TranslateAnimation translateBottomToLeft = new TranslateAnimation(0f, x1, 0f, y1);

        // No pivot is given, so scaling is about the hand's top-left corner. The scale runs 0.7,
        // 0.4, 0.7, 1.0 and back to 0.7.
        ScaleAnimation scaleLeftToTop = new ScaleAnimation(scale2, scale1, scale2, scale1);
        ScaleAnimation scaleTopToRight = new ScaleAnimation(scale1, scale2, scale1, scale2);
        ScaleAnimation scaleRightToBottom = new ScaleAnimation(scale2, scale3, scale2, scale3);
        ScaleAnimation scaleBottomToLeft = new ScaleAnimation(scale3, scale2, scale3, scale2);

        // Opacity runs 0.7, 0.5, 0.7, 1.0 and back to 0.7, matching each leg's scale endpoints.
        AlphaAnimation alphaLeftToTop = new AlphaAnimation(transparency3, transparency2);
        AlphaAnimation alphaTopToRight = new AlphaAnimation(transparency2, transparency3);
        AlphaAnimation alphaRightToBottom = new AlphaAnimation(transparency3, transparency1);
        AlphaAnimation alphaBottomToLeft = new AlphaAnimation(transparency1, transparency3);

        // Passing true makes each set's interpolator, set below, apply to all three of its child
        // animations.
        AnimationSet animationLeftToTop = new AnimationSet(true);
        AnimationSet animationTopToRight = new AnimationSet(true);
        AnimationSet animationRightToBottom = new AnimationSet(true);
        AnimationSet animationBottomToLeft = new AnimationSet(true);

        animationLeftToTop.addAnimation(scaleLeftToTop);
        animationLeftToTop.addAnimation(translateLeftToTop);
        animationLeftToTop.addAnimation(alphaLeftToTop);

        animationTopToRight.addAnimation(scaleTopToRight);
        animationTopToRight.addAnimation(translateTopToRight);
        animationTopToRight.addAnimation(alphaTopToRight);

        animationRightToBottom.addAnimation(scaleRightToBottom);
        animationRightToBottom.addAnimation(translateRightToBottom);
        animationRightToBottom.addAnimation(alphaRightToBottom);

        animationBottomToLeft.addAnimation(scaleBottomToLeft);
        animationBottomToLeft.addAnimation(translateBottomToLeft);
        animationBottomToLeft.addAnimation(alphaBottomToLeft);

        // Each leg lasts 1000 ms after a 100 ms start offset, so one full loop takes about 4.4
        // seconds.
        long animationTime = 1000;

        animationLeftToTop.setDuration(animationTime);
        animationTopToRight.setDuration(animationTime);
        animationRightToBottom.setDuration(animationTime);
        animationBottomToLeft.setDuration(animationTime);

        long offset = 100;

        animationLeftToTop.setStartOffset(offset);
        animationTopToRight.setStartOffset(offset);
        animationRightToBottom.setStartOffset(offset);
        animationBottomToLeft.setStartOffset(offset);

        animationLeftToTop.setInterpolator(mFragment.getActivity(), android.R.anim.decelerate_interpolator);
        animationTopToRight.setInterpolator(mFragment.getActivity(), android.R.anim.decelerate_interpolator);
        animationRightToBottom.setInterpolator(mFragment.getActivity(), android.R.anim.decelerate_interpolator);
        animationBottomToLeft.setInterpolator(mFragment.getActivity(), android.R.anim.decelerate_interpolator);

        // Keeps each leg's final transform after it ends, so the hand does not snap back to its
        // laid-out position between legs.
        animationLeftToTop.setFillAfter(true);
        animationTopToRight.setFillAfter(true);
        animationRightToBottom.setFillAfter(true);
        animationBottomToLeft.setFillAfter(true);

        // Each listener starts the next leg in the cycle from onAnimationEnd; together the four
        // form the repeat.
        animationLeftToTop.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once mRunning is cleared, the chain ends here instead of starting another leg.
                if (mRunning) {
                    mHandView.startAnimation(animationTopToRight);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animationTopToRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mRunning) {
                    mHandView.startAnimation(animationRightToBottom);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationRightToBottom.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mRunning) {
                    mHandView.startAnimation(animationBottomToLeft);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationBottomToLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mRunning) {
                    mHandView.startAnimation(animationLeftToTop);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Only the first leg is stored; the other three are reachable only through the listeners.
        mAnimationSet = animationLeftToTop;
    }

    /**
     * Builds the legs on first use, then stops any running leg before restarting. Repeated calls
     * therefore restart from the first leg rather than stacking loops.
     */
    public void startHandAnimation() {
        if (mAnimationSet == null) {
            setupAnimation();
        }
        stopHandAnimation();
        mRunning = true;
        mHandView.startAnimation(mAnimationSet);
    }

    /**
     * The flag is cleared before the animation is cleared, so a leg that ends afterwards does not
     * start the next one.
     */
    public void stopHandAnimation() {
        mRunning = false;
        mHandView.clearAnimation();
    }
}
