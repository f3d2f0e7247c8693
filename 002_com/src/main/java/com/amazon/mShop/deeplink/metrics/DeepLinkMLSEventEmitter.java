/*
 * Turns a finished DeepLinkTelemetry into one DeepLink event and logs it. The constructor fixes
 * the deep link id. emit reads the telemetry's outcome and folds it into an action string and a
 * reason name, plus a reason id and resulting URL for completed links. It then copies four latency
 * durations, wraps the record in a DeepLinkMLSEvent and logs it under the shared producer id. As a
 * DeepLinkTelemetryEmitter it can be one of the children that DeepLinkTelemetry.emit calls.
 */
package com.amazon.mShop.deeplink.metrics;

import android.net.Uri;

import com.amazon.mShop.deeplink.DeepLinkResult;
import com.amazon.mShop.metrics.api.MShopEventLogger;
import com.amazon.mShop.metrics.events.core.DeepLink;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

/**
 * Emitter for deep link MLS event. Builds a DeepLinkMLSEvent from the telemetry data and logs it.
 */
public class DeepLinkMLSEventEmitter implements DeepLinkTelemetryEmitter {
    private String deeplinkId;

    public DeepLinkMLSEventEmitter(String deeplinkId) {
        this.deeplinkId = deeplinkId;
    }

    @Override
    public void emit(DeepLinkTelemetry telemetry) {
        // The request URL must be set before emit; a missing one throws NullPointerException here,
        // before any event is built or logged.
        Uri requestUri = Preconditions.checkNotNull(telemetry.getRequestUrl());

        DeepLink deepLink = new DeepLink();
        deepLink.setSchemaId("MShop.DeepLink.4");
        deepLink.setDeeplinkId(this.deeplinkId);
        deepLink.setClientPreloaded(telemetry.isClientPreloaded());
        // These empty strings remain the logged values for whatever the outcome does not fill, for
        // example reasonId on cancellations and failures.
        String action = "";
        String reason = "";
        String reasonId = "";
        Uri resultUri = null;

        // fold telemetry stage into outcomes
        switch (telemetry.getOutcome()) {
            // Switching on an outcome that was never set throws NullPointerException, so one of
            // the telemetry's three outcome setters must run before emit.
            case COMPLETE:
                DeepLinkResult result = telemetry.getDeepLinkResult();
                // A result outcome matching neither case, if any exists, leaves action, reason and
                // reasonId empty but still records the resulting URL below.
                switch (result.getOutcome()) {
                    case SHOW_DEEPLINK:
                        action = "DEEPLINK";
                        reason = result.getShowDeepLinkReason().name();
                        reasonId = result.getOutcomeReasonId();
                        break;
                    case NO_DEEPLINK:
                        action = "BOUNCEBACK";
                        reason = result.getBounceBackReason().name();
                        reasonId = result.getOutcomeReasonId();
                        break;
                }
                // Only a completed link supplies a resulting URL; for cancelled or failed runs
                // resultUri stays null.
                resultUri = result.getDeeplink().getUri();
                break;
            case CANCELLED:
                action = "CANCELATION";
                reason = telemetry.getCancellationReason().name();
                break;
            case FAILED:
                action = "FAILURE";
                reason = telemetry.getFailureReason().name();
                break;
        }

        deepLink.setDeeplinkOutcome(action);
        deepLink.setDeeplinkOutcomeReason(reason);
        deepLink.setDeeplinkOutcomeReasonId(reasonId);
        deepLink.setRequestedUrl(requestUri.toString());
        // Optional turns a null resultUri into a null resulting URL instead of calling toString on
        // null.
        deepLink.setResultingUrl(Optional.fromNullable(resultUri).transform(Uri::toString).orNull());

        // Each latency comes from getDurationMetricElapsed, so a span never stopped reports time
        // up to now and a span never started is measured from zero.
        deepLink.setTelemetryStartupLatency(telemetry.getDurationMetricElapsed(DeepLinkTelemetry.DurationMetric.StartupLatency));
        deepLink.setTelemetryServiceCallLatency(telemetry.getDurationMetricElapsed(DeepLinkTelemetry.DurationMetric.ServiceCallLatency));
        deepLink.setTelemetryUrlLaunchLatency(telemetry.getDurationMetricElapsed(DeepLinkTelemetry.DurationMetric.UrlLaunchLatency));
        deepLink.setTelemetryTotalLatency(telemetry.getDurationMetricElapsed(DeepLinkTelemetry.DurationMetric.TotalLatency));

        DeepLinkMLSEvent event = new DeepLinkMLSEvent(deepLink);
        ShopKitProvider.getService(MShopEventLogger.class).log(event, Consts.PRODUCER_ID);
    }
}
