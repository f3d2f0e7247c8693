/*
 * Carries out SSNAP launches. Each working method first injects its dependencies once. It then
 * records the lifecycle listener under the feature's name in the shared
 * SsnapFeatureLifecycleListeners map. Last, it either starts a SsnapActivity through an Intent or
 * returns a fragment or fragment generator made from the parameters. The overloads funnel into
 * these few methods, building parameters with the builder when a caller gives plain values. A link
 * launch first looks up the feature profile for the URI, then derives the launch point and view
 * type from it.
 */
package com.amazon.mobile.ssnap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mobile.ssnap.SsnapActivity;
import com.amazon.mobile.ssnap.SsnapFeatureLifecycleListeners;
import com.amazon.mobile.ssnap.SsnapFragmentGenerator;
import com.amazon.mobile.ssnap.SsnapFragmentImpl;
import com.amazon.mobile.ssnap.clientstore.ClientStore;
import com.amazon.mobile.ssnap.dagger.SsnapComponentProvider;
import com.amazon.mobile.ssnap.debug.DebugSettings;
import com.amazon.mobile.ssnap.debug.DebugUtils;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.internal.InternalConstants;
import com.amazon.mobile.ssnap.internal.core.ReactInstanceManagerFactory;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.modules.internal.AppInfoPrivateModule;
import com.amazon.mobile.ssnap.mshop.featureintegration.MShopFeatureManager;
import com.amazon.mobile.ssnap.mshop.featureintegration.MShopFeatureProfile;
import com.amazon.mobile.ssnap.scope.SsnapFeatureScope;
import com.amazon.mobile.ssnap.util.Log;

import dagger.Lazy;

import javax.annotation.Nullable;
import javax.inject.Inject;

/**
 * The {@link LaunchManager} of the app: features are shown in a {@link SsnapActivity}, or in a
 * {@link SsnapFragmentImpl} that a host shows. The lifecycle listener of a launch is kept for the
 * feature's fragments; a launch without one gets the app's default listener.
 */
public class LaunchManagerImpl implements LaunchManager {
    private static final String TAG = LaunchManagerImpl.class.getSimpleName();
    /**
     * Launch points of link launches: schemes in DEEP_LINK_SCHEMES get the first, any other scheme
     * the second.
     */
    static final String DEEP_LINK_LAUNCH_POINT = "SSNAPDeepLinking";
    static final String URL_INTERCEPTION_LAUNCH_POINT = "SSNAPUrlInterception";

    @Inject
    MShopFeatureManager mMShopFeatureManager;
    @Inject
    SsnapMetricsHelper mMetricsHelper;
    @Inject
    DebugSettings mDebugSettings;
    @Inject
    Lazy<DebugUtils> mDebugUtils;
    @Inject
    Debuggability mDebuggability;
    @Inject
    ReactInstanceManagerFactory mReactInstanceManagerFactory;
    @Inject
    ClientStore mClientStore;
    /**
     * The app's default listener: stored for launches that give none, and the reference
     * isDefaultLifecycleListener compares against.
     */
    @Inject
    SsnapFeatureLifecycleListener mSsnapFeatureLifecycleListener;

    /**
     * Read and written only inside the synchronized inject, so concurrent first calls inject just
     * once.
     */
    private boolean mInjected;

    @Override
    public boolean launchFeature(final FeatureLaunchParameters parameters) {
        // The application context is not an Activity, so the launch below adds
        // FLAG_ACTIVITY_NEW_TASK to the intent.
        return launchFeature(SsnapComponentProvider.create().getComponent().getApplication(), parameters);
    }

    @Override
    public boolean launchFeature(final SsnapFeatureScope scope) {
        return launchFeature(scope.getParameters());
    }

    @Override
    public boolean launchFeature(final Context context, final FeatureLaunchParameters parameters) {
        // The parameters' own listener may be null; recording turns null into the default
        // listener.
        return launchFeature(context, parameters, parameters.getLifecycleListener());
    }

    @Override
    public boolean launchFeature(final Context context, final FeatureLaunchParameters parameters,
                                 @Nullable final SsnapFeatureLifecycleListener listener) {
        // Must come first: setLifecycleListener falls back to mSsnapFeatureLifecycleListener,
        // which is null until injected.
        inject();
        setLifecycleListener(parameters.getFeatureName(), listener);
        // The attributes go in as a new Bundle, so the intent's extras do not share the
        // parameters' Bundle.
        final Intent intent = SsnapActivity.createIntent(context, parameters.getFeatureName(),
                parameters.getLaunchPoint(), parameters.getLaunchOptions(), parameters.shouldLogLaunchMetric(),
                new Bundle(parameters.getLaunchAttributes()), parameters.getCoreUUID());
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity, and throws without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A RuntimeException such as ActivityNotFoundException is logged and reported as false,
        // but the listener recorded above stays in the map.
        try {
            context.startActivity(intent);
            return true;
        } catch (final RuntimeException e) {
            Log.e(TAG, "Failed to launch feature " + parameters.getFeatureName(), e);
            return false;
        }
    }

    @Override
    public boolean launchFeature(final Context context, final String featureName, final String launchPoint,
                                 @Nullable final Bundle launchOptions) {
        return launchFeature(context, FeatureLaunchParameters.builder().featureName(featureName)
                .launchPoint(launchPoint).launchOptions(launchOptions).build());
    }

    @Override
    public boolean isFeatureAvailable(final String featureName) {
        inject();
        return mMShopFeatureManager.isFeatureAvailable(featureName);
    }

    @Override
    public boolean launchFeatureByUri(final Context context, final Uri uri) {
        inject();
        final MShopFeatureProfile profile = mMShopFeatureManager.getFeatureProfileForUri(uri);
        // No profile means no feature handles the link, so nothing is recorded or started.
        if (profile == null) {
            return false;
        }
        final Bundle launchOptions = new Bundle();
        // The feature gets the whole link under "url" in its options.
        launchOptions.putString("url", uri.toString());
        // Example: a link whose scheme is in DEEP_LINK_SCHEMES launches with point
        // "SSNAPDeepLinking"; any other scheme gets "SSNAPUrlInterception".
        final FeatureLaunchParameters.Builder builder = FeatureLaunchParameters.builder()
                .featureName(profile.getName())
                .launchPoint(InternalConstants.MShop.DEEP_LINK_SCHEMES.contains(uri.getScheme())
                        ? DEEP_LINK_LAUNCH_POINT : URL_INTERCEPTION_LAUNCH_POINT)
                .launchOptions(launchOptions);
        // The view type is set only when the profile has a registry with an interception handler
        // for this link; otherwise the attributes stay empty and the launch view is DEFAULT.
        if (profile.getNavHandlerRegistry() != null
                && profile.getNavHandlerRegistry().getUrlInterceptionNavHandler(uri) != null) {
            builder.launchViewType(profile.getNavHandlerRegistry().getUrlInterceptionNavHandler(uri).getLaunchView());
        }
        return launchFeature(context, builder.build());
    }

    @Override
    public void launchDebugMenu(final Context context) {
        inject();
        // In other builds the call does nothing and reports nothing.
        if (mDebuggability.isDebugBuild()) {
            launchFeature(context, AppInfoPrivateModule.SSNAP_DEBUG_MENU_FEATURE_NAME,
                    AppInfoPrivateModule.SSNAP_DEBUG_MENU_LAUNCH_POINT, null);
        }
    }

    @Override
    public void prewarmFeature(final String featureName) {
        inject();
        // The name is passed on as is, with no availability check here.
        mReactInstanceManagerFactory.warmFeature(featureName);
    }

    @Override
    public SsnapFragment fragmentForFeature(final FeatureLaunchParameters parameters) {
        return fragmentForFeature(parameters, parameters.getLifecycleListener());
    }

    @Override
    public SsnapFragment fragmentForFeature(final FeatureLaunchParameters parameters,
                                            @Nullable final SsnapFeatureLifecycleListener listener) {
        inject();
        // Recorded before the fragment exists, so the fragment finds it when created.
        setLifecycleListener(parameters.getFeatureName(), listener);
        return SsnapFragmentImpl.newInstance(parameters);
    }

    @Override
    public SsnapFragment fragmentForFeature(final String featureName, final String launchPoint,
                                            @Nullable final Bundle launchOptions) {
        // A null listener means the default listener gets recorded.
        return fragmentForFeature(featureName, launchPoint, launchOptions, null);
    }

    @Override
    public SsnapFragment fragmentForFeature(final String featureName, final String launchPoint,
                                            @Nullable final Bundle launchOptions,
                                            @Nullable final SsnapFeatureLifecycleListener listener) {
        return fragmentForFeature(FeatureLaunchParameters.builder().featureName(featureName)
                .launchPoint(launchPoint).launchOptions(launchOptions).build(), listener);
    }

    @Override
    public FragmentGenerator fragmentGeneratorForFeature(final FeatureLaunchParameters parameters) {
        inject();
        // Fragments the generator makes later read the listener recorded now, unless a later
        // launch of the same feature has replaced it.
        setLifecycleListener(parameters.getFeatureName(), parameters.getLifecycleListener());
        return new SsnapFragmentGenerator(parameters);
    }

    @Override
    public boolean isDefaultLifecycleListener(@Nullable final SsnapFeatureLifecycleListener listener) {
        inject();
        // Compared by reference, not by equals.
        return listener == mSsnapFeatureLifecycleListener;
    }

    private void setLifecycleListener(final String featureName, @Nullable final SsnapFeatureLifecycleListener listener) {
        // One entry per feature name: each launch replaces the listener of any earlier launch of
        // the same feature.
        SsnapFeatureLifecycleListeners.getInstance().setSsnapFeatureLifecycleListener(featureName,
                listener != null ? listener : mSsnapFeatureLifecycleListener);
    }

    /**
     * The fields come from the SSNAP component on first use, which is after the component has
     * made this manager.
     */
    private synchronized void inject() {
        if (!mInjected) {
            SsnapComponentProvider.create().getComponent().inject(this);
            // Set only after injection returns, so if it throws, the next call tries again.
            mInjected = true;
        }
    }
}
