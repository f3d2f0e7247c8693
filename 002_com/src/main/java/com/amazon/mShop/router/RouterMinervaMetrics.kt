package com.amazon.mShop.router

import com.amazon.core.services.weblab.WeblabService
import com.amazon.mShop.minerva.api.MinervaWrapperService
import com.amazon.platform.service.ShopKitProvider

/**
 * This is a class that logs to Minerva each route that a [ScopedRouter] hands a request to, while
 * the router metrics' Minerva migration weblab is in a treatment (any but control, "C").
 */
class RouterMinervaMetrics(
    private val routerName: String,
    private val dependencies: Dependencies
) {
    fun log(route: Route) {
        if ("C" == dependencies.weblabService().getTreatmentWithTrigger(MINERVA_ROUTER_WL, "C")) return

        // Nothing is logged when no Minerva service is registered.
        val minervaWrapperService = ShopKitProvider.getServiceOrNull(MinervaWrapperService::class.java) ?: return
        val event = minervaWrapperService.createMetricEvent(GROUP_ID, SCHEMA_ID)
        event.addString("routerName", routerName)
        event.addString("routeName", route.javaClass.simpleName)
        event.addLong("count", 1L)
        minervaWrapperService.recordMetricEvent(event)
    }

    fun interface Dependencies {
        fun weblabService(): WeblabService
    }

    companion object {
        private const val MINERVA_ROUTER_WL = "MSHOP_SCOPES_ANDROID_MINERVA_MIGRATION_623398"
        private const val GROUP_ID = "scopedRouter"
        private const val SCHEMA_ID = "scopedRouter_routed"
    }
}
