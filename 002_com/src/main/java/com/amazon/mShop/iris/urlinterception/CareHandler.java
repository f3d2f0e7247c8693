/*
 * Entry point for care URL routing. Each request's URI is rewritten first, then the request is
 * passed to authentication, the modal route or the navigation route, or redirected to a
 * not-supported page when the feature gates are off. handle checks the gates, lets the store modes
 * service see the URL, offers the request to the authentication handler, and then offers it to the
 * sub-routes in order. canHandle rejects only the not-supported page itself, so the redirect it
 * opens is not intercepted again. Gate failures and unrouted URLs are counted under the
 * IrisUrlHandler event.
 */
package com.amazon.mShop.iris.urlinterception;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.amazon.core.services.metrics.dcm.DcmEvent;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.iris.config.CareURLConfig;
import com.amazon.mShop.iris.scope.CareDependencies;
import com.amazon.mShop.mash.urlrules.AuthenticationHandler;
import com.amazon.mShop.router.Route;
import com.amazon.mShop.storemodes.service.StoreModesService;
import com.amazon.mShop.util.WebUtils;
import com.amazon.platform.extension.weblab.NoSuchWeblabException;
import com.amazon.platform.navigation.api.routing.RoutingRequest;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

public class CareHandler {
    private final List<Route> subCareRoute;
    private final AuthenticationHandler authenticationHandler;
    private final UriRewriter uriRewriter;
    private static final String TAG = "CareHandler";
    private final CareDependencies careDependencies;


    /**
     * The caller fills this holder field by field before calling the constructor. Each field is
     * read once there, so later changes to the holder have no effect.
     */
    static class Dependencies{
        CareModalRoute careModalRoute;
        CareNavigationRoute careNavigationRoute;
        AuthenticationHandler authenticationHandler;
        UriRewriter uriRewriter;
        CareURLConfig careURLConfig;
        CareDependencies careDependencies;
    }

    private final CareURLConfig careURLConfig;

    public CareHandler(Dependencies dep) {
        // Order matters: the modal route is asked before the navigation route, and the first route
        // whose canHandle returns true gets the request.
        subCareRoute = Arrays.asList(dep.careModalRoute, dep.careNavigationRoute);
        authenticationHandler = dep.authenticationHandler;
        uriRewriter = dep.uriRewriter;
        careURLConfig = dep.careURLConfig;
        careDependencies = dep.careDependencies;
    }

    public void handle(RoutingRequest routingRequest) {
        StoreModesService storeModesService = careDependencies.getStoreModesService();
        RoutingRequest rewrittenRequest = uriRewriter.rewriteRequestUri(routingRequest);
        // The && short-circuits, so when the navigation service is off the weblab is not read and
        // only nav_service_disabled is counted.
        if (isNavServiceEnabled() && isCareEnabled() && storeModesService != null) {
            Uri uri = rewrittenRequest.getUri();
            if (uri == null) return;
            String strUri = uri.toString();
            storeModesService.handleURL(strUri, rewrittenRequest.getContext());
            // If the authentication handler matches but returns false, the request still falls
            // through to the sub-routes.
            if (authenticationHandler.match(rewrittenRequest)) {
                boolean isHandled = authenticationHandler.handle(rewrittenRequest);
                if (isHandled) return;
            }
            for (Route route : subCareRoute) {
                if (route.canHandle(rewrittenRequest)) {
                    route.handle(rewrittenRequest);
                    return;
                }
            }
            Log.e(TAG, "Secure URL processed without finding URL interceptor");
            logCounter("url_not_handled");
        } else if (!isNotSupportedPage(rewrittenRequest.getUri())) {
            Log.d(TAG, "care not enabled, redirecting to 'not supported' landing page");
            logCounter("redirected_to_landing_page");
            navigateToNotSupportedPage(routingRequest.getContext());
        }
    }

    public boolean canHandle(RoutingRequest routingRequest) {
        RoutingRequest rewrittenRequest = uriRewriter.rewriteRequestUri(routingRequest);
        return !isNotSupportedPage(rewrittenRequest.getUri());
    }

    void navigateToNotSupportedPage(Context context) {
        WebUtils.openWebview(context, careURLConfig.notSupportedPageURL());
    }

    boolean isNotSupportedPage(@Nullable Uri pageURL) {
        // This is a prefix test, so the not-supported URL followed by a query string or an extra
        // path segment still counts as that page.
        return pageURL != null && pageURL.toString().startsWith(careURLConfig.notSupportedPageURL());
    }

    private boolean isNavServiceEnabled() {
        boolean isEnabled = careDependencies.getNavigationService().isEnabled();
        if (!isEnabled) {
            logCounter("nav_service_disabled");
        }
        return isEnabled;
    }

    private boolean isCareEnabled() {
        WeblabService weblabService = careDependencies.getWeblabService();
        boolean isCareEnabled;

        try {
            // Any treatment other than T1 (case ignored), including the default C, disables care.
            // Each call reads the weblab again and may log its own counter.
            isCareEnabled = "T1".equalsIgnoreCase(
                    weblabService.getWeblab("IRIS_MSHOP_ANDROID_432593", "C").getTreatment()
            );
        } catch (NoSuchWeblabException e) {
            Log.e(TAG, "Weblab IRIS_MSHOP_ANDROID_432593 not found: " + e.getMessage());
            isCareEnabled = false;
        }

        if (!isCareEnabled) {
            logCounter("not_enabled");
        }
        return isCareEnabled;
    }

    private void logCounter(String reason) {
        // Creates and records a separate event on each call, with one count named by the reason.
        final DcmEvent event = careDependencies.getDcmMetricsProvider().createEvent("IrisUrlHandler");
        event.addCount(reason);
        event.record();
    }
}
