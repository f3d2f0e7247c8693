/*
 * Supplies the launch parameters and a router for a SSNAP feature; when no router is passed it
 * uses the retail scope's router, which must already be set.
 */
package com.amazon.mobile.ssnap.scope

import com.amazon.mShop.router.Router
import com.amazon.mShop.scope.app.RetailScopeHolder
import com.amazon.mobile.ssnap.api.FeatureLaunchParameters
import com.amazon.mobile.ssnap.api.SsnapDependencies

class SsnapFeatureScope @JvmOverloads constructor(
    val parameters: FeatureLaunchParameters,
    val scopedRouter: Router = RetailScopeHolder.retailScope!!.router()
) : SsnapDependencies {
    override val router: Router
        get() = scopedRouter

    override val launchParameters: FeatureLaunchParameters
        get() = parameters
}
