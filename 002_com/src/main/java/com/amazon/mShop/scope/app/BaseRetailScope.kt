/*
 * Supplies one set of retail services to several consumers: the web scope, the navigation group
 * and both router metrics classes. Each accessor is forwarded to the injected Dependencies object.
 * On first use it also builds a ScopedRouter over this scope's routes. Requests that no route
 * claims go to the injected parent router. The router's metrics objects are named "retail" and
 * read their services back from this same scope. Subclasses may replace the route list. Fetcher
 * describes how the scope is reached, and Dependencies lists what it must be given.
 */
package com.amazon.mShop.scope.app

import com.amazon.core.services.applicationinformation.ApplicationInformation
import com.amazon.core.services.context.ContextService
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider
import com.amazon.core.services.weblab.WeblabService
import com.amazon.mShop.assetscache.api.AssetsCacheHolder
import com.amazon.mShop.bottomTabs.CXINavigationGroupDependencies
import com.amazon.mShop.business.api.BusinessFeatureService
import com.amazon.mShop.latency.StartupLatencyLogger
import com.amazon.mShop.mash.api.MShopMASHJumpStartService
import com.amazon.mShop.mash.api.MShopMASHService
import com.amazon.mShop.minerva.api.MinervaWrapperService
import com.amazon.mShop.permission.v2.service.PermissionService
import com.amazon.mShop.router.Route
import com.amazon.mShop.router.Router
import com.amazon.mShop.router.RouterMetrics
import com.amazon.mShop.router.RouterMinervaMetrics
import com.amazon.mShop.router.ScopedRouter
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService
import com.amazon.mShop.scope.Scope
import com.amazon.mShop.scope.web.MShopWebScope
import com.amazon.mShop.storemodes.service.StoreModesService
import com.amazon.mShop.voice.api.VoiceAssistantService
import com.amazon.mShop.wolfgang.urlinterception.PharmacyRoute
import com.amazon.mobile.ssnap.api.SsnapService
import com.amazon.platform.navigation.api.NavigationService
import com.amazon.platform.navigation.api.routing.RoutingRule
import com.amazon.shopkit.service.localization.Localization
import com.amazon.shopkit.service.localization.util.LocaleMismatchHandler
import java.util.Locale
import java.util.Optional

/**
 * Because the scope implements RouterMetrics.Dependencies itself, it can be passed straight into
 * RouterMetrics. Those metrics then read dcmMetricsProvider and weblabService through the
 * overrides below.
 */
abstract class BaseRetailScope(private val dependencies: Dependencies) :
    Scope(), MShopWebScope.Dependencies, CXINavigationGroupDependencies, RouterMetrics.Dependencies,
    RouterMinervaMetrics.Dependencies {

    /**
     * A [Router] that routes in-scope requests; typically implemented using the
     * [ScopedRouter] class.
     */
    private val router: Router by lazy {
        // Built lazily, so the routes getter and the parent router are read only on the first
        // router() call. By then any subclass override of the open routes property is usable,
        // which is not true during base-class construction. Kotlin's default lazy is synchronized,
        // so concurrent first calls build a single instance.
        ScopedRouter(
            parentRouter = dependencies.router,
            routes = routes,
            dependencies = object : ScopedRouter.Dependencies {
                // ScopedRouter calls this once from its constructor and keeps the result. One
                // RouterMetrics instance therefore serves every request routed by this scope.
                override fun routerMetrics(): RouterMetrics {
                    // this@BaseRetailScope names the enclosing scope, not the anonymous object.
                    // The scope itself becomes the metrics' dependency source.
                    return RouterMetrics(
                        "retail",
                        this@BaseRetailScope
                    )
                }
                // Like routerMetrics, this is called once when ScopedRouter is constructed, and
                // the same instance is reused for every handled route.
                override fun routerMinervaMetrics(): RouterMinervaMetrics {
                    return RouterMinervaMetrics(
                        "retail",
                        this@BaseRetailScope
                    )
                }
            }
        )
    }

    /**
     * [Route]s associated with this specific scope.
     */
    open val routes: List<Route>
        get() = listOf(
            PharmacyRoute(MShopWebScope(this)),
            DefaultRetailRoute(dependencies)
        )

    /**
     * The following block allows common retail service dependencies to be shared across all retail
     * scopes.
     */
    override fun applicationInformation() = dependencies.applicationInformation

    override fun assetsCacheHolder() = dependencies.assetsCacheHolder

    override fun authenticationHandler() = dependencies.authenticationHandler

    /**
     * Passed through as an Optional. Callers must check presence, because this scope supplies no
     * default.
     */
    override fun businessFeatureService() = dependencies.businessFeatureService

    override fun contextService(): ContextService = dependencies.contextService

    /**
     * Read from localization on every call. The scope stores no copy of the locale.
     */
    override fun currentLocale(): Locale = dependencies.localization.currentApplicationLocale

    /**
     * Narrows the nullable return declared by RouterMetrics.Dependencies to a non-null provider.
     * For this scope, RouterMetrics.record never skips because the provider is missing.
     */
    override fun dcmMetricsProvider() = dependencies.dcmMetricsProvider

    override fun localeMismatchHandler() = dependencies.localeMismatchHandler

    override fun localization() = dependencies.localization

    override fun mashJumpStartService() = dependencies.mShopMASHJumpStartService

    override fun mashService() = dependencies.mShopMASHService

    override fun minervaWrapperService() = dependencies.minervaWrapperService

    override fun navigationService() = dependencies.navigationService

    /**
     * The v2 permission service is exposed under the accessor name without the suffix.
     */
    override fun permissionService() = dependencies.permissionServiceV2

    override fun ssnapService() = dependencies.ssnapService

    override fun startupLatencyLogger() = dependencies.startupLatencyLogger

    /**
     * Returns the lazily built ScopedRouter. The first call triggers its construction, which reads
     * routes and builds both metrics objects.
     */
    override fun router() = router

    override fun runtimeConfigService() = dependencies.runtimeConfigService

    override fun storeModesService() = dependencies.storeModesService

    override fun voiceAssistantService() = dependencies.voiceAssistantService

    /**
     * Also used by RouterMetrics.isDisabled, which queries this service on each record call.
     */
    override fun weblabService() = dependencies.weblabService

    /**
     * Fetcher for the [BaseRetailScope].
     */
    interface Fetcher {

        /**
         * Provides access to the base retail scope.
         *
         * @return Base retail scope.
         */
        val baseRetailScope: BaseRetailScope
    }

    /**
     * Interface for declaring base retail scope related dependencies.
     */
    interface Dependencies {

        /**
         * @see ApplicationInformation
         */
        val applicationInformation: ApplicationInformation

        val assetsCacheHolder: AssetsCacheHolder

        /**
         * @see RoutingRule
         */
        val authenticationHandler: RoutingRule

        /**
         * @see BusinessFeatureService
         */
        val businessFeatureService: Optional<BusinessFeatureService>

        /**
         * @see ContextService
         */
        val contextService: ContextService

        /**
         * @see DcmMetricsProvider
         */
        val dcmMetricsProvider: DcmMetricsProvider

        /**
         * @see Localization
         */
        val localization: Localization

        /**
         * @see LocaleMismatchHandler
         */
        val localeMismatchHandler: LocaleMismatchHandler

        /**
         * @see MShopMASHService
         */
        val mShopMASHService: MShopMASHService

        val mShopMASHJumpStartService: MShopMASHJumpStartService

        val minervaWrapperService: MinervaWrapperService

        /**
         * @see NavigationService
         */
        val navigationService: NavigationService

        val permissionServiceV2: PermissionService

        /**
         * @see Router
         */
        val router: Router

        /**
         * @see RuntimeConfigService
         */
        val runtimeConfigService: RuntimeConfigService

        /**
         * @see SsnapService
         */
        val ssnapService: SsnapService

        /**
         * Passed through unchanged by startupLatencyLogger().
         */
        val startupLatencyLogger: StartupLatencyLogger

        /**
         * Passed through unchanged by storeModesService().
         */
        val storeModesService: StoreModesService

        /**
         * @see VoiceAssistantService
         */
        val voiceAssistantService: VoiceAssistantService

        /**
         * @see WeblabService
         */
        val weblabService: WeblabService
    }
}
