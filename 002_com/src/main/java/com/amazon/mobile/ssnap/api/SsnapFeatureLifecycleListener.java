package com.amazon.mobile.ssnap.api;

import android.content.Context;
import android.view.View;

import javax.annotation.Nullable;

/**
 * Told of the stages of a feature's launch; may supply the views shown while it loads and when it
 * fails.
 */
public interface SsnapFeatureLifecycleListener {

    /**
     * @return the view shown while the feature loads, or null for none.
     */
    @Nullable
    View onFeatureLaunchStart(Context context, FeatureLaunchParameters parameters, SsnapFragment fragment);

    /**
     * Called once the feature has been shown.
     */
    void onFeatureLaunchComplete(Context context, FeatureLaunchParameters parameters, SsnapFragment fragment);

    /**
     * @return the view shown when the feature failed, or null for none.
     */
    @Nullable
    View onSorryScreen(Context context, FeatureLaunchParameters parameters, SsnapFragment fragment,
                       @Nullable Exception exception);
}
