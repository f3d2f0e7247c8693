package com.amazon.mobile.ssnap.api;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mobile.ssnap.scope.SsnapFeatureScope;

import javax.annotation.Nullable;

/**
 * Launches SSNAP features, in their own screen or as fragments for a host to show.
 */
public interface LaunchManager {

    /**
     * Launches the feature in its own screen, from the application context.
     *
     * @return whether the feature was launched.
     */
    boolean launchFeature(FeatureLaunchParameters parameters);

    /**
     * Launches the feature of the given scope, through the scope's router.
     *
     * @return whether the feature was launched.
     */
    boolean launchFeature(SsnapFeatureScope scope);

    /**
     * @return whether the feature was launched.
     */
    boolean launchFeature(Context context, FeatureLaunchParameters parameters);

    /**
     * Launches the feature, telling the listener of its lifecycle.
     *
     * @return whether the feature was launched.
     */
    boolean launchFeature(Context context, FeatureLaunchParameters parameters,
                          @Nullable SsnapFeatureLifecycleListener listener);

    /**
     * @return whether the feature was launched.
     */
    boolean launchFeature(Context context, String featureName, String launchPoint,
                          @Nullable Bundle launchOptions);

    /**
     * Launches the feature that handles the link, with the link as its "url" option.
     *
     * @return whether a feature was launched.
     */
    boolean launchFeatureByUri(Context context, Uri uri);

    /**
     * @return whether the feature is known to this app and can be launched.
     */
    boolean isFeatureAvailable(String featureName);

    /**
     * Opens the SSNAP debug menu (debug builds only).
     */
    void launchDebugMenu(Context context);

    /**
     * Starts loading the feature ahead of its launch.
     */
    void prewarmFeature(String featureName);

    SsnapFragment fragmentForFeature(FeatureLaunchParameters parameters);

    SsnapFragment fragmentForFeature(FeatureLaunchParameters parameters,
                                     @Nullable SsnapFeatureLifecycleListener listener);

    SsnapFragment fragmentForFeature(String featureName, String launchPoint, @Nullable Bundle launchOptions);

    SsnapFragment fragmentForFeature(String featureName, String launchPoint, @Nullable Bundle launchOptions,
                                     @Nullable SsnapFeatureLifecycleListener listener);

    /**
     * @return a generator of fragments of the feature, for the app's navigation.
     */
    FragmentGenerator fragmentGeneratorForFeature(FeatureLaunchParameters parameters);

    /**
     * @return whether the listener is the one used for features that registered none.
     */
    boolean isDefaultLifecycleListener(@Nullable SsnapFeatureLifecycleListener listener);
}
