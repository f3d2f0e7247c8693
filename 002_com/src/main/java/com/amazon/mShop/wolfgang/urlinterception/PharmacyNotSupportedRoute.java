/*
 * Sends requests for the configured not-supported page to that page in full-screen navigation and
 * counts each redirect under the WolfgangUrlHandler metric event. It also serves as
 * PharmacyFeatureFlag's fallback route.
 */
package com.amazon.mShop.wolfgang.urlinterception;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.amazon.core.services.metrics.dcm.DcmEvent;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.router.Route;
import com.amazon.mShop.wolfgang.config.PharmacyURLConfig;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.state.NavigationOrigin;

import java.util.function.Function;

public class PharmacyNotSupportedRoute implements Route {
    private final PharmacyURLConfig urlConfig;
    private final Function<String, FragmentGenerator> fragmentGeneratorSupplier;
    private final Dependencies dependencies;

    public PharmacyNotSupportedRoute(PharmacyURLConfig urlConfig,
                                     Function<String, FragmentGenerator> fragmentGeneratorSupplier,
                                     Dependencies dependencies) {
        this.urlConfig = urlConfig;
        this.dependencies = dependencies;
        this.fragmentGeneratorSupplier = fragmentGeneratorSupplier;
    }

    @Override
    public boolean canHandle(RoutingRequest request) {
        // Matches by prefix, so the not-supported URL with a query string or extra path appended
        // is also claimed; for example, page?x=1 starts with page.
        return isNotSupportedPage(request.getUri());
    }

    @Override
    public void handle(RoutingRequest request) {
        Log.d(TAG, "pharmacy not enabled, redirecting to 'not supported' landing page");
        // PharmacyFeatureFlag redirects Pharmacy to "not supported" page, when pharmacy is not able to use
        // Adding counter metrics to track redirection
        logCounter(METRIC_COUNTER_REDIRECT_LANDING_PAGE);
        // Always navigates to the configured URL, not the request's URL, so any query or path the
        // request carried is dropped.
        navigateToNotSupportedPage(request);
    }

    boolean isNotSupportedPage(Uri uri) {
        // A null URI returns false instead of throwing.
        return uri != null && uri.toString().startsWith(urlConfig.notSupportedPageURL());
    }

    void navigateToNotSupportedPage(RoutingRequest request) {
        // The generator function is always given the configured not-supported URL here.
        dependencies.navigationService().navigate(
                request.getContext(),
                dependencies.intent(),
                fragmentGeneratorSupplier.apply(urlConfig.notSupportedPageURL()),
                dependencies.navigationOrigin());
    }

    private void logCounter(final String metricCounter) {
        // A new event per call; its name matches PharmacyFeatureFlag's, so the not_enabled and
        // redirected_to_landing_page counts sit under one event.
        DcmEvent dcmEvent = dependencies.dcmMetricsProvider().createEvent(METRIC_EVENT_NAME);
        dcmEvent.addCount(metricCounter);
        dcmEvent.record();
    }
    private static final String TAG = PharmacyNotSupportedRoute.class.getSimpleName();
    private static final String METRIC_EVENT_NAME = "WolfgangUrlHandler";
    private static final String METRIC_COUNTER_REDIRECT_LANDING_PAGE = "redirected_to_landing_page";

    public interface Dependencies {
        DcmMetricsProvider dcmMetricsProvider();
        Intent intent();
        NavigationOrigin navigationOrigin();
        NavigationService navigationService();
    }
}
