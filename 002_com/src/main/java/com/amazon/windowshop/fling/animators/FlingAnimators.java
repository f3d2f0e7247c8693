package com.amazon.windowshop.fling.animators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.amazon.androidmotion.effect.Effect;
import com.amazon.androidmotion.effect.EffectManager;
import com.amazon.mShop.fling.FlingFragment;
import com.amazon.windowshop.R;
import com.amazon.windowshop.fling.tray.TrayManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The animations of the tray as a whole: sliding it on and off the screen (the vertical hider),
 * collapsing it to its round button and opening it again, and where a fling lands in either
 * state. Rectangles are in screen coordinates.
 */
public class FlingAnimators {

    private FlingFragment.ViewHolder mViewHolder;
    private TrayManager mTrayManager;
    private TrayVerticalHider mTrayVerticalHider;
    private final long mDuration;
    private final List<Animator> mRunningAnimators = new ArrayList<Animator>();

    public FlingAnimators(final FragmentActivity activity, final FlingFragment.ViewHolder viewHolder,
            final TrayManager trayManager) {
        mViewHolder = viewHolder;
        mTrayManager = trayManager;
        mDuration = activity.getResources().getInteger(android.R.integer.config_shortAnimTime);
        mTrayVerticalHider = new TrayVerticalHider(
                activity.getResources().getDimensionPixelSize(R.dimen.fling_tray_menu_container_height));
    }

    public TrayVerticalHider getTrayVerticalHider() {
        return mTrayVerticalHider;
    }

    /**
     * Shows the round collapsed button in place of the tray, at once.
     */
    public void collapseScratchpad() {
        mViewHolder.trayMenuContainer.setAlpha(0f);
        mViewHolder.trayMenuContainer.setVisibility(View.INVISIBLE);
        mViewHolder.collapsedButton.setAlpha(1f);
        mViewHolder.collapsedButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the tray in place of the round collapsed button, at once.
     */
    public void unCollapseScratchpad() {
        mViewHolder.trayMenuContainer.setAlpha(1f);
        mViewHolder.trayMenuContainer.setVisibility(View.VISIBLE);
        mViewHolder.collapsedButton.setVisibility(View.GONE);
    }

    /**
     * Fades the tray out and the collapsed button in; the callback runs at the end.
     *
     * @return where a fling lands while the tray is collapsed
     */
    public Rect animateCollapseScratchpad(final Runnable callback) {
        mViewHolder.collapsedButton.setAlpha(0f);
        mViewHolder.collapsedButton.setVisibility(View.VISIBLE);
        final ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                final float value = (Float) animation.getAnimatedValue();
                if (mViewHolder != null) {
                    mViewHolder.trayMenuContainer.setAlpha(value);
                    mViewHolder.collapsedButton.setAlpha(1f - value);
                }
            }
        });
        start(animator, new Runnable() {
            @Override
            public void run() {
                if (mViewHolder != null) {
                    collapseScratchpad();
                }
                if (callback != null) {
                    callback.run();
                }
            }
        }, 0);
        return getCollapsedFlingDestination();
    }

    /**
     * Fades the tray in and the collapsed button out; the callback runs at the end. Once open, the
     * tray list scrolls by {@code availableOffsetWidth}, the room that an item on its way needs.
     */
    public void animateUnCollapseScratchpad(final Runnable callback, final int availableOffsetWidth) {
        mViewHolder.trayMenuContainer.setVisibility(View.VISIBLE);
        final ValueAnimator animator = ValueAnimator.ofFloat(mViewHolder.trayMenuContainer.getAlpha(), 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                final float value = (Float) animation.getAnimatedValue();
                if (mViewHolder != null) {
                    mViewHolder.trayMenuContainer.setAlpha(value);
                    mViewHolder.collapsedButton.setAlpha(1f - value);
                }
            }
        });
        start(animator, new Runnable() {
            @Override
            public void run() {
                if (mViewHolder != null) {
                    unCollapseScratchpad();
                    if (availableOffsetWidth > 0) {
                        mViewHolder.trayListView.smoothScrollBy(availableOffsetWidth, (int) mDuration);
                    }
                }
                if (callback != null) {
                    callback.run();
                }
            }
        }, 0);
    }

    /**
     * The bounds of the collapsed button, where a fling lands while the tray is collapsed.
     */
    public Rect getCollapsedFlingDestination() {
        return getScreenBounds(mViewHolder.collapsedButton, mViewHolder.collapsedButton.getDrawable());
    }

    /**
     * Where a fling of the given image lands in the open tray: the first slot of the tray list,
     * at the image's size, centred in the list's height.
     */
    public Rect getUncollapsedFlingDestination(final Drawable drawable) {
        final View list = mViewHolder.trayListView;
        final int[] location = new int[2];
        list.getLocationOnScreen(location);
        final int width = drawable == null ? list.getHeight() : drawable.getIntrinsicWidth();
        final int height = drawable == null ? list.getHeight() : drawable.getIntrinsicHeight();
        final int left = location[0] + list.getPaddingLeft();
        final int top = location[1] + (list.getHeight() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    /**
     * The effects on a fling that lands on the collapsed button (at {@code destination}): the
     * image fades out over the second half of the flight, and the button swells as it arrives.
     * The returned manager runs once it is given the fling's animator.
     */
    public EffectManager getCollapsedFlungItemAnimator(final View image, final Rect destination) {
        final EffectManager effectManager = new EffectManager();
        final View button = mViewHolder.collapsedButton;
        final TimeInterpolator interpolator = new AccelerateInterpolator();
        effectManager.addEffect(new Effect() {
            @Override
            public float getFraction(final ValueAnimator animator) {
                return interpolator.getInterpolation(Math.max(0f, animator.getAnimatedFraction() * 2f - 1f));
            }

            @Override
            public TimeInterpolator getInterpolator() {
                return interpolator;
            }

            @Override
            public void update(final float fraction) {
                image.setAlpha(1f - fraction);
                // 1 at both ends, 1.2 half-way through the landing.
                final float scale = 1f + 0.2f * (1f - Math.abs(2f * fraction - 1f));
                button.setScaleX(scale);
                button.setScaleY(scale);
            }
        });
        return effectManager;
    }

    /**
     * Stops the running animations and lets go of the views.
     */
    public void destroy() {
        for (final Animator animator : new ArrayList<Animator>(mRunningAnimators)) {
            animator.cancel();
        }
        mRunningAnimators.clear();
        mViewHolder = null;
        mTrayManager = null;
    }

    private Rect getScreenBounds(final View view, final Drawable fallbackSize) {
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        int width = view.getWidth();
        int height = view.getHeight();
        if ((width == 0 || height == 0) && fallbackSize != null) {
            width = fallbackSize.getIntrinsicWidth();
            height = fallbackSize.getIntrinsicHeight();
        }
        return new Rect(location[0], location[1], location[0] + width, location[1] + height);
    }

    private void start(final ValueAnimator animator, final Runnable onEnd, final long delay) {
        animator.setDuration(mDuration);
        animator.setStartDelay(delay);
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(final Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                mRunningAnimators.remove(animation);
                if (!mCanceled && onEnd != null) {
                    onEnd.run();
                }
            }
        });
        mRunningAnimators.add(animator);
        if (mTrayManager != null && mTrayManager.getAnimatorTracker() != null) {
            mTrayManager.getAnimatorTracker().track(animator);
        }
        animator.start();
    }

    /**
     * Slides the tray and its collapsed button between two places: on the screen (first) and
     * below its bottom edge (second).
     */
    public class TrayVerticalHider {

        private final int mHiddenOffset;
        private boolean mAtFirst = true;
        private ValueAnimator mSecondAnimator;

        TrayVerticalHider(final int hiddenOffset) {
            mHiddenOffset = hiddenOffset;
        }

        /** Whether the tray is on the screen, or on its way there. */
        public boolean isAtFirst() {
            return mAtFirst;
        }

        public void moveToFirst() {
            mAtFirst = true;
            cancelSecondAnimator();
            apply(0f);
        }

        public void moveToSecond() {
            mAtFirst = false;
            apply(1f);
        }

        /**
         * An animator (not started) that slides the tray from where it is onto the screen; start
         * it with {@link #runFirstAnimator(ValueAnimator)}.
         */
        public ValueAnimator getFirstAnimator() {
            final ValueAnimator animator = ValueAnimator.ofFloat(currentValue(), 0f);
            animator.setDuration(mDuration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    apply((Float) animation.getAnimatedValue());
                }
            });
            return animator;
        }

        public void runFirstAnimator(final ValueAnimator animator) {
            mAtFirst = true;
            cancelSecondAnimator();
            mRunningAnimators.add(animator);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    mRunningAnimators.remove(animation);
                }
            });
            if (mTrayManager != null && mTrayManager.getAnimatorTracker() != null) {
                mTrayManager.getAnimatorTracker().track(animator);
            }
            animator.start();
        }

        /**
         * Slides the tray off the screen after the given delay.
         */
        public void animateToSecond(final long delay) {
            mAtFirst = false;
            final ValueAnimator animator = ValueAnimator.ofFloat(currentValue(), 1f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    apply((Float) animation.getAnimatedValue());
                }
            });
            mSecondAnimator = animator;
            start(animator, null, delay);
        }

        /** A slide off the screen that is still running or waiting would undo a move back onto it. */
        private void cancelSecondAnimator() {
            if (mSecondAnimator != null) {
                mSecondAnimator.cancel();
                mSecondAnimator = null;
            }
        }

        private float currentValue() {
            return mViewHolder == null || mHiddenOffset == 0 ? 0f
                    : mViewHolder.trayMenuContainer.getTranslationY() / mHiddenOffset;
        }

        /** 0 puts the tray on the screen, 1 below it. */
        private void apply(final float value) {
            if (mViewHolder == null) {
                return;
            }
            mViewHolder.trayMenuContainer.setTranslationY(mHiddenOffset * value);
            mViewHolder.collapsedButton.setTranslationY(mHiddenOffset * value);
            final int visibility = value >= 1f ? View.INVISIBLE : View.VISIBLE;
            mViewHolder.buttonTray.setVisibility(visibility);
        }
    }
}
