/*
 * Dispatches navigations to SecureRoutingRule implementations registered under SECURE_ROUTING_RULE
 * and loaded through an ExecutableFactory. Its matcher sets only navigation types, so it matches
 * any host and path of those types, and the real selection happens in handle. There, rules are
 * tried in the order the registry yields them. The first rule with any pattern found in the url
 * handles the request, and its result is returned. The legacy overload wraps its request as a
 * URL_INTERCEPTION RoutingRequest, and each call records timings and counts on a sampled metric
 * event.
 */
package com.amazon.mShop.mash.urlrules;

import androidx.annotation.Keep;

import com.amazon.core.services.metrics.dcm.DcmEvent;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.core.services.metrics.dcm.DcmTimer;
import com.amazon.mobile.mash.mshop.MShopNavigationRequestPathMatcher;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestUrlMatcher;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.platform.extension.ExecutableFactory;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.routing.SecureRoutingRule;
import com.amazon.platform.service.ShopKitProvider;

import java.util.EnumSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes urls to the first registered {@link SecureRoutingRule} whose url patterns match.
 */
@Keep
public class SecureURLHandler extends AbstractHandlerMigrationRoutingRule {
    static final String DEEP_LINKING = "deeplink_";
    static final String DEEP_LINKING_ALL = DEEP_LINKING + "ALL";
    static final String HANDLE_DURATION = "handle_duration_";
    static final String MATCH_DURATION = "match_duration";
    static final String NOMATCH_DURATION = "nomatch_duration";
    static final String METRIC_GROUP = "SecureUrlInterception";
    public static final String SECURE_ROUTING_RULE = "com.amazon.mshop.secureroutingrule";
    static final double METRIC_SAMPLE_RATE = 0.1;

    /**
     * Set once in the constructor; handle asks it for the rule instances on every call.
     */
    private ExecutableFactory<SecureRoutingRule> factory;

    private static final EnumSet MATCH_NAVIGATION_TYPESET = EnumSet.of(
            NavigationType.USER_NAV, NavigationType.REDIRECT, NavigationType.INITIAL_LOAD);

    private static final NavigationRequestUrlMatcher MATCHER =
            new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
                    .setNavigationTypeSet(MATCH_NAVIGATION_TYPESET).build();

    public SecureURLHandler() {
        factory = new ExecutableFactory<SecureRoutingRule>(
                SECURE_ROUTING_RULE, "class");
    }

    @Override
    public boolean handle(RoutingRequest request) {
        boolean handled;
        // try-with-resources closes the event on every exit: either return or an exception thrown
        // by a rule.
        try (DcmEvent metricEvent = createMetricEvent()) {
            // Runs from the start of the search until a match is found or the rules run out. It is
            // then recorded under MATCH_DURATION or NOMATCH_DURATION respectively.
            DcmTimer matchDur = metricEvent.createTimer();
            String url = request.getUri().toString();
            Iterable<SecureRoutingRule> rules = factory.getExecutables(RegistryFactory.getRegistry());
            for (SecureRoutingRule rule : rules) {
                boolean match = false;
                for (Pattern urlPattern : rule.getURLPatterns()) {
                    Matcher matcher = urlPattern.matcher(url);
                    if (matcher.find()) {
                        match = true;
                        break;
                    }
                }
                if (match) {
                    matchDur.record(MATCH_DURATION);
                    DcmTimer handleDur = metricEvent.createTimer();
                    // Once a rule matches, its result is returned even when it is false, and later
                    // rules are never tried.
                    handled = rule.handle(request);
                    String metricStr =
                            HANDLE_DURATION + rule.getClass().getSimpleName();
                    handleDur.record(metricStr);
                    // Deep-link counts are added only for DEEPLINK requests. Requests built by the
                    // legacy overload are URL_INTERCEPTION and never add them.
                    if (request.getRuleType() == RoutingRequest.RuleType.DEEPLINK) {
                        metricEvent.addCount(DEEP_LINKING_ALL);
                        metricEvent.addCount(DEEP_LINKING + rule.getClass().getSimpleName());
                    }
                    return handled;
                }
            }
            matchDur.record(NOMATCH_DURATION);
            return false;
        }
    }

    @Override
    @Deprecated
    public boolean handle(NavigationRequest request) {
        // Copies the uri, navigation type, originating web view and navigation start time into a
        // RoutingRequest, then uses the same dispatch as routed requests.
        NavigationType type = request.getNavigationType();
        RoutingRequest.Builder builder = RoutingRequest
                .builder(request.getContext(), RoutingRequest.RuleType.URL_INTERCEPTION)
                .withUri(request.getUri())
                .withSMASHNavType(type)
                .withOriginWebView(request.getWebView())
                .withNavigationStartTime(request.getNavigationStartTime());

        return handle(builder.build());
    }

    /**
     * Package-private, and createMetricEvent goes through it instead of calling ShopKitProvider
     * directly.
     */
    DcmMetricsProvider getMetricsProvider() {
        return ShopKitProvider.getService(DcmMetricsProvider.class);
    }

    private DcmEvent createMetricEvent() {
        return getMetricsProvider().createSampledEvent(METRIC_GROUP, METRIC_SAMPLE_RATE);
    }

    @Override
    public NavigationRequestUrlMatcher getMatcher() {
        return MATCHER;
    }
}
