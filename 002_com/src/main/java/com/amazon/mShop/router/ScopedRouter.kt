package com.amazon.mShop.router

import com.amazon.platform.navigation.api.routing.RoutingRequest

/**
 * This class is used to route a request into a scope defined route. If the route is not found in
 * this scope, then the request is sent to the provided parent router
 */
open class ScopedRouter(
    private val parentRouter: Router,
    private val routes: List<Route>,
    private val dependencies: Dependencies
) : Router {

    private val routerMetrics = dependencies.routerMetrics()

    private val routerMinervaMetrics = dependencies.routerMinervaMetrics()

    override fun route(request: RoutingRequest): Boolean {
        // Routes are tried in list order and the first that can handle the request wins, so
        // earlier routes shadow later ones.
        routes.forEach {
            if (it.canHandle(request)) {
                if (isEnabled(it)) {
                    it.handle(request)
                    // Metrics are recorded only for enabled routes, after the route has handled
                    // the request.
                    routerMetrics?.record(it)
                    routerMinervaMetrics?.log(it)
                } else {
                    handleFallback(it, request)
                }
                // A matching route ends the search even when disabled, so the parent router is
                // never asked.
                return true
            }
        }

        return parentRouter.route(request)
    }

    /**
     * A route with no feature flag is always enabled.
     */
    fun isEnabled(route: Route): Boolean {
        val featureFlag = route.featureFlag()
        return if (featureFlag.isPresent()) {
            featureFlag.get().isFeatureEnabled()
        } else {
            true
        }
    }

    fun handleFallback(route: Route, request: RoutingRequest) {
        val featureFlag = route.featureFlag()
        if (featureFlag.isPresent()) {
            featureFlag.get().fallbackRoute().handle(request)
        }
    }

    interface Dependencies {
        fun routerMetrics(): RouterMetrics
        fun routerMinervaMetrics(): RouterMinervaMetrics
    }
}
