/*
 * Wires the web scope from a single caller-supplied Dependencies and passes the scope itself
 * wherever a web view client, pharmacy route, fragment or metrics object needs dependencies. Most
 * accessors forward straight to that Dependencies. chromeExtensionService and lmvFragmentListener
 * instead fetch from ShopKitProvider on each call. The router is built lazily on its first use,
 * with one PharmacyRoute bound to this scope and the parent router taken from
 * dependencies.router().
 */
package com.amazon.mShop.scope.web

import com.amazon.core.services.applicationinformation.ApplicationInformation
import com.amazon.core.services.context.ContextService
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider
import com.amazon.core.services.weblab.WeblabService
import com.amazon.languageMenu.lopscreen.menu.LMVFragmentListener
import com.amazon.mShop.assetscache.api.AssetsCacheHolder
import com.amazon.mShop.chrome.extensions.ChromeExtensionService
import com.amazon.mShop.latency.StartupLatencyLogger
import com.amazon.mShop.mash.api.MShopMASHJumpStartService
import com.amazon.mShop.mash.api.MShopMASHService
import com.amazon.mShop.minerva.api.MinervaWrapperService
import com.amazon.mShop.permission.v2.service.PermissionService
import com.amazon.mShop.router.Router
import com.amazon.mShop.router.RouterMetrics
import com.amazon.mShop.router.RouterMinervaMetrics
import com.amazon.mShop.router.ScopedRouter
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService
import com.amazon.mShop.scope.Scope
import com.amazon.mShop.scope.web.fragment.CategoryBrowseFragmentDependencies
import com.amazon.mShop.scope.web.fragment.GatewayMigrationFragmentDependencies
import com.amazon.mShop.scope.web.fragment.InteractionWebFragmentDependencies
import com.amazon.mShop.scope.web.fragment.WebMigrationFragmentDependencies
import com.amazon.mShop.storemodes.service.StoreModesService
import com.amazon.mShop.voice.api.VoiceAssistantService
import com.amazon.mShop.wolfgang.scope.PharmacyDependencies
import com.amazon.mShop.wolfgang.urlinterception.PharmacyRoute
import com.amazon.platform.navigation.api.NavigationService
import com.amazon.platform.navigation.api.routing.RoutingRule
import com.amazon.platform.service.ShopKitProvider
import com.amazon.shopkit.service.localization.util.LocaleMismatchHandler
import java.util.Locale

/**
 * The web scope for the MShop project.
 */
open class MShopWebScope(private val dependencies: Dependencies) : Scope(),
    WebViewClientDependency, PharmacyDependencies,
    CategoryBrowseFragmentDependencies,
    GatewayMigrationFragmentDependencies, InteractionWebFragmentDependencies,
        WebMigrationFragmentDependencies, RouterMetrics.Dependencies, RouterMinervaMetrics.Dependencies {

    /**
     * Apart from router(), which is read once when the lazy router is built, each member is called
     * again on every matching accessor call of the scope. The implementation therefore decides
     * whether the results are shared instances or fresh ones.
     */
    interface Dependencies {
        fun applicationInformation(): ApplicationInformation
        fun assetsCacheHolder(): AssetsCacheHolder
        fun authenticationHandler(): RoutingRule
        fun contextService(): ContextService
        fun currentLocale(): Locale
        fun dcmMetricsProvider() : DcmMetricsProvider
        fun localeMismatchHandler(): LocaleMismatchHandler
        fun mashJumpStartService(): MShopMASHJumpStartService
        fun mashService(): MShopMASHService
        fun minervaWrapperService(): MinervaWrapperService
        fun navigationService(): NavigationService
        fun permissionService(): PermissionService
        /**
         * Becomes the parent of the scope's MShopWebRouter and is read only when the lazy router
         * is first created.
         */
        fun router(): Router
        fun runtimeConfigService(): RuntimeConfigService
        fun startupLatencyLogger(): StartupLatencyLogger
        fun storeModesService(): StoreModesService
        fun voiceAssistantService(): VoiceAssistantService
        fun weblabService(): WeblabService
    }

    /**
     * Kotlin's default lazy is synchronized, so every caller of router() gets the same instance.
     * Creation is deferred until after construction, so PharmacyRoute and the metrics receive a
     * fully initialized scope as this.
     */
    private val router: MShopWebRouter by lazy {
        MShopWebRouter(
            dependencies.router(),
            listOf(PharmacyRoute(this)),
            object : ScopedRouter.Dependencies {
                // Unlike MShopWebRouter's secondary constructor, these metrics take their DCM and
                // weblab services from this scope, which forwards them to dependencies. A new
                // metrics object is made on every call.
                override fun routerMetrics(): RouterMetrics = RouterMetrics("web", this@MShopWebScope)

                override fun routerMinervaMetrics(): RouterMinervaMetrics = RouterMinervaMetrics("web", this@MShopWebScope)
            }
        )
    }

    override fun applicationInformation(): ApplicationInformation {
        return dependencies.applicationInformation()
    }

    override fun assetsCacheHolder(): AssetsCacheHolder {
        return dependencies.assetsCacheHolder()
    }

    /**
     * getAuthenticationHandler below delegates here, so both names end in
     * dependencies.authenticationHandler().
     */
    fun authenticationHandler(): RoutingRule {
        return dependencies.authenticationHandler()
    }

    override fun getAuthenticationHandler(): RoutingRule {
        return authenticationHandler()
    }

    /**
     * Not part of Dependencies, so the service is looked up from ShopKitProvider on every call
     * rather than injected.
     */
    override fun chromeExtensionService(): ChromeExtensionService {
        return ShopKitProvider.getService(ChromeExtensionService::class.java)
    }

    override fun contextService(): ContextService {
        return dependencies.contextService()
    }

    override fun currentLocale(): Locale {
        return dependencies.currentLocale()
    }

    /**
     * Also satisfies RouterMetrics.Dependencies, which is how the router's metrics reach the DCM
     * provider.
     */
    override fun dcmMetricsProvider(): DcmMetricsProvider = dependencies.dcmMetricsProvider()

    /**
     * Like chromeExtensionService, this is resolved from ShopKitProvider on each call instead of
     * coming from Dependencies.
     */
    override fun lmvFragmentListener(): LMVFragmentListener {
       return ShopKitProvider.getService(LMVFragmentListener::class.java)
    }

    override fun localeMismatchHandler(): LocaleMismatchHandler {
        return dependencies.localeMismatchHandler()
    }

    override fun mashJumpStartService(): MShopMASHJumpStartService {
        return dependencies.mashJumpStartService()
    }

    override fun mashService(): MShopMASHService {
        return dependencies.mashService()
    }

    override fun minervaWrapperService(): MinervaWrapperService {
        return dependencies.minervaWrapperService()
    }

    override fun navigationService(): NavigationService {
        return dependencies.navigationService()
    }

    override fun permissionService(): PermissionService {
        return dependencies.permissionService()
    }

    /**
     * Returns the lazily built router typed as MShopWebRouter, which also exposes its
     * NavigationDelegate role to callers.
     */
    override fun router(): MShopWebRouter {
        return router
    }

    override fun runtimeConfigService(): RuntimeConfigService {
        return dependencies.runtimeConfigService()
    }

    override fun startupLatencyLogger(): StartupLatencyLogger {
        return dependencies.startupLatencyLogger()
    }

    override fun storeModesService(): StoreModesService {
        return dependencies.storeModesService()
    }

    override fun voiceAssistantService(): VoiceAssistantService {
        return dependencies.voiceAssistantService()
    }

    /**
     * Also serves RouterMetrics.Dependencies, so the router's metrics use the same WeblabService
     * as the rest of the scope.
     */
    override fun weblabService(): WeblabService {
        return dependencies.weblabService()
    }

}
