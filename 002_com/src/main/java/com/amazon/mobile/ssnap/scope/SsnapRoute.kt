/*
 * Routes request URIs that match a SSNAP feature to the launch manager, and does so only while the
 * scopes weblab is enabled. canHandle checks that a feature name is found for the URI. handle
 * looks up the feature profile, chooses the launch point from the URI scheme, and launches the
 * feature with a SsnapFeatureScope that carries the built parameters and this route's router.
 * Collaborators come from Dependencies and are resolved on first use.
 */
package com.amazon.mobile.ssnap.scope

import android.os.Bundle
import com.amazon.mShop.router.Route
import com.amazon.mShop.router.Router
import com.amazon.mobile.ssnap.api.FeatureLaunchParameters
import com.amazon.mobile.ssnap.api.LaunchManager
import com.amazon.mobile.ssnap.dagger.SsnapComponentProvider
import com.amazon.mobile.ssnap.internal.InternalConstants
import com.amazon.mobile.ssnap.mshop.featureintegration.MShopFeatureManager
import com.amazon.mobile.ssnap.weblab.SsnapWeblab
import com.amazon.platform.navigation.api.routing.RoutingRequest
import com.amazon.platform.navigation.api.state.NavigationOrigin

/**
 * Routes URIs that map to a SSNAP feature to the launch manager.
 */
class SsnapRoute(
    val dependencies: Dependencies
) : Route {
    /**
     * Each collaborator is fetched from dependencies once, on first access, so no Dependencies
     * method runs until a request needs it.
     */
    val router: Router by lazy { dependencies.router() }
    val scopesWeblab: SsnapWeblab by lazy { dependencies.scopesWeblab() }
    val featureManager: MShopFeatureManager by lazy { dependencies.featureManager() }
    val launchManager: LaunchManager by lazy { dependencies.launchManager() }
    /**
     * Only router has no default; featureManager and launchManager each call
     * SsnapComponentProvider.create() separately to reach their component.
     */
    interface Dependencies{

        fun router(): Router

        fun scopesWeblab(): SsnapWeblab {
            return SsnapWeblab.SSNAP_SCOPES_REFACTOR
        }

        fun featureManager(): MShopFeatureManager {
            return SsnapComponentProvider.create().component.mShopFeatureManager
        }

        fun launchManager(): LaunchManager {
            return SsnapComponentProvider.create().component.launchManager
        }
    }

    override fun handle(request: RoutingRequest) {
        // Also returns without launching when the URI is null or no feature profile matches it.
        if (!scopesWeblab.isEnabled) {
            return
        }
        val uri = request.uri
        if (uri != null) {
            val profile = featureManager.getFeatureProfileForUri(uri)

            if (profile != null) {
                // URIs whose scheme is in DEEP_LINK_SCHEMES are tagged as deep links, and any
                // other scheme as URL interception.
                val launchPoint = if (InternalConstants.MShop.DEEP_LINK_SCHEMES.contains(uri.scheme)) {
                    "SSNAPDeepLinking"
                } else {
                    "SSNAPUrlInterception"
                }
                val launchOptions = Bundle()
                launchOptions.putString("url", uri.toString())
                // This is null when the profile has no nav handler registry or no URL-interception
                // handler matches, and that null is passed to the builder unchanged.
                val launchViewType =
                    profile.navHandlerRegistry?.getUrlInterceptionNavHandler(uri)?.launchView
                val launchParams = FeatureLaunchParameters.builder()
                    .featureName(profile.name)
                    .launchPoint(launchPoint)
                    .launchOptions(launchOptions)
                    .launchViewType(launchViewType)
                    .origin(request.navigationOrigin)
                    .logLaunchMetric(true)
                    .build()

                launchManager.launchFeature(SsnapFeatureScope(launchParams, router))
            }

    }
    }

    override fun canHandle(request: RoutingRequest): Boolean {
        val scopesWLEnabled = scopesWeblab.isEnabled
        if (!scopesWLEnabled) {
            return false
        }
        // Returns true whenever a feature name is found for the URI; handle separately looks up
        // the full profile with getFeatureProfileForUri.
        return featureManager.getFeatureNameFromUri(request.uri) != null
    }

    companion object {
        /**
         * Navigation origin that identifies this route class.
         */
        val ROUTE_ORIGIN = NavigationOrigin(SsnapRoute::class.java)
    }
}
