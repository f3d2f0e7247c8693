package com.amazon.mobile.ssnap.api

import com.amazon.mShop.router.Router

/**
 * What a feature gets from the scope that shows it.
 */
interface SsnapDependencies {

    /**
     * The router that handles the feature's navigation requests.
     */
    val router: Router

    /**
     * The parameters the feature was launched with, or null when the scope holds none.
     */
    val launchParameters: FeatureLaunchParameters?
        get() = null
}
