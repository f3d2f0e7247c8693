/*
 * Client-side strategy that adds ref marker, blocked pattern, allowed pattern and dplnk handlers
 * to the base chain, and starts a latency metric before running it.
 */
package com.amazon.mShop.deeplink.strategy;

import android.net.Uri;

import com.amazon.mShop.config.DeeplinkConfig;
import com.amazon.mShop.deeplink.DeepLinkResult;
import com.amazon.mShop.deeplink.handler.AllowedPatternsHandler;
import com.amazon.mShop.deeplink.handler.BlockedPatternsHandler;
import com.amazon.mShop.deeplink.handler.DeepLinkHandler;
import com.amazon.mShop.deeplink.handler.DplnkYHandler;
import com.amazon.mShop.deeplink.handler.common.RefMarkerHandler;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.ArrayList;
import java.util.List;

public class ClientSideStrategy extends AbstractDeepLinkStrategy {

    /**
     * Passed to AllowedPatternsHandler; the factory fills it from its onNoMatchShowDeepLink
     * argument.
     */
    private final boolean mOnNoMatchShowDeepLink;

    /**
     * Holds the same telemetry object that is passed to the superclass.
     */
    private final DeepLinkTelemetry mTelemetry;

    public ClientSideStrategy(DeeplinkConfig config, DeepLinkTelemetry telemetry,
                              ListeningExecutorService executorService, boolean showDeepLinkWeblabTeament) {
        super(config, telemetry, executorService);
        this.mOnNoMatchShowDeepLink = showDeepLinkWeblabTeament;
        this.mTelemetry = telemetry;
    }

    @Override
    List<DeepLinkHandler> getAdditionalHandlers() {
        // These run after the common handlers and before the post handlers. The blocked check
        // comes before the allowed check, so a link the blocked check refuses never reaches the
        // allowed check.
        List<DeepLinkHandler> handlers = new ArrayList<DeepLinkHandler>();
        handlers.add(new RefMarkerHandler());
        handlers.add(new BlockedPatternsHandler(mClientConfig));
        handlers.add(new AllowedPatternsHandler(mClientConfig, mOnNoMatchShowDeepLink));
        handlers.add(new DplnkYHandler());
        return handlers;
    }

    //Method is added to give us metrics around when we start call client Call for deep links
    @Override
    public ListenableFuture<DeepLinkResult> handle(Uri originalUri, Uri processedUri, Uri referrer) {
        // The metric is started before delegating, so its start precedes all handler work.
        mTelemetry.startDurationMetric(DeepLinkTelemetry.DurationMetric.RescueModeClientCallLatency);
        return super.handle(originalUri, processedUri, referrer);
    }
}
