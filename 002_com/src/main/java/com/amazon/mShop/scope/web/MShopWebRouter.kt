/*
 * Turns web-view navigation requests into URL-interception routing requests and passes them to the
 * routing logic inherited from ScopedRouter, which lets the router act as a MASH
 * NavigationDelegate. A secondary constructor builds it from only a parent router and routes. It
 * supplies metrics dependencies, tagged "web", that look up DcmMetricsProvider and WeblabService
 * through ShopKitProvider.
 */
package com.amazon.mShop.scope.web

import com.amazon.core.services.metrics.dcm.DcmMetricsProvider
import com.amazon.core.services.weblab.WeblabService
import com.amazon.mShop.router.Route
import com.amazon.mShop.router.Router
import com.amazon.mShop.router.RouterMetrics
import com.amazon.mShop.router.RouterMinervaMetrics
import com.amazon.mShop.router.ScopedRouter
import com.amazon.mobile.mash.urlrules.NavigationDelegate
import com.amazon.mobile.mash.urlrules.NavigationRequest
import com.amazon.platform.navigation.api.routing.RoutingRequest
import com.amazon.platform.service.ShopKitProvider

/**
 * Holds a list of [Route]s to be used only in this scope.
 */
open class MShopWebRouter(
        parentRouter: Router,
        routes: List<Route>,
        dependencies: ScopedRouter.Dependencies
) : ScopedRouter(parentRouter, routes, dependencies),
        NavigationDelegate {

    /**
     * Each call to routerMetrics() or routerMinervaMetrics() on this anonymous object builds a new
     * metrics instance. Services are fetched from ShopKitProvider only when those dependency
     * methods are called, not when the router is constructed.
     */
    constructor(parentRouter: Router, routes: List<Route>): this(
            parentRouter,
            routes,
            object : ScopedRouter.Dependencies {
                override fun routerMetrics() =
                        RouterMetrics(
                                "web",
                                object : RouterMetrics.Dependencies {
                                    override fun dcmMetricsProvider() = ShopKitProvider.getService(DcmMetricsProvider::class.java)

                                    override fun weblabService(): WeblabService = ShopKitProvider.getService(WeblabService::class.java)
                                }
                        )

                // The lambda gives RouterMinervaMetrics its WeblabService dependency, and the
                // ShopKitProvider lookup runs each time the lambda is invoked.
                override fun routerMinervaMetrics(): RouterMinervaMetrics = RouterMinervaMetrics("web", { ShopKitProvider.getService(WeblabService::class.java) })

            }
    )


    /**
     * Copies the URI, navigation type, origin web view, start time, HTTP method and post data into
     * a URL_INTERCEPTION RoutingRequest and returns whatever route() decides. A null request is
     * never routed and yields false, which leaves the navigation unhandled by this delegate.
     */
    override fun handle(request: NavigationRequest?): Boolean {
        if (request != null) {
            val routingRequest = RoutingRequest.builder(
                    request.context,
                    RoutingRequest.RuleType.URL_INTERCEPTION
            ).withUri(request.uri)
                    .withSMASHNavType(request.navigationType)
                    .withOriginWebView(request.webView)
                    .withNavigationStartTime(request.navigationStartTime)
                    .withMethod(request.method)
                    .withPostData(request.postData)
                    .build()
            return route(routingRequest)
        }
        return false
    }

    companion object
}
