/*
 * Records one count event for each route a scoped router handles. The event is keyed by the router
 * name and the route's runtime class name. A weblab treatment can switch the recording off.
 */
package com.amazon.mShop.router

import com.amazon.core.services.metrics.dcm.DcmMetricsProvider
import com.amazon.core.services.weblab.WeblabService

/**
 * This is a class that logs metrics regarding the [ScopedRouter].
 */
class RouterMetrics(
    private val routerName: String,
    private val dependencies: Dependencies
) {
    fun isDisabled(): Boolean {
        // Only the "T3" treatment disables recording. Any other returned treatment keeps it on.
        return "T3" ==
            dependencies.weblabService().getTreatmentWithTrigger(
                MINERVA_ROUTER_WL,
                "C"
            )
    }

    fun record(route: Route) {
        if (isDisabled()) return

        dependencies.dcmMetricsProvider()
            ?.createEvent("ScopedRouter")
            ?.apply {
                // Example: router "retail" handling a PharmacyRoute adds the counter
                // scopedRouter_routed_retail_PharmacyRoute.
                addCount(String.format("scopedRouter_routed_%s_%s", routerName, route.javaClass.simpleName))
            }?.record()
    }

    interface Dependencies {
        fun dcmMetricsProvider(): DcmMetricsProvider?
        fun weblabService(): WeblabService
    }

    companion object {
        private const val MINERVA_ROUTER_WL = "MSHOP_SCOPES_ANDROID_MINERVA_MIGRATION_623398"
    }
}
