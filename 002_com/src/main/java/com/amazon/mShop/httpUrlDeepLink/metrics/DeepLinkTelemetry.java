/*
 * Gathers the timings and result of a single deep-link attempt through a series of setter calls,
 * then on record() logs one Avro DeepLink event and pushes DCM counters and timers.
 * setDeepLinkInitiated must run first, because it stores the shared stopwatch and the metrics
 * logger that the completion setters and recordOperationalMetrics read. The broadcast,
 * service-call and URL-launch setters fill in optional step latencies. A setDeepLinkCompleted
 * overload then fixes the outcome, and record() refuses to run without one. Each nested static
 * class is a small fluent holder whose with-methods return this, so callers can build the argument
 * for the matching setter in one chain.
 */
package com.amazon.mShop.httpUrlDeepLink.metrics;

import static com.google.common.base.Preconditions.checkNotNull;

import android.net.Uri;

import com.amazon.mShop.deeplinkMetricUtils.Stopwatch;
import com.amazon.mShop.httpUrlDeepLink.HttpUrlDeepLinkingActivity;
import com.amazon.mShop.httpUrlDeepLink.shopkit.DeepLinkingMetrics;
import com.amazon.mShop.metrics.api.MShopEventLogger;
import com.amazon.mShop.metrics.events.MShopMLSAvroEventBase;
import com.amazon.mShop.metrics.events.NexusProducerID;
import com.amazon.mShop.metrics.events.core.DeepLink;
import com.amazon.mShop.metrics.events.exception.InvalidAvroRecordException;
import com.amazon.mShop.util.Maps;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.base.Optional;

/**
 * Mutable, single-attempt accumulator: fields stay null until their step reports, and the outcome
 * chosen decides which of them record() requires.
 */
public class DeepLinkTelemetry extends MShopMLSAvroEventBase {

    // DCM Timer Constants
    static final String ACTIVITY_INSTANT_BOUNCE_BACK_LATENCY = "DeepLinkActivityInstantBounceBackTime";
    /**
     * Timer names passed to metrics.addTimer; the three instant-bounce-back keys further down are
     * counter names that carry a dimension map instead.
     */
    static final String ACTIVITY_FAILOVER_BOUNCEBACK_LATENCY = "DeepLinkActivityFailoverBounceBackTime";
    static final String ACTIVITY_LAUNCH_LATENCY = "DeepLinkActivityLaunchTime";
    static final String ACTIVITY_SUCCESSFUL_LATENCY = "DeepLinkActivitySuccessfulTime";
    static final String ACTIVITY_CANCELED_LATENCY = "DeepLinkActivityCanceledTime";
    static final String APP_URL_LAUNCH_LATENCY = "DeepLinkActivityDeepLinkLaunchTime";
    static final String WEB_URL_LAUNCH_LATENCY = "DeepLinkActivityBounceBackLaunchTime";
    static final String SERVER_SIDE_CALL_LATENCY = "DLSCallTimeTaken";
    static final String BROADCAST_START_NOTIFICATION_LATENCY = "DeepLinkActivityExecutedNotificationTime";
    static final String BROADCAST_NO_DEEPLINK_NOTIFICATION_LATENCY = "NoDeepLinkNotificationTime";
    static final String BROADCAST_SHOW_DEEPLINK_NOTIFICATION_LATENCY = "ShowDeepLinkNotificationTime";
    static final String INSTANT_BOUNCE_BACK_REGION_SWITCH = "DeepLinkActivityInstantBounceBackRegionSwitch";
    static final String INSTANT_BOUNCE_BACK_PATH_BLACKLIST = "DeepLinkActivityInstantBounceBackPathBlacklist";
    static final String INSTANT_BOUNCE_BACK_URL_OVERRIDE = "DeepLinkActivityInstantBounceBackUrlOverride";

    // DCM Counter Constants
    enum Metrics {
        /**
         * Counter names are sent through toString(), so renaming a constant changes the name
         * reported to DCM.
         */
        DeepLinkingResponseFailure,
        ShowDeepLinkEvent,
        ShowDeepLinkForPreloadEvent,
        NoDeepLinkEvent,
        CanceledDeepLinkEvent,
        NullDLSResponseEvent,
        DefaultBrowserFallBackEvent,
        ChromeFallBackEvent,
        FallBackNoOptionsEvent,
        NullDeepLinkActionEvent
    }

    /**
     * The chosen constant's name() is written into the Avro record as the outcome string, and it
     * selects the branch in recordOperationalMetrics.
     */
    enum Outcome {
        DEEPLINK,
        BOUNCEBACK,
        CANCELATION
    }

    /**
     * Used both in the superclass constructor and on the DeepLink record itself.
     */
    private static final String SCHEMA_ID = "MShop.DeepLink.2";
    private static final String PRODUCER_ID = NexusProducerID.MOBILE_GROWTH_FOUNDATIONS.toString();

    /**
     * recordDeepLinkAttempt calls toString() on this without a null guard, so record() needs
     * setDeepLinkInitiated to have run.
     */
    private Uri requestedUrl;
    /**
     * Remains null after a cancellation and is then recorded as null through the Optional in
     * recordDeepLinkAttempt.
     */
    private Uri resultingUrl;
    /**
     * Stored so each completion setter can read elapsedMillis() against the same start point as
     * activityLaunchLatency.
     */
    private Stopwatch executionStopwatch;
    private DeepLinkingMetrics metrics;
    private boolean isPreloadApp;
    /**
     * Null until a setDeepLinkCompleted overload runs; record() rejects a null value.
     */
    private Outcome outcome;
    private String outcomeReason;
    private String outcomeReasonId;
    private String urlLaunchType;

    /**
     * Boxed Longs so that a step that never reported stays null; the Avro setters receive those
     * nulls as they are.
     */
    private Long serviceCallLatency;
    private Long urlLaunchLatency;
    private Long activityLaunchLatency;
    private Long activityFinishLatency;
    private Long broadcastStartNotificationLatency;
    private Long broadcastNoDeepLinkNotificationLatency;
    private Long broadcastShowDeepLinkNotificationLatency;

    /**
     * Registers the producer and schema ids with the base class, which may reject them with
     * InvalidAvroRecordException.
     */
    public DeepLinkTelemetry() throws InvalidAvroRecordException {
        super(PRODUCER_ID, SCHEMA_ID);
    }

    /**
     * activityLaunchLatency is the stopwatch reading at this call, so if the stopwatch has run for
     * 120 ms when the activity reports initiation, the startup latency is 120. Every completion
     * overload dereferences executionStopwatch, so this must be called before any of them.
     */
    public void setDeepLinkInitiated(DeepLinkInitiated deepLinkInitiate) {
        checkNotNull(deepLinkInitiate.webUrl, "Web URL is required");
        checkNotNull(deepLinkInitiate.executionStopwatch, "Execution stopwatch instance is required");
        checkNotNull(deepLinkInitiate.metrics, "DCM metrics logger instance is required");
        requestedUrl = deepLinkInitiate.webUrl;
        isPreloadApp = deepLinkInitiate.isPreloadApp;
        activityLaunchLatency = deepLinkInitiate.executionStopwatch.elapsedMillis();
        executionStopwatch = deepLinkInitiate.executionStopwatch;
        metrics = deepLinkInitiate.metrics;
    }

    /**
     * A missing latency makes checkNotNull throw a NullPointerException carrying the given
     * message, and the field is left unchanged.
     */
    public void setDeepLinkStartBroadcasted(DeepLinkStartBroadcasted startBroadcasted) {
        checkNotNull(startBroadcasted.notificationLatency, "Latency value is required");
        broadcastStartNotificationLatency = startBroadcasted.notificationLatency;
    }

    public void setDeepLinkShowDeepLinkBroadcasted(DeepLinkShowDeepLinkBroadcasted showDeepLinkBroadcasted) {
        checkNotNull(showDeepLinkBroadcasted.notificationLatency, "Latency value is required");
        broadcastShowDeepLinkNotificationLatency = showDeepLinkBroadcasted.notificationLatency;
    }

    public void setDeepLinkNoDeepLinkBroadcasted(DeepLinkNoDeepLinkBroadcasted noDeepLinkBroadcasted) {
        checkNotNull(noDeepLinkBroadcasted.notificationLatency, "Latency value is required");
        broadcastNoDeepLinkNotificationLatency = noDeepLinkBroadcasted.notificationLatency;
    }

    public void setDeepLinkCallCompleted(DeepLinkServiceCallCompleted callCompleted) {
        checkNotNull(callCompleted.callLatency, "Latency value is required");
        serviceCallLatency = callCompleted.callLatency;
    }

    /**
     * Only the latency is checked here; the launch type may be null until record() handles a
     * bounce-back, which then requires it.
     */
    public void setDeepLinkUrlLaunchPerformed(DeepLinkUrlLaunchPerformed urlLaunchPerformed) {
        checkNotNull(urlLaunchPerformed.launchLatency, "Latency value is required");
        urlLaunchLatency = urlLaunchPerformed.launchLatency;
        urlLaunchType = urlLaunchPerformed.launchType;
    }

    /**
     * The reason id is kept only for bounce-backs and becomes the dimension value of the
     * instant-bounce-back counters.
     */
    public void setDeepLinkCompleted(DeepLinkBouncedBack bouncedBack) {
        checkNotNull(bouncedBack.webUrl, "Resulting web URL is required");
        outcome = Outcome.BOUNCEBACK;
        outcomeReason = bouncedBack.outcomeReason;
        outcomeReasonId = bouncedBack.outcomeReasonId;
        resultingUrl = bouncedBack.webUrl;
        // This is the total elapsed time since the stopwatch started, not the gap since launch:
        // started at 0, launched at 120 and finished at 850 records 850.
        activityFinishLatency = executionStopwatch.elapsedMillis();
    }

    /**
     * Does not touch outcomeReasonId, so any value left by an earlier bounce-back call remains and
     * is recorded.
     */
    public void setDeepLinkCompleted(DeepLinkDeepLinked deepLinked) {
        checkNotNull(deepLinked.appUrl, "Resulting app URL is required");
        outcome = Outcome.DEEPLINK;
        outcomeReason = deepLinked.outcomeReason;
        resultingUrl = deepLinked.appUrl;
        activityFinishLatency = executionStopwatch.elapsedMillis();
    }

    /**
     * No URL is required. If another overload ran earlier, resultingUrl and outcomeReasonId keep
     * its values while the outcome becomes CANCELATION.
     */
    public void setDeepLinkCompleted(DeepLinkCanceled canceled) {
        outcome = Outcome.CANCELATION;
        outcomeReason = canceled.outcomeReason;
        activityFinishLatency = executionStopwatch.elapsedMillis();
    }

    /**
     * The Avro event is logged before the DCM checks, so if a later checkNotNull throws, the
     * attempt event has already been sent.
     */
    public void record() {
        checkNotNull(outcome, "Missing outcome data");
        recordDeepLinkAttempt();
        recordOperationalMetrics();
    }

    /**
     * Copies the accumulated state into a DeepLink record, passes it to init, then logs this
     * object through the event-logger service fetched from ShopKitProvider.
     */
    private void recordDeepLinkAttempt() {
        final DeepLink attempt = new DeepLink();
        attempt.setSchemaId(SCHEMA_ID);
        attempt.setClientPreloaded(isPreloadApp);
        attempt.setDeeplinkOutcome(outcome.name());
        attempt.setDeeplinkOutcomeReason(outcomeReason);
        attempt.setDeeplinkOutcomeReasonId(outcomeReasonId);
        attempt.setRequestedUrl(requestedUrl.toString());
        // Turns a null resultingUrl into a null string instead of calling toString() on null.
        attempt.setResultingUrl(Optional.fromNullable(resultingUrl)
                .transform(Uri::toString).orNull());
        // Startup maps to activityLaunchLatency and total to activityFinishLatency, both read from
        // the same stopwatch.
        attempt.setTelemetryStartupLatency(activityLaunchLatency);
        attempt.setTelemetryServiceCallLatency(serviceCallLatency);
        attempt.setTelemetryUrlLaunchLatency(urlLaunchLatency);
        attempt.setTelemetryTotalLatency(activityFinishLatency);
        init(attempt);
        ShopKitProvider.getService(MShopEventLogger.class)
                .log(this, PRODUCER_ID);
    }

    /**
     * Picks counters and timers by outcome; the activity launch timer at the end is added for
     * every outcome.
     */
    private void recordOperationalMetrics() {
        if (outcome.equals(Outcome.DEEPLINK)) {
            // A deep link must report its app-URL launch. The service-call and broadcast latencies
            // are not checked and are passed to addTimer even when null.
            checkNotNull(urlLaunchLatency, "Missing app url launch data");
            metrics.incrementCounter(Metrics.ShowDeepLinkEvent.toString());
            if(isPreloadApp) {
                metrics.incrementCounter(Metrics.ShowDeepLinkForPreloadEvent.toString());
            }
            metrics.addTimer(ACTIVITY_SUCCESSFUL_LATENCY, activityFinishLatency);
            metrics.addTimer(SERVER_SIDE_CALL_LATENCY,serviceCallLatency);
            metrics.addTimer(APP_URL_LAUNCH_LATENCY, urlLaunchLatency);
            metrics.addTimer(BROADCAST_START_NOTIFICATION_LATENCY, broadcastStartNotificationLatency);
            metrics.addTimer(BROADCAST_SHOW_DEEPLINK_NOTIFICATION_LATENCY, broadcastShowDeepLinkNotificationLatency);
        }
        else if (outcome.equals(Outcome.BOUNCEBACK)) {
            checkNotNull(outcomeReason, "Missing outcome reason");
            checkNotNull(urlLaunchLatency, "Missing web url launch data (latency)");
            checkNotNull(urlLaunchType, "Missing web url launch data (type)");
            // The reason string is compared with BounceBackReason names. The three client-side
            // reasons increment a counter whose one dimension is the reason id and record the
            // instant-bounce-back timer. A reason matching none of the names records no reason
            // counter but still reaches the launch-type checks below.
            if(outcomeReason.equals(HttpUrlDeepLinkingActivity.BounceBackReason.CLIENT_MARKETPLACE_MISMATCH.name())) {
                metrics.incrementCounter(INSTANT_BOUNCE_BACK_REGION_SWITCH, Maps.of(
                        "deeplinkMarketplaceID", outcomeReasonId));
                metrics.addTimer(ACTIVITY_INSTANT_BOUNCE_BACK_LATENCY, activityFinishLatency);
            }
            else if(outcomeReason.equals(HttpUrlDeepLinkingActivity.BounceBackReason.CLIENT_BLACKLISTED_PATH.name())) {
                metrics.incrementCounter(INSTANT_BOUNCE_BACK_PATH_BLACKLIST, Maps.of(
                        "deeplinkPathID", outcomeReasonId));
                metrics.addTimer(ACTIVITY_INSTANT_BOUNCE_BACK_LATENCY, activityFinishLatency);
            }
            else if(outcomeReason.equals(HttpUrlDeepLinkingActivity.BounceBackReason.CLIENT_URL_OVERRIDE.name())) {
                metrics.incrementCounter(INSTANT_BOUNCE_BACK_URL_OVERRIDE, Maps.of(
                        "deeplinkUrlOverrideID", outcomeReasonId));
                metrics.addTimer(ACTIVITY_INSTANT_BOUNCE_BACK_LATENCY, activityFinishLatency);
            }
            else if(outcomeReason.equals(HttpUrlDeepLinkingActivity.BounceBackReason.SERVER_RESPONSE_NULL.name())) {
                metrics.incrementCounter(Metrics.NullDLSResponseEvent.toString());
                metrics.addTimer(ACTIVITY_SUCCESSFUL_LATENCY,activityFinishLatency);
                metrics.addTimer(SERVER_SIDE_CALL_LATENCY,serviceCallLatency);
                metrics.addTimer(BROADCAST_START_NOTIFICATION_LATENCY, broadcastStartNotificationLatency);
                metrics.addTimer(BROADCAST_NO_DEEPLINK_NOTIFICATION_LATENCY, broadcastNoDeepLinkNotificationLatency);
            }
            else if(outcomeReason.equals(HttpUrlDeepLinkingActivity.BounceBackReason.SERVER_RESPONSE_ACTION_NULL.name())) {
                metrics.incrementCounter(Metrics.NullDeepLinkActionEvent.toString());
                metrics.addTimer(ACTIVITY_SUCCESSFUL_LATENCY,activityFinishLatency);
                metrics.addTimer(SERVER_SIDE_CALL_LATENCY,serviceCallLatency);
                metrics.addTimer(BROADCAST_START_NOTIFICATION_LATENCY, broadcastStartNotificationLatency);
                metrics.addTimer(BROADCAST_NO_DEEPLINK_NOTIFICATION_LATENCY, broadcastNoDeepLinkNotificationLatency);
            }
            else if(outcomeReason.equals(HttpUrlDeepLinkingActivity.BounceBackReason.SERVER_RESPONSE_NO_DEEPLINK.name())) {
                metrics.incrementCounter(Metrics.NoDeepLinkEvent.toString());
                metrics.addTimer(ACTIVITY_SUCCESSFUL_LATENCY,activityFinishLatency);
                metrics.addTimer(SERVER_SIDE_CALL_LATENCY,serviceCallLatency);
                metrics.addTimer(BROADCAST_START_NOTIFICATION_LATENCY, broadcastStartNotificationLatency);
                metrics.addTimer(BROADCAST_NO_DEEPLINK_NOTIFICATION_LATENCY, broadcastNoDeepLinkNotificationLatency);
            }
            else if(outcomeReason.equals(HttpUrlDeepLinkingActivity.BounceBackReason.SERVER_RESPONSE_INVALID.name())){
                metrics.incrementCounter(Metrics.DeepLinkingResponseFailure.toString());
                metrics.addTimer(ACTIVITY_FAILOVER_BOUNCEBACK_LATENCY,activityFinishLatency);
                metrics.addTimer(SERVER_SIDE_CALL_LATENCY,serviceCallLatency);
                metrics.addTimer(BROADCAST_START_NOTIFICATION_LATENCY, broadcastStartNotificationLatency);
                metrics.addTimer(BROADCAST_NO_DEEPLINK_NOTIFICATION_LATENCY, broadcastNoDeepLinkNotificationLatency);
            }

            // The launch type is checked independently of the reason, so a bounce-back can
            // increment one reason counter and one launch counter. NONE increments its counter
            // without a launch timer, and an unmatched type records neither.
            if(urlLaunchType.equals(HttpUrlDeepLinkingActivity.BounceBackType.DEFAULT_BROWSER.name())) {
                metrics.incrementCounter(Metrics.DefaultBrowserFallBackEvent.toString());
                metrics.addTimer(WEB_URL_LAUNCH_LATENCY,urlLaunchLatency);
            }
            else if(urlLaunchType.equals(HttpUrlDeepLinkingActivity.BounceBackType.CHROME.name())) {
                metrics.incrementCounter(Metrics.ChromeFallBackEvent.toString());
                metrics.addTimer(WEB_URL_LAUNCH_LATENCY,urlLaunchLatency);
            }
            else if(urlLaunchType.equals(HttpUrlDeepLinkingActivity.BounceBackType.NONE.name())) {
                metrics.incrementCounter(Metrics.FallBackNoOptionsEvent.toString());
            }
        }
        else if (outcome.equals(Outcome.CANCELATION)) {
            metrics.incrementCounter(Metrics.CanceledDeepLinkEvent.toString());
            metrics.addTimer(ACTIVITY_CANCELED_LATENCY, activityFinishLatency);
            if (broadcastStartNotificationLatency != null) {
                metrics.addTimer(BROADCAST_START_NOTIFICATION_LATENCY, broadcastStartNotificationLatency);
            }
        }
        // Sits outside the branches, so the startup latency from setDeepLinkInitiated is timed for
        // every outcome.
        metrics.addTimer(ACTIVITY_LAUNCH_LATENCY,activityLaunchLatency);
    }

    /**
     * Fields left unset stay null, and isPreloadApp stays false. setDeepLinkInitiated rejects a
     * missing URL, stopwatch or metrics logger.
     */
    public static class DeepLinkInitiated {
        private Uri webUrl;
        private boolean isPreloadApp;
        private Stopwatch executionStopwatch;
        private DeepLinkingMetrics metrics;

        public DeepLinkInitiated withWebUrl(final Uri webUrl) {
            this.webUrl = webUrl;
            return this;
        }

        public DeepLinkInitiated withIsPreload(final boolean isPreloadApp) {
            this.isPreloadApp = isPreloadApp;
            return this;
        }

        public DeepLinkInitiated withExecutionStopwatch(final Stopwatch executionStopwatch) {
            this.executionStopwatch = executionStopwatch;
            return this;
        }

        public DeepLinkInitiated withMetrics(final DeepLinkingMetrics metrics) {
            this.metrics = metrics;
            return this;
        }
    }

    /**
     * Carries one latency, which setDeepLinkStartBroadcasted rejects when null.
     */
    public static class DeepLinkStartBroadcasted {
        private Long notificationLatency;

        public DeepLinkStartBroadcasted withNotificationLatency(final Long latency) {
            this.notificationLatency = latency;
            return this;
        }
    }

    /**
     * Carries one latency, which setDeepLinkShowDeepLinkBroadcasted rejects when null. It is timed
     * only for the DEEPLINK outcome.
     */
    public static class DeepLinkShowDeepLinkBroadcasted {
        private Long notificationLatency;

        public DeepLinkShowDeepLinkBroadcasted withNotificationLatency(final Long latency) {
            this.notificationLatency = latency;
            return this;
        }
    }

    /**
     * Carries one latency, which setDeepLinkNoDeepLinkBroadcasted rejects when null. It is timed
     * only for bounce-backs with a server reason.
     */
    public static class DeepLinkNoDeepLinkBroadcasted {
        private Long notificationLatency;

        public DeepLinkNoDeepLinkBroadcasted withNotificationLatency(final Long latency) {
            this.notificationLatency = latency;
            return this;
        }
    }

    /**
     * Carries the service-call latency, which is written to both the Avro record and the
     * server-side call timer.
     */
    public static class DeepLinkServiceCallCompleted {
        private Long callLatency;

        public DeepLinkServiceCallCompleted withCallLatency(final Long latency) {
            this.callLatency = latency;
            return this;
        }
    }

    /**
     * The launch type should equal a BounceBackType name to reach a launch counter in
     * recordOperationalMetrics.
     */
    public static class DeepLinkUrlLaunchPerformed {
        private Long launchLatency;
        private String launchType;

        public DeepLinkUrlLaunchPerformed withLaunchLatency(final Long latency) {
            this.launchLatency = latency;
            return this;
        }

        public DeepLinkUrlLaunchPerformed withLaunchType(final String launchType) {
            this.launchType = launchType;
            return this;
        }
    }

    /**
     * The reason should equal a BounceBackReason name to reach a reason counter. The URL is
     * required by the matching setter, while the reason is checked only in record().
     */
    public static class DeepLinkBouncedBack {
        private Uri webUrl;
        private String outcomeReason;
        private String outcomeReasonId;

        public DeepLinkBouncedBack withReason(final String reason) {
            this.outcomeReason = reason;
            return this;
        }

        public DeepLinkBouncedBack withReasonId(final String reasonId) {
            this.outcomeReasonId = reasonId;
            return this;
        }

        public DeepLinkBouncedBack withUrl(final Uri url) {
            this.webUrl = url;
            return this;
        }
    }

    /**
     * The app URL is required by the matching setter and becomes resultingUrl; the reason is
     * stored without checks.
     */
    public static class DeepLinkDeepLinked {
        private Uri appUrl;
        private String outcomeReason;

        public DeepLinkDeepLinked withAppUrl(final Uri appUrl) {
            this.appUrl = appUrl;
            return this;
        }

        public DeepLinkDeepLinked withReason(final String reason) {
            this.outcomeReason = reason;
            return this;
        }
    }

    /**
     * Nothing checks the reason, so it may reach the Avro record as null.
     */
    public static class DeepLinkCanceled {
        private String outcomeReason;

        public DeepLinkCanceled withReason(final String reason) {
            this.outcomeReason = reason;
            return this;
        }
    }
}
