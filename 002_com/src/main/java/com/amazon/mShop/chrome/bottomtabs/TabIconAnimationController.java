/*
 * Decides, each time a tab's view is prepared, whether to pulse its icon, checking the data
 * store's selected flag, pulse count and last pulse time against the clock. A pulse is recorded in
 * the store and its ref marker logged straight away, and the scale animation is then posted to the
 * handler to start after a short delay. Selecting the tab drops any pending pulse, ends a running
 * one and marks the tab selected in the store. Subclasses supply only the ref marker prefix.
 */
package com.amazon.mShop.chrome.bottomtabs;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.util.TabIconAnimDataStore;

import java.time.Clock;
import java.util.concurrent.TimeUnit;

/**
 * Pulses a tab's icon to draw attention to a new tab: at most once a day and at most
 * {@link #MAX_ANIMATIONS} times, and never again once the user has selected the tab. The data
 * store keeps that history across app starts.
 */
abstract class TabIconAnimationController implements TabAnimator {
    static final int MAX_ANIMATIONS = 3;
    /**
     * This is 86,400,000 ms, so a tab last pulsed at 10:00 may pulse again from 10:00 the next
     * day.
     */
    static final long MIN_INTERVAL_MS = TimeUnit.DAYS.toMillis(1);
    static final long START_DELAY_MS = 500;
    private static final long PULSE_DURATION_MS = 600;

    private final String mTreatment;
    private final Clock mClock;
    private final TabIconAnimDataStore mDataStore;
    private final Handler mHandler;
    private final LogMetricsUtil mLogMetricsUtil;
    private ObjectAnimator mAnimator;

    TabIconAnimationController(final String treatment, final Clock clock, final TabIconAnimDataStore dataStore,
                               final Handler handler, final LogMetricsUtil logMetricsUtil) {
        mTreatment = treatment;
        mClock = clock;
        mDataStore = dataStore;
        mHandler = handler;
        mLogMetricsUtil = logMetricsUtil;
    }

    /**
     * @return the prefix of the ref markers logged for this tab's animation
     */
    abstract String getRefMarkerPrefix();

    /**
     * All three must hold: with selected false, count 2, last time 0 and a clock of 90,000,000 ms
     * the result is true, while with count 3 it is false whatever the time.
     */
    boolean shouldAnimate() {
        return !mDataStore.isTabSelected()
                && mDataStore.getAnimationCount() < MAX_ANIMATIONS
                && mClock.millis() - mDataStore.getLastAnimationTime() >= MIN_INTERVAL_MS;
    }

    @Override
    public void onTabPrepared(@Nullable final ImageView tabIcon) {
        if (tabIcon == null || !shouldAnimate()) {
            return;
        }
        // The pulse is counted before it runs, so a pulse cancelled by a selection during the
        // delay still uses up one of the three.
        mDataStore.setLastAnimationTime(mClock.millis());
        mDataStore.setAnimationCount(mDataStore.getAnimationCount() + 1);
        mLogMetricsUtil.logRefMarker(getRefMarkerPrefix() + "_anim_" + mTreatment);
        mHandler.postDelayed(() -> {
            mAnimator = ObjectAnimator.ofPropertyValuesHolder(tabIcon,
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.25f, 1f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.25f, 1f));
            mAnimator.setDuration(PULSE_DURATION_MS);
            mAnimator.start();
        }, START_DELAY_MS);
    }

    @Override
    public void onTabSelected() {
        // Passing null drops every pending callback and message on this handler, so a pulse still
        // waiting out its delay never starts.
        mHandler.removeCallbacksAndMessages(null);
        if (mAnimator != null) {
            mAnimator.end();
            mAnimator = null;
        }
        // The tap marker is logged only on the first selection recorded in the store; later
        // selections only stop animations.
        if (!mDataStore.isTabSelected()) {
            mDataStore.setTabSelected(true);
            mLogMetricsUtil.logRefMarker(getRefMarkerPrefix() + "_tap_" + mTreatment);
        }
    }
}
