/*
 * Handles an incoming deep link in one of two ways: it bounces the link back to the browser when
 * the bounce-back utils report a marketplace mismatch, or it routes the link inside the app. On
 * the in-app path, the URI gains a preload associate tag parameter and is wrapped in a DEEPLINK
 * routing request, using the referrer (or this class) as origin, and that request is passed to the
 * Router. After routing, the main activity is started only when no store modes config exists.
 * Metrics are then logged and the calling activity is finished. Every collaborator comes from
 * Dependencies, which DeepLinkScope implements.
 */
package com.amazon.mShop.httpUrlDeepLink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.amazon.core.services.metrics.dcm.DcmEvent;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.associatetag.AssociateTagUtils;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mShop.router.Router;
import com.amazon.mShop.storemodes.service.StoreModesService;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.state.NavigationOrigin;

public class SecureDeepLinkHandler {

    /**
     * handleDeepLink calls these getters each time it needs a service and keeps no references of
     * its own, so an implementation may hand out a new instance on each call.
     */
    public interface Dependencies {
        BrowserLaunchHandler browserLaunchHandler();
        InstantBounceBackUtils instantBounceBackUtils();
        Router router();
        StoreModesService storeModesService();
        WeblabService weblabService();
        DcmMetricsProvider dcmMetricsProvider();
        MinervaWrapperService minervaWrapperService();
    }

    static final String MAIN_ACTIVITY_CLASS_NAME = "com.amazon.mShop.navigation.MainActivity";

    private final Dependencies dependencies;

    SecureDeepLinkHandler(final Dependencies dependencies) {
        this.dependencies = dependencies;
    }

    /**
     * On the bounce-back path the method returns before routing, metric logging and
     * activity.finish(). On the in-app path, finish() is always the last step.
     */
    void handleDeepLink(final Uri deepLinkUri, final Uri referrer, final Activity activity) {
        // if the deep link can't be served in MShop, then we should bounce back to the browser
        if (dependencies.instantBounceBackUtils().marketplaceMismatchReason(deepLinkUri).isPresent()) {
            // The browser gets the URI exactly as received, without the associate tag parameter
            // added further down.
            dependencies.browserLaunchHandler().apply(deepLinkUri);
            return;
        }
        // From here on only the tagged URI is used, so the router sees the added parameter, not
        // the original URI.
        final Uri deepLinkUriWithAttribution = appendPreloadAssociateTagParameterToUri(deepLinkUri);

        // referrer can be null, in which case we use the classname as the referrer
        final NavigationOrigin navigationOrigin;
        if (referrer != null) {
            navigationOrigin = new NavigationOrigin(referrer);
        } else {
            navigationOrigin = new NavigationOrigin(this.getClass());
        }

        // The start time comes from currentTimeMillis(), which is package-visible and overridable,
        // so the timestamp can be replaced without touching System.
        final RoutingRequest.Builder routingRequestBuilder =
                RoutingRequest.builder(activity, RoutingRequest.RuleType.DEEPLINK)
                        .withUri(deepLinkUriWithAttribution)                                // uri from original deeplink
                        .withSMASHNavType(NavigationType.INITIAL_LOAD)
                        .withNavigationStartTime(currentTimeMillis())                       // when the routing request is initiated
                        .withNavigationOrigin(navigationOrigin);                            // referrer uri

        // Route it to the Router.
        dependencies.router().route(routingRequestBuilder.build());

        // Routing has already happened at this point whatever the outcome here. The main activity
        // is launched in addition only when the store modes service reports no config.
        if (!dependencies.storeModesService().isStoreModesConfigPresent()) {
            // If there's no data to change store mode, start the main activity
            final Intent intent = new Intent();
            // The target is addressed by a class-name string, not a class reference, so moving or
            // renaming that activity means updating MAIN_ACTIVITY_CLASS_NAME.
            intent.setClassName(activity.getApplicationContext(), MAIN_ACTIVITY_CLASS_NAME);
            activity.startActivity(intent);
        }

        logMetric();
        activity.finish();
    }

    /**
     * Always records one ingress count on a DCM event named SecureDeepLink. A Minerva metric event
     * is recorded as well only when the weblab treatment equals T1.
     */
    private void logMetric() {
        final DcmEvent event = dependencies.dcmMetricsProvider().createEvent("SecureDeepLink");
        event.addCount("ingress");
        event.record();

        // Any treatment other than T1, including the C passed here, skips the Minerva event.
        final String minervaWeblab = dependencies.weblabService().getTreatmentAndCacheForAppStartWithoutTrigger("MSHOP_ANDROID_DL_MINERVA_625585", "C");
        if ("T1".equals((minervaWeblab))) {
            final MinervaWrapperMetricEvent minervaMetricEvent = dependencies.minervaWrapperService().createMetricEvent("a61pezsv", "kvb4/2/02330400");
            minervaMetricEvent.addPredefined(MinervaWrapperPredefinedKeys.MARKETPLACE_ID);
            minervaMetricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
            minervaMetricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_FLAVOR);
            minervaMetricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_BUILD_TYPE);
            minervaMetricEvent.addPredefined(MinervaWrapperPredefinedKeys.OS_VERSION);
            minervaMetricEvent.addLong("count", 1L);

            dependencies.minervaWrapperService().recordMetricEvent(minervaMetricEvent);
        }
    }

    /**
     * @return timestamp of current time in epoch ms
     */
    long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    private static final String COUNT = "count";

    /**
     * Delegates unchanged to AssociateTagUtils. Keeping it a package-visible instance method lets
     * it be overridden.
     */
    Uri appendPreloadAssociateTagParameterToUri(final Uri deepLinkUri) {
        return AssociateTagUtils.appendPreloadAssociateTagParameterToUri(deepLinkUri);
    }
}
