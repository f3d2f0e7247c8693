package com.amazon.mShop.deeplink.strategy;

import com.amazon.mShop.config.DeeplinkConfig;
import com.amazon.mShop.deeplink.handler.DeepLinkHandler;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.List;

/**
 * Strategy used for secure app links; it adds no handlers of its own.
 */
public class SecureLinkStrategy extends AbstractDeepLinkStrategy {
    /**
     * Constructor.
     *
     * @param deepLinkConfig  The deep link configuration.
     * @param telemetry       Deep link telemetry.
     * @param executorService executor service to handle parallel processing
     */
    public SecureLinkStrategy(DeeplinkConfig deepLinkConfig,
            DeepLinkTelemetry telemetry, ListeningExecutorService executorService) {
        super(deepLinkConfig, telemetry, executorService);
    }

    @Override
    List<DeepLinkHandler> getAdditionalHandlers() {
        // Returns null rather than an empty list, so any caller of getAdditionalHandlers must
        // allow for null. This strategy adds no handlers of its own.
        return null;
    }
}
