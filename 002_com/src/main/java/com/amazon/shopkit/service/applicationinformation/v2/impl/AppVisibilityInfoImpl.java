package com.amazon.shopkit.service.applicationinformation.v2.impl;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.amazon.core.services.applicationinformation.AppVisibilityInfo;

/**
 * An {@code AppVisibilityInfo} that provides the app's visibility to
 * {@code ApplicationInformationImpl}.
 */
public class AppVisibilityInfoImpl implements AppVisibilityInfo {

    /**
     * Interface required for passing a provider for the {@code SystemClock#elapsedRealtime}
     * method.
     */
    public interface TimeProvider {
        long elapsedRealtime();
    }

    private final boolean mIsVisible;
    /**
     * Time at which this visibility state began, since each instance is created only on a
     * visibility change.
     */
    private final long mTimeEntered;

    /**
     * Test-visible so a fake TimeProvider can fix the recorded entry time.
     */
    @VisibleForTesting
    public AppVisibilityInfoImpl(final boolean isVisible, @NonNull final TimeProvider timeProvider) {
        mIsVisible = isVisible;
        // Read once; an instance never changes after construction.
        mTimeEntered = timeProvider.elapsedRealtime();
    }

    @Override
    public boolean isVisible() {
        return mIsVisible;
    }

    @Override
    public long getTimeEntered() {
        return mTimeEntered;
    }
}
