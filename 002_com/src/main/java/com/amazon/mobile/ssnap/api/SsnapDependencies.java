package com.amazon.mobile.ssnap.api;

import com.amazon.mShop.router.Router;

import javax.annotation.Nullable;

/**
 * What a feature gets from the scope that shows it.
 */
public interface SsnapDependencies {

    /**
     * @return the router that handles the feature's navigation requests.
     */
    Router getRouter();

    /**
     * @return the parameters the feature was launched with, or null when the scope holds none.
     */
    @Nullable
    default FeatureLaunchParameters getLaunchParameters() {
        return null;
    }
}
