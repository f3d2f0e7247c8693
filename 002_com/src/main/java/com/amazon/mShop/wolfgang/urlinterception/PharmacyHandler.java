/*
 * Intercepts secure pharmacy navigation requests and routes them through a list of navigation
 * rules, only when both the navigation service is enabled and the pharmacy weblab treatment is
 * "T1". Otherwise it opens a fixed landing page in a web view. Each check and outcome records a
 * counter metric in the WolfgangUrlHandler group. Subclasses supply the URL patterns and a
 * rewriteRequestUri step that runs before the rules. The rule list comes from a Dependencies
 * object, so package code can pass a different list to the package constructor.
 */
package com.amazon.mShop.wolfgang.urlinterception;

import android.content.Context;
import android.util.Log;

import com.amazon.core.services.metrics.dcm.DcmEvent;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.mash.urlrules.AuthenticationHandler;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mobile.mash.mshop.MShopNavigationRequestPathMatcher;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRule;
import com.amazon.mobile.mash.urlrules.SecureNavigationRequestHandler;
import com.amazon.platform.extension.weblab.NoSuchWeblabException;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.annotation.Nonnull;

public abstract class PharmacyHandler implements SecureNavigationRequestHandler {
    /**
     * isLandingPage matches by prefix, so this URL with any query or path suffix counts as the
     * landing page.
     */
    private static final String WG_LANDING_PAGE = "https://pharmacy.amazon.com/not-supported-landing";

    protected static final String METRIC_GROUP = "WolfgangUrlHandler";
    protected static final String METRIC_NAV_SERVICE_DISABLED = "nav_service_disabled";
    protected static final String METRIC_NOT_ENABLED = "not_enabled";
    protected static final String METRIC_REDIRECTED_TO_LANDING_PAGE = "redirected_to_landing_page";
    protected static final String METRIC_URL_NOT_HANDLED = "url_not_handled";

    private static final String WG_WEBLAB = "WOLFGANG_MSHOP_ANDROID_283273";
    private static final String TAG = PharmacyHandler.class.getSimpleName();
    /**
     * Requests to the /ap/signin path go to AuthenticationHandler; this rule is first in the
     * default list, so it is tried before the fallback.
     */
    private static final NavigationRule LOGIN_RULE = new NavigationRule(new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder().setPath("/ap/signin").build(), new AuthenticationHandler());
    /**
     * The builder sets no path here, and this rule is listed last; its PharmacyNavRule handler
     * always returns true.
     */
    private static final NavigationRule FALLBACK_RULE = new NavigationRule(new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder().build(), new PharmacyNavRule());
    private final List<NavigationRule> navigationRules;

    public PharmacyHandler() {
        this(new Dependencies());
    }

    /* package */ PharmacyHandler(final Dependencies dependencies) {
        this.navigationRules = dependencies.navigationRules;
    }


    /* package */ List<NavigationRule> getRules() {
        return this.navigationRules;
    }

    @Override
    public boolean handle(final NavigationRequest navigationRequest) {
        // Because of short-circuit evaluation, when the navigation service is off the weblab is
        // not read and only nav_service_disabled is counted.
        if (!isNavServiceEnabled() || !isPharmacyEnabled()) {
            // Returning false for the landing page itself is the only case where handle returns
            // false; without it, opening the landing page would be intercepted and redirected to
            // itself again.
            if (isLandingPage(navigationRequest.getUri().toString())) {
                return false;
            }

            Log.d(TAG, "pharmacy not enabled, redirecting to 'not supported' landing page");
            logCounter(METRIC_REDIRECTED_TO_LANDING_PAGE);
            navigateToLandingPage(navigationRequest.getContext());
        } else {
            // Rules see the rewritten request, and the first rule that returns true ends the
            // search, so list order sets precedence.
            final NavigationRequest processedRequest = rewriteRequestUri(navigationRequest);
            for (final NavigationRule rule : navigationRules) {
                if (rule.handle(processedRequest)) {
                    return true;
                }
            }

            // When no rule takes the request it is still reported as handled, after logging an
            // error and counting url_not_handled.
            Log.e(TAG, "Secure URL processed without finding URL interceptor");
            logCounter(METRIC_URL_NOT_HANDLED);
        }

        return true;
    }

    /* package */ void navigateToLandingPage(final Context context) {
        WebUtils.openWebview(context, WG_LANDING_PAGE);
    }

    /* package */ boolean isLandingPage(final @Nonnull String url) {
        return url.startsWith(WG_LANDING_PAGE);
    }

    private boolean isNavServiceEnabled() {
        final NavigationService navService = ShopKitProvider.getService(NavigationService.class);
        // The disabled metric is recorded here as a side effect of the check.
        final boolean isEnabled = navService.isEnabled();
        if (!isEnabled) {
            logCounter(METRIC_NAV_SERVICE_DISABLED);
        }
        return isEnabled;
    }

    private boolean isPharmacyEnabled() {
        final WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        boolean isEnabled = false;
        try {
            // Only treatment "T1", in any letter case, enables pharmacy; "C" is passed as the
            // second argument, and any other treatment or a missing weblab leaves isEnabled false.
            isEnabled = "T1".equalsIgnoreCase(weblabService.getWeblab(WG_WEBLAB, "C").getTreatment());
        } catch (final NoSuchWeblabException e) {
            Log.e(TAG, "Weblab " + WG_WEBLAB + " not found: " + e.getMessage());
        }
        if (!isEnabled) {
            logCounter(METRIC_NOT_ENABLED);
        }
        return isEnabled;
    }

    /**
     * Each call creates and records a separate event holding a single count for the given metric.
     */
    private void logCounter(final String metric) {
        final DcmMetricsProvider dcmMetricsProvider =  ShopKitProvider.getService(DcmMetricsProvider.class);
        final DcmEvent dcmEvent = dcmMetricsProvider.createEvent(METRIC_GROUP);
        dcmEvent.addCount(metric);
        dcmEvent.record();
    }

    /**
     * Any preprocessing required by subclasses on the uri when entering this handler.
     */
    abstract NavigationRequest rewriteRequestUri(final @Nonnull NavigationRequest request);


    /* package */ static class Dependencies {
        /* package */ List<NavigationRule> navigationRules;

        /* package */ Dependencies() {
            // The default list is immutable, with the sign-in rule ahead of the fallback rule.
            navigationRules = ImmutableList.of(LOGIN_RULE, FALLBACK_RULE);
        }
    }
}
