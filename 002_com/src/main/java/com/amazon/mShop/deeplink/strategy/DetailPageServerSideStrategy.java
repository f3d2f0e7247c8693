/*
 * Reports detail page outcomes with their own reasons while reusing the parent's service call
 * unchanged. Each override returns the detail page variant of one bounce-back or show reason, and
 * the parent's handle and toResult pick among these hooks, so ref tags, URI handling and timing
 * stay as in the parent.
 */
package com.amazon.mShop.deeplink.strategy;

import com.amazon.mShop.config.DeeplinkConfig;
import com.amazon.mShop.deeplink.DeepLinkBounceBackReason;
import com.amazon.mShop.deeplink.DeepLinkShowDeepLinkReason;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry;
import com.amazon.mShop.httpUrlDeepLink.DeepLinkingRefTagUtils;
import com.google.common.util.concurrent.ListeningExecutorService;

/**
 * The server side of a detail page deep link: the same service call, reported with the detail
 * page reasons.
 */
public class DetailPageServerSideStrategy extends ServerSideStrategy {

    /**
     * Passes every dependency straight to the parent; this class adds no state of its own.
     */
    public DetailPageServerSideStrategy(final DeeplinkConfig config,
                                        final DeepLinkTelemetry telemetry,
                                        final ListeningExecutorService executorService,
                                        final DeepLinkRequestFactory requestFactory,
                                        final DeepLinkingRefTagUtils refTagUtils,
                                        final boolean isStartupLoggerEnabled) {
        super(config, telemetry, executorService, requestFactory, refTagUtils, isStartupLoggerEnabled);
    }

    @Override
    protected DeepLinkBounceBackReason nullResponseReason() {
        return DeepLinkBounceBackReason.DETAIL_PAGE_SERVER_RESPONSE_NULL;
    }

    @Override
    protected DeepLinkBounceBackReason nullActionReason() {
        return DeepLinkBounceBackReason.DETAIL_PAGE_SERVER_RESPONSE_ACTION_NULL;
    }

    @Override
    protected DeepLinkBounceBackReason noDeepLinkReason() {
        return DeepLinkBounceBackReason.DETAIL_PAGE_SERVER_RESPONSE_NO_DEEPLINK;
    }

    @Override
    protected DeepLinkBounceBackReason invalidUrlReason() {
        return DeepLinkBounceBackReason.DETAIL_PAGE_SERVER_RESPONSE_INVALID_URL;
    }

    /**
     * The parent reports this reason for two cases: a service call that threw, and an answer whose
     * action is neither of the two known strings.
     */
    @Override
    protected DeepLinkBounceBackReason invalidResponseReason() {
        return DeepLinkBounceBackReason.DETAIL_PAGE_SERVER_RESPONSE_INVALID;
    }

    /**
     * Used only when the service answers SHOW_DEEPLINK with a URL that has a scheme.
     */
    @Override
    protected DeepLinkShowDeepLinkReason showDeepLinkReason() {
        return DeepLinkShowDeepLinkReason.DETAIL_PAGE_SERVER_RESPONSE_SHOW_DEEPLINK;
    }
}
