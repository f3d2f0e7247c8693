/*
 * Routes "/appflow-ingress" links to AppFlow experiences when a weblab treatment allows it.
 * canHandle matches on the URI path, and handle rechecks the weblab before doing anything. handle
 * reads the query parameters into LaunchProps, with the reserved keys held back from the
 * experience arguments. It then applies any debug resets and endpoint or CDN overrides, and only
 * after that creates a presenter for the chosen style. A missing experience ID ends the launch
 * with a logged error and no navigation.
 */
package com.amazon.mShop.appflow.assembly.routing

import aapi.client.ApiEndpoint
import android.net.Uri
import com.amazon.core.services.weblab.WeblabService
import com.amazon.mShop.aapi.integration.ApiEndpointConfigurator
import com.amazon.mShop.appflow.assembly.reactNative.AppFlowExperienceProvider
import com.amazon.mShop.appflow.assembly.reactNative.LaunchProps
import com.amazon.mShop.appflow.assembly.utils.Log
import com.amazon.mShop.router.Route
import com.amazon.mobile.ssnap.api.SsnapService
import com.amazon.platform.navigation.api.routing.RoutingRequest
import com.amazon.platform.navigation.api.state.NavigationOrigin
import com.amazon.platform.navigation.util.useraction.UserActionTimeProvider
import java.util.UUID

/**
 * A router for AppFlow experiences
 * @param dependencies the [AppFlowRoute.Dependencies] used to acquire dependencies
 */
internal class AppFlowRoute(private val dependencies: Dependencies) : Route {

    internal companion object {

        private val TAG = AppFlowRoute::class.simpleName!!

        /**
         * Used when the incoming request has no navigation origin of its own.
         */
        private val DEFAULT_ORIGIN = NavigationOrigin(AppFlowRoute::class.java)
        /**
         * The route reads these keys itself, so they are removed from the experience arguments,
         * including "id". For "?id=7&foo=bar&stage=beta", the arguments are just {foo: "bar"}.
         */
        private val RESERVED_QUERY_KEYS = setOf("id", "tinkerId", "stage", "ssnap-stage", "reset", "presentation-style")

        // Environment specific SSNAP CDN URLs
        private val SSNAP_CDN = mapOf(
            "local" to Uri.parse("http://localhost:8082"),
            "alpha" to Uri.parse("https://cdn.example/alpha"),
            "beta" to Uri.parse("https://cdn.example/beta"),
            "gamma" to Uri.parse("https://cdn.example/gamma")
        )

    }

    /**
     * endpointConfig has a default that returns the shared ApiEndpointConfigurator, so
     * implementers such as AppFlowGenericScope need not supply it.
     */
    interface Dependencies : Presenter.PresentationDependencies {
        fun createPresenter(experienceID: String, style: String): Presenter
        fun ssnapService(): SsnapService
        fun experienceProvider(): AppFlowExperienceProvider
        fun weblabService(): WeblabService
        fun endpointConfig(): ApiEndpointConfigurator = ApiEndpointConfigurator.getInstance()
    }

    override fun canHandle(request: RoutingRequest): Boolean {
        if (!isEnabled()) return false

        // Only the path must match exactly, and host and query are ignored. A path of
        // "/appflow-ingress/" does not match.
        return request.uri?.path == "/appflow-ingress"
    }

    /**
     * The weblab is asked again on every call, and only the exact treatment "T2" enables the
     * route.
     */
    private fun isEnabled(): Boolean {
        val weblabValue = dependencies.weblabService().getTreatmentWithTrigger(
            "APPFLOW_ANDROID_490285",
            "C"
        )
        return "T2" == weblabValue
    }

    override fun handle(request: RoutingRequest) = dependencies.run {
        // The check is repeated here because handle may be called without canHandle. A disabled
        // route or a null URI only logs at debug level.
        request.uri.takeIf { isEnabled() }?.let { ingressUri ->
            try {
                val experienceId = ingressUri.getQueryParameter("id")
                // check throws IllegalStateException, which the catch below logs. A missing or
                // blank "id" therefore stops the launch quietly.
                check(!experienceId.isNullOrBlank()) { "Experience ID is empty" }

                // Prepare launch props from query parameters
                // Note: The reserved query parameters are excluded from launch props.
                // request app.example/appflow-ingress?id=67890&foo=bar&baz=biz#/gq&stage=abc
                // gives: experienceId = 67890, launchProps = { arguments: { foo: "bar", baz: "biz" } }
                val headers = buildMap {
                    ingressUri.getQueryParameter("tinkerId")?.let {
                        put("x-amzn-tinker-id", it)
                    }
                }
                // If a key is repeated, getQueryParameter keeps only its first value, so
                // "?a=1&a=2" gives the argument a = "1".
                val props = LaunchProps(
                    experienceId = experienceId,
                    dataStreamId = UUID.randomUUID().toString(),
                    ingressTime = UserActionTimeProvider.getUserActionTime().toDouble(),
                    headers = headers,
                    generateParams = mapOf(
                        "arguments" to (ingressUri.queryParameterNames - RESERVED_QUERY_KEYS)
                            .associateWith { ingressUri.getQueryParameter(it) ?: "" }
                    ),
                    presentationStyle = ingressUri.getQueryParameter("presentation-style") ?: "default"
                )

                // Only the presence of "reset" matters, so "?reset" or "?reset=no" both reset. It
                // runs before the overrides below, so a CDN override set by this same link is not
                // wiped.
                if (ingressUri.getQueryParameter("reset") != null) {
                    ssnapService().debugUtils.resetSSNAP()
                    ssnapService().debugSettings.clearDebugSharedPreferences()
                }

                // AppFlow endpoint stage override:
                ingressUri.getQueryParameter("stage")?.let {
                    // "prod" and "preprod" map to fixed stages. Any other value is passed through
                    // as a user-defined endpoint.
                    when (it) {
                        "prod" -> endpointConfig().switchToEndpointStage(ApiEndpoint.Stage.PROD)
                        "preprod" -> endpointConfig().switchToEndpointStage(ApiEndpoint.Stage.PRE_PROD)
                        else -> endpointConfig().switchToUserDefinedEndpoint(it)
                    }
                }

                // SSNAP CDN override, default to application endpoint if no route found
                ingressUri.getQueryParameter("ssnap-stage")?.let {
                    val ssnapCdnUrl = SSNAP_CDN[it]
                    // An unknown stage name clears the debug preferences, which also drops any CDN
                    // override set earlier.
                    if (ssnapCdnUrl == null) {
                        Log.d(TAG, "No SSNAP CDN override found for $it. Defaulting to app CDN.")
                        ssnapService().debugSettings.clearDebugSharedPreferences()
                    } else {
                        ssnapService().debugSettings.setGlobalCdnOverride(ssnapCdnUrl)
                        ssnapService().debugSettings.setGlobalCdnOverrideEnabled(true)
                    }
                }

                Log.d(TAG, "Launching Flow experience: ${props.experienceId}")
                val navigationOrigin = request.navigationOrigin ?: DEFAULT_ORIGIN
                val presenter = createPresenter(props.experienceId, props.presentationStyle)
                presenter.present(experienceProvider()::createGenerator, props, navigationOrigin)
            } catch (e: IllegalStateException) {
                Log.e(TAG, "Unable to launch Flow experience.", e)
            }
        } ?: Log.d(TAG, "Flow route used when not enabled!")
    }
}
