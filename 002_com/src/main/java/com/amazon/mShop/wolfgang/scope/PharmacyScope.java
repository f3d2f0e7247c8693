/*
 * Builds the pharmacy feature's object graph once, in its constructor: it loads URL and modal
 * configs from runtime config, creates the URI rewriter and four routes, wraps the parent router
 * in a ScopedRouter over those routes, and obtains a modal service. The same instance then acts as
 * the Dependencies object for the routes, the feature flag, the HIPAA web view delegate, the modal
 * service and the router metrics. It answers either from its own fields or by forwarding to the
 * injected PharmacyDependencies. The routes read fields such as modalService through this scope
 * only when requests arrive, after the constructor has finished.
 */
package com.amazon.mShop.wolfgang.scope;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.modal.ModalService;
import com.amazon.mShop.modal.ModalServiceImpl;
import com.amazon.mShop.permission.v2.service.PermissionService;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.router.Route;
import com.amazon.mShop.router.Router;
import com.amazon.mShop.router.RouterMetrics;
import com.amazon.mShop.router.RouterMinervaMetrics;
import com.amazon.mShop.router.ScopedRouter;
import com.amazon.mShop.scope.Scope;
import com.amazon.mShop.storemodes.service.StoreModesService;
import com.amazon.mShop.webview.ConfigurableModalWebFragmentGenerator;
import com.amazon.mShop.webview.ConfigurableWebFragmentGenerator;
import com.amazon.mShop.webview.ConfigurableWebViewClient;
import com.amazon.mShop.webview.ConfigurableWebViewDelegate;
import com.amazon.mShop.webview.javascript.ShopKitJavascriptLoader;
import com.amazon.mShop.webview.metrics.WebViewInstrumentation;
import com.amazon.mShop.wolfgang.HIPAAWebViewDelegate;
import com.amazon.mShop.wolfgang.config.PharmacyModalConfig;
import com.amazon.mShop.wolfgang.config.PharmacyModalRule;
import com.amazon.mShop.wolfgang.config.PharmacyRuntimeConfig;
import com.amazon.mShop.wolfgang.config.PharmacyURLConfig;
import com.amazon.mShop.wolfgang.urlinterception.PharmacyAuthenticationRoute;
import com.amazon.mShop.wolfgang.urlinterception.PharmacyFeatureFlag;
import com.amazon.mShop.wolfgang.urlinterception.PharmacyModalRoute;
import com.amazon.mShop.wolfgang.urlinterception.PharmacyNavigationRoute;
import com.amazon.mShop.wolfgang.urlinterception.PharmacyNotSupportedRoute;
import com.amazon.mShop.wolfgang.urlinterception.PharmacyRoute;
import com.amazon.mShop.wolfgang.urlinterception.UriRewriter;
import com.amazon.mShop.wolfgang.urlinterception.UriRewriterImpl;
import com.amazon.mobile.error.AppErrorViewHandlerContainer;
import com.amazon.mobile.error.log.AppErrorLogHandler;
import com.amazon.mobile.error.view.AppErrorViewHandler;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.NavigationOrigin;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

public class PharmacyScope extends Scope implements HIPAAWebViewDelegate.Dependencies,
        PharmacyModalRoute.Dependencies,
        PharmacyNavigationRoute.Dependencies,
        PharmacyNotSupportedRoute.Dependencies,
        ModalServiceImpl.Dependencies,
        PharmacyFeatureFlag.Dependencies,
        RouterMetrics.Dependencies,
        RouterMinervaMetrics.Dependencies {
    /**
     * Injected services; most overrides below simply forward to this object.
     */
    private final PharmacyDependencies dependencies;
    private final PharmacyURLConfig urlConfig;
    private final PharmacyModalConfig modalConfig;
    /**
     * Fixed-size list built by Arrays.asList in the order authentication, modal, navigation,
     * not-supported, and passed as-is to ScopedRouter.
     */
    private final List<Route> subPharmacyRoute;
    /**
     * Kept in its own field as well as in the route list because notSupportedRoute() exposes it,
     * and PharmacyFeatureFlag returns it as its fallback route.
     */
    private final PharmacyNotSupportedRoute notSupportedRoute;
    private final WebViewInstrumentation instrumentation;
    private final UriRewriter uriRewriter;

    /**
     * Holds the ScopedRouter built in the constructor, not the injected parent router.
     */
    private Router router;
    /**
     * Null until javascriptLoader(Context) is first called.
     */
    private ShopKitJavascriptLoader javascriptLoader;
    private ModalService modalService;

    public PharmacyScope(PharmacyDependencies dependencies) {
        this.dependencies = dependencies;

        // Created first because the runtime config and both config mappers below report through
        // it.
        instrumentation = new WebViewInstrumentation(PharmacyScope.this);
        PharmacyRuntimeConfig pharmacyRuntimeConfig = new PharmacyRuntimeConfig(
                dependencies.runtimeConfigService(),
                instrumentation);

        PharmacyURLConfig.Mapper pharmacyURLConfigMapper =
                new PharmacyURLConfig.Mapper(
                        instrumentation
                );
        // Must be assigned before the URI rewriter and the routes are built; the generator lambdas
        // read urlConfig through this scope each time they run, not when they are created.
        urlConfig =
                pharmacyURLConfigMapper.map(
                        new PharmacyScopeUrlConfigDependencies(
                                PharmacyScope.this
                        ),
                        pharmacyRuntimeConfig.getConfig("com.amazon.mshop.wolfgang.configs")
                );

        // Receives the finished URL config plus an adapter that only stores this scope.
        uriRewriter = new UriRewriterImpl(urlConfig,
                new PharmacyScopeUriRewriterDependencies(PharmacyScope.this));


        /* Pharmacy Modal Config parsing*/
        PharmacyModalRule.Mapper pharmacyModalRuleMapper = new PharmacyModalRule.Mapper();
        PharmacyModalConfig.Mapper pharmacyModalConfigMapper = new PharmacyModalConfig.Mapper(pharmacyModalRuleMapper, instrumentation);
        // Parsed from a runtime config key separate from the URL config's; the modal route and
        // this scope share the resulting object.
        modalConfig = pharmacyModalConfigMapper.map(pharmacyRuntimeConfig.getConfig("com.amazon.mshop.wolfgang.modal.v2"));

        /* sub route for pharmacy flow*/
        PharmacyModalRoute pharmacyModalRoute = new PharmacyModalRoute(
                modalConfig,
                () -> new ConfigurableWebFragmentGenerator(urlConfig.landingPageURL(),this ),
                () -> new ConfigurableWebFragmentGenerator(urlConfig.landingPageURLWithRedirectionDisabled(),this ),
                (url, model) -> new ConfigurableModalWebFragmentGenerator( url, model, PharmacyScope.this),
                instrumentation,
                this
        );
        // Each matching URL gets a new ConfigurableWebFragmentGenerator for that exact URL, with
        // this scope as its dependencies.
        PharmacyNavigationRoute pharmacyNavigationRoute = new PharmacyNavigationRoute(
                urlConfig,
                url-> new ConfigurableWebFragmentGenerator(url,this ),
                this
        );
        // Matching and handling are left entirely to the injected authentication rule.
        PharmacyAuthenticationRoute pharmacyAuthenticationRoute = new PharmacyAuthenticationRoute(
                dependencies.getAuthenticationHandler()
        );
        // The generator function is given the configured not-supported URL when the route handles
        // a request.
        this.notSupportedRoute = new PharmacyNotSupportedRoute(
                urlConfig,
                url->new ConfigurableWebFragmentGenerator(url, this),
                this
        );
        subPharmacyRoute = Arrays.asList(
                pharmacyAuthenticationRoute,
                pharmacyModalRoute,
                pharmacyNavigationRoute,
                notSupportedRoute);
        // The anonymous dependencies build a new RouterMetrics and a new RouterMinervaMetrics
        // tagged Pharmacy on every call, each backed by this scope.
        router = new ScopedRouter(dependencies.router(),subPharmacyRoute, new ScopedRouter.Dependencies() {
            @Override
            public RouterMetrics routerMetrics() {
                return new RouterMetrics("Pharmacy",PharmacyScope.this);
            }
            @Override
            public RouterMinervaMetrics routerMinervaMetrics() {
                return new RouterMinervaMetrics("Pharmacy",PharmacyScope.this);
            }
        });

        // Assigned last; the routes fetch it through modalService() only while handling requests,
        // by which time it is set.
        modalService = ModalServiceImpl.createInstanceIfNeeded(PharmacyScope.this);
    }

    /*dependencies for UriRewriter*/
    public UriRewriter uriRewriter(){
        return uriRewriter;
    }

    /*Dependencies of Pharmacy Scope*/
    @Override
    public ApplicationInformation applicationInformation() {
        return dependencies.applicationInformation();
    }

    @Override
    public ContextService contextService() {
        return dependencies.contextService();
    }

    @Override
    public DcmMetricsProvider dcmMetricsProvider() {
        return dependencies.dcmMetricsProvider();
    }

    @Override
    public NavigationService navigationService() {
        return dependencies.navigationService();
    }

    @Override
    public PermissionService permissionService() {
        return dependencies.permissionService();
    }

    @Override
    public Router router() {
        // Returns the ScopedRouter built in the constructor, not dependencies.router().
        return router;
    }

    @Override
    public StoreModesService storeModesService() {
        return dependencies.storeModesService();
    }

    @Override
    public WeblabService weblabService() {
        return dependencies.weblabService();
    }

    /**
     * Fixed to false for every caller of this scope.
     */
    @Override
    public boolean isDebug(){return false;}


    @Override
    public AppErrorLogHandler appErrorLogHandler() {
        // A new handler on each call; nothing is cached.
        return  new AppErrorLogHandler();
    }

    /* Additional Pharamcy specified Dependencies */
    @Override
    public ModalService modalService() {return modalService;}

    @Override
    public PharmacyURLConfig pharmacyUrlConfig() {
        return urlConfig;
    }

    @Override
    public PharmacyModalConfig pharmacyModalConfig() {
        return modalConfig;
    }

    @Override
    public Supplier<FragmentGenerator> landingPageFragmentGeneratorSupplier() {
        // Creates a new generator on each call for the landing page URL with redirection disabled,
        // the same URL the modal route pushes after clearing the back stack.
        return () -> new ConfigurableWebFragmentGenerator(
                urlConfig.landingPageURLWithRedirectionDisabled(), PharmacyScope.this);
    }


    @Override
    public ShopKitJavascriptLoader javascriptLoader(Context context) {
        // Created lazily on first use and reused afterwards
        if (javascriptLoader == null) {
            // Only the context from the first call is kept; contexts passed on later calls are
            // ignored.
            javascriptLoader = new ShopKitJavascriptLoader(context);
        }
        return javascriptLoader;
    }

    @Override
    public WebViewInstrumentation webviewInstrumentation() {
        return instrumentation;
    }


    @Override
    public NavigationOrigin navigationOrigin() {
        // A new origin on each call, keyed by PharmacyRoute.class; the routes pass it with every
        // navigation and modal presentation.
        return new NavigationOrigin(PharmacyRoute.class);
    }


    @Override
    public Intent intent() {
        // A new empty Intent on each call, passed by the navigation and not-supported routes to
        // navigate().
        return new Intent();
    }


    @Override
    public ConfigurableWebViewClient.WebNavigationEventListener webNavigationEventListener() {
        return (WebView view, String url, boolean isHistoryNavigation) -> {
            /* navigation events are ignored */
        };
    }

    @Override
    public AppErrorViewHandlerContainer appErrorViewHandlerContainer() {
        // Each get call creates a new AppErrorViewHandler.
        return () -> new AppErrorViewHandler();
    }

    @Override
    public PharmacyNotSupportedRoute notSupportedRoute() {
        // The same instance that sits last in subPharmacyRoute.
        return notSupportedRoute;
    }

    @Override
    public Supplier<ConfigurableWebViewDelegate> delegateSupplier() {
        // Each supplied delegate is a new HIPAAWebViewDelegate that uses this scope as its
        // dependencies.
        return () -> new HIPAAWebViewDelegate(PharmacyScope.this);
    }

}
