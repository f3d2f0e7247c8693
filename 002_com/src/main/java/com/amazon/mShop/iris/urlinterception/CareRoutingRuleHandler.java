/*
 * Routes a CARE request when scoped routing is off, after first rewriting its URI. If the
 * navigation service and the CARE weblab are both on and a store-modes service exists, it offers
 * the request to the authentication, modal and navigation rules in that order. Otherwise it sends
 * the user to the not-supported page, unless the request already targets that page. Each notable
 * outcome is reported as a counter event.
 */
package com.amazon.mShop.iris.urlinterception;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.amazon.core.services.metrics.dcm.DcmEvent;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.iris.config.CareURLConfig;
import com.amazon.mShop.mash.urlrules.AuthenticationHandler;
import com.amazon.mShop.storemodes.service.StoreModesService;
import com.amazon.mShop.util.WebUtils;
import com.amazon.platform.extension.weblab.NoSuchWeblabException;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.routing.RoutingRule;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Multiplexes incoming URL based on whether it should modally opened or navigated to
 */
public class CareRoutingRuleHandler {
    private static final String TAG = CareRoutingRuleHandler.class.getSimpleName();
    private final List<RoutingRule> subCareRules;
    private final UriRewriter uriRewriter;
    private final CareURLConfig careURLConfig;

    public CareRoutingRuleHandler(final Dependencies d) {
        // Order matters here: the first rule that both matches and handles wins, so authentication
        // is tried before modal, and modal before plain navigation.
        subCareRules = Arrays.asList(d.authenticationHandler,
                d.careModalNavigationHandler,
                d.careNavigationHandler);
        this.uriRewriter = d.uriRewriter;
        this.careURLConfig = d.careURLConfig;
    }


    public boolean handle(final RoutingRequest request) {
        final StoreModesService storeModesService = ShopKitProvider.getServiceOrNull(StoreModesService.class);
        final RoutingRequest rewrittenRequest = uriRewriter.rewriteRequestUri(request);

        // The conditions run left to right and stop early, so a disabled navigation service skips
        // the weblab check and logs only its own counter; the store-modes null check comes last,
        // after both counters may already have been recorded.
        if (isNavServiceEnabled() && isCareEnabled() && storeModesService != null) {
            Uri uri = rewrittenRequest.getUri();
            // A null URI is reported as handled without anything being routed.
            if (uri == null) {
                return true;
            }
            storeModesService.handleURL(uri.toString(), rewrittenRequest.getContext());
            for (RoutingRule rule : subCareRules) {
                // handle runs only if match returned true; a rule that matches but returns false
                // lets the next rule try.
                final boolean canHandle = rule.match(rewrittenRequest) && rule.handle(rewrittenRequest);
                if (canHandle) {
                    return true;
                }
            }
            // Execution falls through to return true, so an unmatched URL is still reported as
            // handled.
            Log.e(TAG, "Secure URL processed without finding URL interceptor");
            logCounter("url_not_handled");
        } else if (!isNotSupportedPage(rewrittenRequest.getUri())) {
            Log.d(TAG, "care not enabled, redirecting to 'not supported' landing page");
            logCounter("redirected_to_landing_page");
            navigateToNotSupportedPage(request.getContext());

        } else {
            return false;
        }
        return true;
    }

    void navigateToNotSupportedPage(Context context) {
        WebUtils.openWebview(context, careURLConfig.notSupportedPageURL());
    }

    /**
     * This is a prefix match on the string form: if the configured URL is X, both X and X followed
     * by a query string count, while a null URI never matches.
     */
    boolean isNotSupportedPage(@Nullable Uri uri) {
        return uri != null && uri.toString().startsWith(careURLConfig.notSupportedPageURL());
    }

    private boolean isNavServiceEnabled() {
        boolean enabled = ShopKitProvider.getService(NavigationService.class).isEnabled();
        if (!enabled) {
            logCounter("nav_service_disabled");
        }
        return enabled;
    }

    private boolean isCareEnabled() {
        final WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        boolean treatment = false;
        try {
            treatment = "T1".equalsIgnoreCase(weblabService.getWeblab("IRIS_MSHOP_ANDROID_432593", "C").getTreatment());
        } catch (NoSuchWeblabException e) {
            Log.e(TAG, "Weblab IRIS_MSHOP_ANDROID_432593 not found: " + e.getMessage());
        }
        if (!treatment) {
            logCounter("not_enabled");
        }
        return treatment;
    }

    private void logCounter(final String counterName) {
        // Each counter is recorded as its own event under the CareUrlHandler name.
        DcmEvent event = ShopKitProvider.getService(DcmMetricsProvider.class).createEvent("CareUrlHandler");
        event.addCount(counterName);
        event.record();
    }

    /**
     * The fields are package-private and unchecked; the constructor reads every one of them,
     * copying the three rules into a fixed-order list.
     */
    static class Dependencies {
        AuthenticationHandler authenticationHandler;
        CareNavigationRoutingRuleHandler careNavigationHandler;
        CareModalNavigationRoutingRuleHandler careModalNavigationHandler;
        UriRewriter uriRewriter;
        CareURLConfig careURLConfig;
    }
}
