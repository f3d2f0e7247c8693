package com.amazon.mobile.mash.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;

import com.amazon.mobile.mash.api.NavigationParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles view registrations and transition of data between activities.
 * <p>
 * Managers lifecycle does not correlate to activity lifecycle.
 */
public abstract class TransitionManager {

    /** Handles view registrations */
    private ViewRegistry mRegistry;

    /** The root transition for the activity */
    protected Transition mRootTransition;

    /** If the destination activity has been shown */
    private boolean mDestinationShown;

    /** If the activity should continue an animation to an image view in the next activity */
    private boolean mNeedContinuedAnimation;
    /** ID for the continued animated image, if needed */
    private String mAnimatingImageId;

    /** If the animation has finished via being cancelled */
    private boolean mIsAnimationEndByCancel;

    /** When the animation ended; positive once it is finished */
    private long mAnimationEndTime;
    /** Listeners for when the animation on this activity is done */
    private List<Runnable> mAnimationDoneListeners;

    /** The currently running animator */
    protected Animator mRunningAnimator;

    /** True while the transition moves views of one screen; false once it leads to a page of its own */
    protected boolean mSameViewTransition = true;

    protected TransitionManager(final ViewRegistry registry) {
        mRegistry = registry;
        mAnimationDoneListeners = new ArrayList<>();
    }

    /**
     * Builds a manager from an incoming intent or {@code null} if there is none
     * @param intent Intent to parse
     * @return The new transition manager or {@code null}
     */
    public static TransitionManager fromIntent(final Intent intent) {
        final String key = intent.getStringExtra("transitionEffect");
        if (key == null) {
            return null;
        }
        // Only the key travels in the intent; the manager itself is looked up in LocalStore under
        // that key.
        return LocalStore.getInstance().remove(key, TransitionManager.class);
    }

    /**
     * Checks if the given intent has transition info for the source.
     * @param intent to check
     * @return true if the intent contains transition info for source
     */
    public static boolean hasTransitionManager(Intent intent) {
        final String key = intent.getStringExtra("transitionEffect");
        return key != null;
    }

    /**
     * Adds a listener for when the animation is complete. If the animation is already complete,
     * the listener is invoked immediately.
     * @param listener Listener to add
     */
    public void addAnimationDoneListener(final Runnable listener) {
        // Checking the end state and adding to the list happen under one lock, so a listener
        // cannot be added just after the listeners were dispatched and then be missed.
        synchronized (mAnimationDoneListeners) {
            // A cancelled animation drops the listener; it is neither run nor kept.
            if (mIsAnimationEndByCancel) { // Listeners are not dispatched if animation end by cancellation
                return;
            }

            if (mAnimationEndTime > 0) {
                // Runs on the caller's thread while the lock is still held.
                listener.run();
            } else {
                mAnimationDoneListeners.add(listener);
            }
        }
    }

    /**
     * Resolves the view for the token.
     * @param token to resolve
     * @return FutureView representing view for token
     */
    public FutureView resolveView(final ViewToken token) {
        // Throws instead of returning null, so callers always get a view back.
        FutureView view = mRegistry.findViewById(token);
        if (view == null) {
            throw new NullPointerException("No view found for token " + token);
        }
        return view;
    }

    /**
     * Activity transaction needs to be continued to next destination. This method applies the animation with
     * given transition effect and handles other tasks
     * @param continuedTarget Target which the activity should be continued to
     * @param intent Which caused the activity to be created
     */
    public void continueActivityTransaction(final ContinueTransitionTarget continuedTarget, final Intent intent) {
        final boolean shouldContinue = StartActivityController.shouldContinueActivityTransaction(intent);
        // Either the intent's request or this manager's own flag is enough to continue.
        if (shouldContinue || mNeedContinuedAnimation) {
            continuedTarget.continueTransitionAnimation(this, mAnimatingImageId);
        }

        // Only the request carried by the intent is cleared; mNeedContinuedAnimation is left as it
        // is.
        if (shouldContinue) {
            StartActivityController.clearContinueActivityTransaction(intent);
        }
    }

    /**
     * Signal notification that the destination activity has been shown.
     */
    public void destinationShown() {
        mDestinationShown = true;
    }

    /**
     * Reset the views to their pre-animation starting values
     */
    public void reset() {
        // The animator is cancelled first so that it stops writing property values before the
        // transitions restore them.
        if (mRunningAnimator != null) {
            mRunningAnimator.cancel();
        }
        if (mRootTransition != null) {
            mRootTransition.reset(this);
        }
    }

    /**
     * Called before the animations when the transition ends in a new activity.
     */
    public abstract void startActivityTransaction();

    /**
     * Starts the activity that the transition leads to.
     */
    public abstract void startActivity(Intent intent);

    /**
     * Runs the root transition's animator; when it ends, the done listeners run once, unless it
     * was cancelled.
     */
    public void startAnimations() {
        if (mRootTransition == null) {
            return;
        }
        mRunningAnimator = mRootTransition.prepare(this);
        attachAnimationListeners();
        onTransitionStart();
        mRunningAnimator.start();
    }

    /**
     * Runs just before the animations start.
     */
    protected void onTransitionStart() {
    }

    /**
     * How long the running animations take in all, offsets included; 0 before they run.
     */
    public long getTransitionDuration() {
        return mRunningAnimator == null ? 0 : mRunningAnimator.getTotalDuration();
    }

    /**
     * Pushes the page of the parameters onto the stack as the transition's end.
     */
    public abstract void pushFragment(NavigationParameters parameters);

    /**
     * The intent of the activity that shows the parameters' page, or null when the page opens in
     * this screen's stack.
     */
    public abstract Intent resolveNavigationRequest(NavigationParameters parameters);

    /**
     * The image view that floats above the pages while the transition runs.
     */
    protected abstract FloatingImageView getAnimationView();

    /**
     * Puts this manager where the started activity finds it through {@link #fromIntent(Intent)}.
     */
    protected void saveTo(final Intent intent) {
        intent.putExtra("transitionEffect", LocalStore.getInstance().put(this));
    }

    /**
     * When the running animator ends, the done listeners run once, unless it was cancelled.
     */
    protected void attachAnimationListeners() {
        mRunningAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(final Animator animation) {
                synchronized (mAnimationDoneListeners) {
                    mIsAnimationEndByCancel = true;
                    mAnimationDoneListeners.clear();
                }
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                synchronized (mAnimationDoneListeners) {
                    if (mIsAnimationEndByCancel) {
                        return;
                    }
                    mAnimationEndTime = System.currentTimeMillis();
                    for (Runnable listener : mAnimationDoneListeners) {
                        listener.run();
                    }
                    mAnimationDoneListeners.clear();
                }
            }
        });
    }

}
