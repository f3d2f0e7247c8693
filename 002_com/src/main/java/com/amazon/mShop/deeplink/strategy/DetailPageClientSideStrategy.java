package com.amazon.mShop.deeplink.strategy;

import com.amazon.mShop.config.DeeplinkConfig;
import com.amazon.mShop.config.DeeplinkDetailPageConfigProvider;
import com.amazon.mShop.deeplink.DetailPageDeepLink;
import com.amazon.mShop.deeplink.handler.DeepLinkHandler;
import com.amazon.mShop.deeplink.handler.common.RefMarkerHandler;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.ArrayList;
import java.util.List;

/**
 * The client side of a detail page deep link: after the common checks, the detail page config
 * decides whether the link's ASIN is shown, and rewrites it with the pattern that matched it.
 */
public class DetailPageClientSideStrategy extends AbstractDeepLinkStrategy {

    private final DetailPageDeepLink mDetailPageDeepLink;

    public DetailPageClientSideStrategy(final DetailPageDeepLink detailPageDeepLink,
                                        final DeeplinkConfig config,
                                        final DeepLinkTelemetry telemetry,
                                        final ListeningExecutorService executorService) {
        super(config, telemetry, executorService);
        mDetailPageDeepLink = detailPageDeepLink;
    }

    @Override
    List<DeepLinkHandler> getAdditionalHandlers() {
        final List<DeepLinkHandler> handlers = new ArrayList<>();
        handlers.add(new RefMarkerHandler());
        handlers.add((result, telemetry) -> DeeplinkDetailPageConfigProvider.getInstance()
                .getDeepLinkResult(result, telemetry, mDetailPageDeepLink));
        return handlers;
    }
}
