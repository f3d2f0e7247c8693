/*
 * Holds the values a feature is launched with. The Builder collects them through chained setters,
 * and build copies each builder field into the final fields of a new instance. The view attributes
 * are not fields of their own but entries of one Bundle, under the LAUNCH_VIEW and
 * DISABLE_PROGRESS_BAR keys; getLaunchViewType reads the first of these back and falls back to
 * DEFAULT. Every value left unset stays null, except the attributes Bundle, which always exists,
 * and the metric flag, which starts true.
 */
package com.amazon.mobile.ssnap.api;

import android.os.Bundle;

import com.amazon.platform.navigation.api.state.NavigationOrigin;

import java.util.UUID;

import javax.annotation.Nullable;

/**
 * What a feature is launched with: its name, the launch point, the options handed to it, the
 * attributes of its view ("launchView", "disableProgressBar"), and the listener, scope, core and
 * origin of the launch. Built with {@link Builder}.
 */
public class FeatureLaunchParameters {
    /**
     * Keys of the attributes Bundle: the builder writes under them and the getters read back by
     * the same strings.
     */
    static final String LAUNCH_VIEW = "launchView";
    static final String DISABLE_PROGRESS_BAR = "disableProgressBar";

    private final String mFeatureName;
    private final String mLaunchPoint;
    @Nullable
    private final Bundle mLaunchOptions;
    /**
     * Never null, because the builder always creates it; an empty Bundle means no view attribute
     * was given.
     */
    private final Bundle mLaunchAttributes;
    @Nullable
    private final SsnapFeatureLifecycleListener mLifecycleListener;
    @Nullable
    private final SsnapDependencies mDependencies;
    @Nullable
    private final UUID mCoreUUID;
    @Nullable
    private final NavigationOrigin mOrigin;
    private final boolean mLogLaunchMetric;

    private FeatureLaunchParameters(final Builder builder) {
        mFeatureName = builder.mFeatureName;
        mLaunchPoint = builder.mLaunchPoint;
        mLaunchOptions = builder.mLaunchOptions;
        // The Bundle is passed by reference, not copied, so attribute setters called on a builder
        // after build also write into the instances it already built.
        mLaunchAttributes = builder.mLaunchAttributes;
        mLifecycleListener = builder.mLifecycleListener;
        mDependencies = builder.mDependencies;
        mCoreUUID = builder.mCoreUUID;
        mOrigin = builder.mOrigin;
        mLogLaunchMetric = builder.mLogLaunchMetric;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getFeatureName() {
        return mFeatureName;
    }

    public String getLaunchPoint() {
        return mLaunchPoint;
    }

    @Nullable
    public Bundle getLaunchOptions() {
        return mLaunchOptions;
    }

    /**
     * @return the attributes of the feature's view; never null.
     */
    public Bundle getLaunchAttributes() {
        return mLaunchAttributes;
    }

    /**
     * @return the launch view of the attributes, DEFAULT when they name none.
     */
    public SsnapConstants.LaunchView getLaunchViewType() {
        // Only launchViewType writes this key; a missing key or a null passed to launchViewType
        // both come back as DEFAULT.
        final SsnapConstants.LaunchView launchView =
                (SsnapConstants.LaunchView) mLaunchAttributes.getSerializable(LAUNCH_VIEW);
        return launchView == null ? SsnapConstants.LaunchView.DEFAULT : launchView;
    }

    @Nullable
    public SsnapFeatureLifecycleListener getLifecycleListener() {
        return mLifecycleListener;
    }

    @Nullable
    public SsnapDependencies getDependencies() {
        return mDependencies;
    }

    /**
     * @return the core the feature is to run in, or null for the feature's own.
     */
    @Nullable
    public UUID getCoreUUID() {
        return mCoreUUID;
    }

    @Nullable
    public NavigationOrigin getOrigin() {
        return mOrigin;
    }

    public boolean shouldLogLaunchMetric() {
        return mLogLaunchMetric;
    }

    /**
     * Builds {@link FeatureLaunchParameters}. A launch metric is logged unless told otherwise.
     */
    public static class Builder {
        private String mFeatureName;
        private String mLaunchPoint;
        private Bundle mLaunchOptions;
        /**
         * Created with the builder and handed as is to each built instance; each attribute setter
         * writes into it.
         */
        private final Bundle mLaunchAttributes = new Bundle();
        private SsnapFeatureLifecycleListener mLifecycleListener;
        private SsnapDependencies mDependencies;
        private UUID mCoreUUID;
        private NavigationOrigin mOrigin;
        /**
         * Example: builder().featureName("x").build() gives shouldLogLaunchMetric() true; only
         * logLaunchMetric(false) turns it off.
         */
        private boolean mLogLaunchMetric = true;

        public Builder featureName(final String featureName) {
            mFeatureName = featureName;
            return this;
        }

        /**
         * The older name of {@link #featureName(String)}: a feature is shipped as one bundle.
         */
        public Builder launchBundle(final String launchBundle) {
            // Both setters write the same field, so whichever of the two is called last wins.
            return featureName(launchBundle);
        }

        public Builder launchPoint(final String launchPoint) {
            mLaunchPoint = launchPoint;
            return this;
        }

        public Builder launchOptions(@Nullable final Bundle launchOptions) {
            mLaunchOptions = launchOptions;
            return this;
        }

        public Builder launchViewType(final SsnapConstants.LaunchView launchView) {
            // A later call replaces the earlier value under the same key.
            mLaunchAttributes.putSerializable(LAUNCH_VIEW, launchView);
            return this;
        }

        public Builder disableProgressBar(final boolean disableProgressBar) {
            // Stored even for false, so after any call the key is present, not absent.
            mLaunchAttributes.putBoolean(DISABLE_PROGRESS_BAR, disableProgressBar);
            return this;
        }

        public Builder lifecycleListener(@Nullable final SsnapFeatureLifecycleListener listener) {
            mLifecycleListener = listener;
            return this;
        }

        public Builder dependencies(@Nullable final SsnapDependencies dependencies) {
            mDependencies = dependencies;
            return this;
        }

        public Builder coreUUID(@Nullable final UUID coreUUID) {
            mCoreUUID = coreUUID;
            return this;
        }

        public Builder origin(@Nullable final NavigationOrigin origin) {
            mOrigin = origin;
            return this;
        }

        public Builder logLaunchMetric(final boolean logLaunchMetric) {
            mLogLaunchMetric = logLaunchMetric;
            return this;
        }

        public FeatureLaunchParameters build() {
            // Nothing is checked here; a feature name or launch point never set stays null.
            return new FeatureLaunchParameters(this);
        }
    }
}
