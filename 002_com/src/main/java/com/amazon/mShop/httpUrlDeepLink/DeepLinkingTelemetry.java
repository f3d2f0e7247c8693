/*
 * Gathers the timings and outcome of one deep-link handling run and, once it ends, reports them as
 * one analytics event plus operational counters and timers. Callers pass small fluent stage
 * objects to the package-private setters. setDeepLinkInitiated goes first, since it stores the
 * stopwatch and metrics logger that completion and reporting use; the broadcast, service-call and
 * URL-launch setters fill in further latencies; a setDeepLinkCompleted overload then fixes the
 * Outcome. record() logs the DeepLink event through MShopEventLogger and then picks counters and
 * timers by outcome, bounce-back reason and launch type.
 */
package com.amazon.mShop.httpUrlDeepLink;

import android.net.Uri;

import com.amazon.mShop.deeplink.metrics.Consts;
import com.amazon.mShop.deeplinkMetricUtils.Metrics;
import com.amazon.mShop.deeplinkMetricUtils.Stopwatch;
import com.amazon.mShop.metrics.api.MShopEventLogger;
import com.amazon.mShop.metrics.events.MShopMLSAvroEventBase;
import com.amazon.mShop.metrics.events.core.DeepLink;
import com.amazon.mShop.metrics.events.exception.InvalidAvroRecordException;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.util.Maps;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

/**
 * This class provides a mechanism for recording metrics during the deep linking process.
 * A metric record builder object is provided internally to support the builder pattern for the
 * disparate steps we work trough while deeplinking.
 */
public class DeepLinkingTelemetry {
    //Metric names
    static final String INSTANT_BOUNCE_BACK_REGION_SWITCH = "DeepLinkActivityInstantBounceBackRegionSwitch";
    static final String INSTANT_BOUNCE_BACK_PATH_BLACKLIST = "DeepLinkActivityInstantBounceBackPathBlacklist";
    static final String INSTANT_BOUNCE_BACK_URL_OVERRIDE = "DeepLinkActivityInstantBounceBackUrlOverride";
    /**
     * The three constants above are counter names; from here on they are timer names passed to
     * addTimer.
     */
    static final String ACTIVITY_INSTANT_BOUNCE_BACK_LATENCY = "DeepLinkActivityInstantBounceBackTime";
    static final String ACTIVITY_CANCELED_LATENCY = "DeepLinkActivityCanceledTime";
    static final String ACTIVITY_FAILED_LATENCY = "DeepLinkActivityFailedTime";
    static final String ACTIVITY_FAILOVER_BOUNCEBACK_LATENCY = "DeepLinkActivityFailoverBounceBackTime";
    static final String ACTIVITY_SUCCESSFUL_LATENCY = "DeepLinkActivitySuccessfulTime";
    static final String ACTIVITY_LAUNCH_LATENCY = "DeepLinkActivityLaunchTime";
    /**
     * Added only by the DEEPLINK branch and the server-reason bounce-back branches.
     */
    static final String SERVER_SIDE_CALL_LATENCY = "DLSCallTimeTaken";
    static final String APP_URL_LAUNCH_LATENCY = "DeepLinkActivityDeepLinkLaunchTime";
    static final String WEB_URL_LAUNCH_LATENCY = "DeepLinkActivityBounceBackLaunchTime";
    static final String BROADCAST_START_NOTIFICATION_LATENCY = "DeepLinkActivityExecutedNotificationTime";
    static final String BROADCAST_SHOW_DEEPLINK_NOTIFICATION_LATENCY = "ShowDeepLinkNotificationTime";
    static final String BROADCAST_NO_DEEPLINK_NOTIFICATION_LATENCY = "NoDeepLinkNotificationTime";

    //Timers
    private Long activityLaunchLatency;
    /**
     * Boxed so that null means the stage never reported. activityLaunchLatency and
     * activityFinishLatency come from the shared stopwatch; the rest are supplied by callers
     * through the stage objects.
     */
    private Long serviceCallLatency;
    private Long activityFinishLatency;
    private Long broadcastStartNotificationLatency;
    private Long broadcastNoDeepLinkNotificationLatency;
    private Long broadcastShowDeepLinkNotificationLatency;
    private Long urlLaunchLatency;

    //Collected Metrics
    private boolean isPreloadApp;
    /**
     * Stays null until a completion overload runs, and record() refuses to report without it; a
     * later completion call replaces an earlier outcome.
     */
    private Outcome outcome;
    private String outcomeReason;
    /**
     * Only the bounce-back overload sets this; it becomes the dimension value on the client-reason
     * counters.
     */
    private String outcomeReasonId;
    private String urlLaunchType;
    private Uri requestedUrl;
    private Uri resultingUrl;
    /**
     * Both are required by setDeepLinkInitiated, and every completion overload and record() depend
     * on them being set.
     */
    private Stopwatch executionStopwatch;
    private Metrics metrics;

    /**
     * Default, no args constructor for the telemetry object
     */
    public DeepLinkingTelemetry(){}

    /**
     * Sets information records at the very beginning of the link click analysis/deeplink handling
     * @param initialDeepLinkEventData - the data collected for the first stage of the deep linking
     *                                 flow
     */
    void setDeepLinkInitiated(DeepLinkInitiated initialDeepLinkEventData){

        // Each precondition throws NullPointerException with its message when the field is null;
        // isPreloadApp is a primitive and stays false when withIsPreload was never called.
        Preconditions.checkNotNull(initialDeepLinkEventData.webUrl,"Web URL is required");
        Preconditions.checkNotNull(initialDeepLinkEventData.executionStopwatch,"Execution stopwatch instance is required");
        Preconditions.checkNotNull(initialDeepLinkEventData.metrics,"DCM metrics logger instance is required");

        requestedUrl = initialDeepLinkEventData.webUrl;
        isPreloadApp = initialDeepLinkEventData.isPreloadApp;
        // Launch latency is the stopwatch reading at this call, for example 120 ms. The stopwatch
        // itself is kept so each completion overload can later read a total from the same start.
        activityLaunchLatency = initialDeepLinkEventData.executionStopwatch.elapsedMillis();
        executionStopwatch = initialDeepLinkEventData.executionStopwatch;
        metrics = initialDeepLinkEventData.metrics;
    }

    /**
     * Sets information records at the start of the deep link broadcast
     * @param notificationEventData - the notification broadcasted
     */
    void setDeepLinkStartBroadcasted(DeepLinkStartBroadcasted notificationEventData){
        // Only the latency is taken; a stage object built without withNotificationLatency fails
        // here rather than at record time.
        Preconditions.checkNotNull(notificationEventData.notificationLatency,"Latency value is required");
        this.broadcastStartNotificationLatency = notificationEventData.notificationLatency;
    }

    /**
     * Sets information records at the end of the broadcast that a deep link was found
     * @param showDeepLinkNotificationData - the notification broadcasted
     */
    void setDeepLinkShowDeepLinkBroadcasted(DeepLinkShowDeepLinkBroadcasted showDeepLinkNotificationData){
        Preconditions.checkNotNull(showDeepLinkNotificationData.notificationLatency,"Latency value is required");
        this.broadcastShowDeepLinkNotificationLatency = showDeepLinkNotificationData.notificationLatency;
    }

    /**
     * Sets information records at the end of the broadcast that no deep link was found
     * @param noDeepLinkNotificationData - the notification broadcasted
     */
    void setDeepLinkNoDeepLinkBroadcasted(DeepLinkNoDeepLinkBroadcasted noDeepLinkNotificationData){
        Preconditions.checkNotNull(noDeepLinkNotificationData.notificationLatency,"Latency value is required");
        this.broadcastNoDeepLinkNotificationLatency = noDeepLinkNotificationData.notificationLatency;
    }

    /**
     * Sets information records to record the time it took to resolve retrieval of the deep link data
     * @param callCompletedData - the data for the call duration
     */
    void setDeepLinkCallCompleted(DeepLinkServiceCallCompleted callCompletedData){
        // Client bounce backs, cancellations and failures never report this value.
        Preconditions.checkNotNull(callCompletedData.callLatency,"Latency value is required");
        this.serviceCallLatency = callCompletedData.callLatency;
    }

    /**
     * Sets information records to record the time it took to launch the link
     * @param urlLaunchPerformedData - the data for the link launch itself
     */
    void setDeepLinkUrlLaunchPerformed(DeepLinkUrlLaunchPerformed urlLaunchPerformedData){
        Preconditions.checkNotNull(urlLaunchPerformedData.launchLatency,"Latency value is required");
        this.urlLaunchLatency = urlLaunchPerformedData.launchLatency;
        // launchType is not checked here, but record() requires it for a BOUNCEBACK outcome and
        // compares it with BounceBackType names.
        this.urlLaunchType = urlLaunchPerformedData.launchType;
    }

    /**
     * Sets information records when a deep link is found to be a failure, plays back the web url
     * @param deepLinkCompletedData - the data for the event
     */
    void setDeepLinkCompleted(DeepLinkBouncedBack deepLinkCompletedData) {
        // The web URL becomes resultingUrl, which the analytics event reports next to
        // requestedUrl.
        Preconditions.checkNotNull(deepLinkCompletedData.webUrl,"Resulting web URL is required");
        this.outcome = Outcome.BOUNCEBACK;
        this.outcomeReason = deepLinkCompletedData.outcomeReason;
        this.outcomeReasonId = deepLinkCompletedData.outcomeReasonId;
        this.resultingUrl = deepLinkCompletedData.webUrl;
        // Reads the stopwatch kept by setDeepLinkInitiated, so calling any completion overload
        // before it throws NullPointerException. If the stopwatch started at 0 and this call comes
        // at 950 ms, activityFinishLatency is 950: a total measured from the stopwatch start, not
        // from initiation.
        this.activityFinishLatency = executionStopwatch.elapsedMillis();
    }

    /**
     * Sets information records when a deep link is determined, plays back the app url
     * @param deepLinkCompletedData - the data for the event
     */
    void setDeepLinkCompleted(DeepLinkDeepLinked deepLinkCompletedData) {
        // outcomeReasonId is not touched here, so it keeps any value set earlier and is null
        // otherwise.
        Preconditions.checkNotNull(deepLinkCompletedData.appUrl,"Resulting app URL is required");
        this.outcome = Outcome.DEEPLINK;
        this.outcomeReason = deepLinkCompletedData.outcomeReason;
        this.resultingUrl = deepLinkCompletedData.appUrl;
        this.activityFinishLatency = executionStopwatch.elapsedMillis();
    }

    /**
     * Sets information records when a deep link operation is determined to be a canceled event
     * @param deepLinkCompletedData - the data for the event
     */
    void setDeepLinkCompleted(DeepLinkCanceled deepLinkCompletedData) {
        // Cancellation and failure set no resulting URL, so the event reports resultingUrl as null
        // unless an earlier completion call set one.
        this.outcome = Outcome.CANCELATION;
        this.outcomeReason = deepLinkCompletedData.outcomeReason;
        this.activityFinishLatency = executionStopwatch.elapsedMillis();
    }

    /**
     * Sets information records when a deep link operation fails, with neither an app URL nor a
     * web URL to play back to the user
     * @param deepLinkCompletedData - the data for the event
     */
    void setDeepLinkCompleted(DeepLinkFailed deepLinkCompletedData) {
        this.outcome = Outcome.FAILURE;
        this.outcomeReason = deepLinkCompletedData.outcomeReason;
        this.activityFinishLatency = executionStopwatch.elapsedMillis();
    }

    /**
     * Records the collected data, should be called after deeplinking is completed
     */
    public void record() {
        // Fails before anything is logged if no completion overload ran. The event is sent before
        // the operational metrics, so a precondition failing in recordOperationalMetrics leaves
        // the event logged but none of that branch's counters or timers recorded.
        Preconditions.checkNotNull(outcome, "Missing outcome data");
        recordDeepLinkAttempt();
        recordOperationalMetrics();
    }

    /**
     * Records an attempt at deep linking in MLS as an MShop.DeepLink.2 event
     */
    private void recordDeepLinkAttempt() {
        DeepLink event = new DeepLink();
        // This schema id matches the one DeepLinkAvroEvent passes to its base constructor; the two
        // must stay equal.
        event.setSchemaId("MShop.DeepLink.2");
        event.setClientPreloaded(isPreloadApp);
        // The recorded value is the constant name, for example "BOUNCEBACK", so renaming an
        // Outcome constant changes the reported data.
        event.setDeeplinkOutcome(outcome.name());
        event.setDeeplinkOutcomeReason(outcomeReason);
        event.setDeeplinkOutcomeReasonId(outcomeReasonId);
        // requestedUrl is set only by setDeepLinkInitiated; without that call this line throws
        // NullPointerException.
        event.setRequestedUrl(requestedUrl.toString());
        // resultingUrl is only set if the outcome=DEEPLINK or if the outcome=BOUNCEBACK
        String resultingUrlString = Optional.fromNullable(resultingUrl).transform(r -> r.toString()).orNull();
        event.setResultingUrl(resultingUrlString);
        event.setTelemetryStartupLatency(activityLaunchLatency);
        event.setTelemetryServiceCallLatency(serviceCallLatency);
        event.setTelemetryUrlLaunchLatency(urlLaunchLatency);
        event.setTelemetryTotalLatency(activityFinishLatency);

        //Fire the metric event
        DeepLinkAvroEvent deepLinkAvroEvent = new DeepLinkAvroEvent(event);
        // The session id is written after construction; setSessionId sets the payload again so the
        // logged event carries it.
        deepLinkAvroEvent.setSessionId(CookieBridge.getCurrentSessionId());
        ShopKitProvider.getService(MShopEventLogger.class).log(deepLinkAvroEvent, Consts.PRODUCER_ID);
    }

    /**
     * Records the operational metrics for the outcome
     */
    private void recordOperationalMetrics() {
        // The outcome branches are exclusive. After the chosen branch, the launch-latency timer is
        // added for every outcome.
        if(outcome.equals(Outcome.DEEPLINK)) {

            // DEEPLINK requires the URL-launch stage. The start and show-deep-link broadcast
            // latencies are passed to addTimer without a null check.
            Preconditions.checkNotNull(urlLaunchLatency, "Missing app url launch data");

            //Record runtime counters
            metrics.incrementCounter(Events.ShowDeepLinkEvent.toString());
            if (isPreloadApp) {
                metrics.incrementCounter(Events.ShowDeepLinkForPreloadEvent.toString());
            }

            //Record runtime timers
            metrics.addTimer(ACTIVITY_SUCCESSFUL_LATENCY, activityFinishLatency);
            metrics.addTimer(DeepLinkingTelemetry.SERVER_SIDE_CALL_LATENCY, serviceCallLatency);
            metrics.addTimer(DeepLinkingTelemetry.APP_URL_LAUNCH_LATENCY, urlLaunchLatency);
            metrics.addTimer(DeepLinkingTelemetry.BROADCAST_START_NOTIFICATION_LATENCY, broadcastStartNotificationLatency);
            metrics.addTimer(DeepLinkingTelemetry.BROADCAST_SHOW_DEEPLINK_NOTIFICATION_LATENCY, broadcastShowDeepLinkNotificationLatency);

        } else if(outcome.equals(Outcome.BOUNCEBACK)) {
            Preconditions.checkNotNull(outcomeReason, "Missing outcome reason");
            Preconditions.checkNotNull(urlLaunchLatency, "Missing web url launch data (latency)");
            Preconditions.checkNotNull(urlLaunchType, "Missing web url launch data (type)");

            //Record runtime counters
            if(outcomeReason.equals(DeepLinkingWorkflow.BounceBackReason.CLIENT_MARKETPLACE_MISMATCH.name())) {
                metrics.incrementCounter(DeepLinkingTelemetry.INSTANT_BOUNCE_BACK_REGION_SWITCH, Maps.of("deeplinkMarketplaceID", outcomeReasonId));
                metrics.addTimer(DeepLinkingTelemetry.ACTIVITY_INSTANT_BOUNCE_BACK_LATENCY, activityFinishLatency);

            } else if(outcomeReason.equals(DeepLinkingWorkflow.BounceBackReason.CLIENT_BLACKLISTED_PATH.name())) {
                metrics.incrementCounter(DeepLinkingTelemetry.INSTANT_BOUNCE_BACK_PATH_BLACKLIST, Maps.of("deeplinkPathID", outcomeReasonId));
                metrics.addTimer(DeepLinkingTelemetry.ACTIVITY_INSTANT_BOUNCE_BACK_LATENCY, activityFinishLatency);

            } else if(outcomeReason.equals(DeepLinkingWorkflow.BounceBackReason.CLIENT_URL_OVERRIDE.name())) {
                metrics.incrementCounter(DeepLinkingTelemetry.INSTANT_BOUNCE_BACK_URL_OVERRIDE, Maps.of("deeplinkUrlOverrideID", outcomeReasonId));
                metrics.addTimer(DeepLinkingTelemetry.ACTIVITY_INSTANT_BOUNCE_BACK_LATENCY, activityFinishLatency);

            } else if(outcomeReason.equals(DeepLinkingWorkflow.BounceBackReason.SERVER_RESPONSE_NULL.name())) {
                metrics.incrementCounter(Events.NullDLSResponseEvent.toString());
                metrics.addTimer(DeepLinkingTelemetry.ACTIVITY_SUCCESSFUL_LATENCY, activityFinishLatency);
                metrics.addTimer(DeepLinkingTelemetry.SERVER_SIDE_CALL_LATENCY, serviceCallLatency);
                metrics.addTimer(DeepLinkingTelemetry.BROADCAST_START_NOTIFICATION_LATENCY, broadcastStartNotificationLatency);
                metrics.addTimer(DeepLinkingTelemetry.BROADCAST_NO_DEEPLINK_NOTIFICATION_LATENCY, broadcastNoDeepLinkNotificationLatency);

            } else if(outcomeReason.equals(DeepLinkingWorkflow.BounceBackReason.SERVER_RESPONSE_ACTION_NULL.name())) {
                metrics.incrementCounter(Events.NullDeepLinkActionEvent.toString());
                metrics.addTimer(DeepLinkingTelemetry.ACTIVITY_SUCCESSFUL_LATENCY, activityFinishLatency);
                metrics.addTimer(DeepLinkingTelemetry.SERVER_SIDE_CALL_LATENCY, serviceCallLatency);
                metrics.addTimer(DeepLinkingTelemetry.BROADCAST_START_NOTIFICATION_LATENCY, broadcastStartNotificationLatency);
                metrics.addTimer(DeepLinkingTelemetry.BROADCAST_NO_DEEPLINK_NOTIFICATION_LATENCY, broadcastNoDeepLinkNotificationLatency);

            } else if(outcomeReason.equals(DeepLinkingWorkflow.BounceBackReason.SERVER_RESPONSE_NO_DEEPLINK.name())) {
                metrics.incrementCounter(Events.NoDeepLinkEvent.toString());
                metrics.addTimer(DeepLinkingTelemetry.ACTIVITY_SUCCESSFUL_LATENCY, activityFinishLatency);
                metrics.addTimer(DeepLinkingTelemetry.SERVER_SIDE_CALL_LATENCY, serviceCallLatency);
                metrics.addTimer(DeepLinkingTelemetry.BROADCAST_START_NOTIFICATION_LATENCY, broadcastStartNotificationLatency);
                metrics.addTimer(DeepLinkingTelemetry.BROADCAST_NO_DEEPLINK_NOTIFICATION_LATENCY, broadcastNoDeepLinkNotificationLatency);

            } else if(outcomeReason.equals(DeepLinkingWorkflow.BounceBackReason.SERVER_RESPONSE_INVALID.name())) {
                metrics.incrementCounter(Events.DeepLinkingResponseFailure.toString());
                metrics.addTimer(DeepLinkingTelemetry.ACTIVITY_FAILOVER_BOUNCEBACK_LATENCY, activityFinishLatency);
                metrics.addTimer(DeepLinkingTelemetry.SERVER_SIDE_CALL_LATENCY, serviceCallLatency);
                metrics.addTimer(DeepLinkingTelemetry.BROADCAST_START_NOTIFICATION_LATENCY, broadcastStartNotificationLatency);
                metrics.addTimer(DeepLinkingTelemetry.BROADCAST_NO_DEEPLINK_NOTIFICATION_LATENCY, broadcastNoDeepLinkNotificationLatency);
            }

            //Record fallback counters and timers
            if (urlLaunchType.equals(DeepLinkingWorkflow.BounceBackType.DEFAULT_BROWSER.name())) {
                metrics.incrementCounter(Events.DefaultBrowserFallBackEvent.toString());
                metrics.addTimer(DeepLinkingTelemetry.WEB_URL_LAUNCH_LATENCY, urlLaunchLatency);

            } else if (urlLaunchType.equals(DeepLinkingWorkflow.BounceBackType.CHROME.name())) {
                metrics.incrementCounter(Events.ChromeFallBackEvent.toString());
                metrics.addTimer(DeepLinkingTelemetry.WEB_URL_LAUNCH_LATENCY, urlLaunchLatency);

            } else if (urlLaunchType.equals(DeepLinkingWorkflow.BounceBackType.NONE.name())) {
                metrics.incrementCounter(Events.FallBackNoOptionsEvent.toString());
            }

        } else if(outcome.equals(Outcome.CANCELATION)) {

            //Record runtime counters
            metrics.incrementCounter(Events.CanceledDeepLinkEvent.toString());

            //Record runtime timers
            metrics.addTimer(DeepLinkingTelemetry.ACTIVITY_CANCELED_LATENCY, activityFinishLatency);
            // The start-broadcast timer is conditional only here; the DEEPLINK and server-reason
            // branches pass it unchecked.
            if(broadcastStartNotificationLatency != null) {
                metrics.addTimer(DeepLinkingTelemetry.BROADCAST_START_NOTIFICATION_LATENCY, broadcastStartNotificationLatency);
            }

        } else if(outcome.equals(Outcome.FAILURE)) {

            //Record runtime counters
            metrics.incrementCounter(Events.FailedDeepLinkEvent.toString());

            //Record runtime timers
            metrics.addTimer(DeepLinkingTelemetry.ACTIVITY_FAILED_LATENCY, activityFinishLatency);
        }

        //Record runtime timers
        metrics.addTimer(DeepLinkingTelemetry.ACTIVITY_LAUNCH_LATENCY, activityLaunchLatency);
    }

    /**
     * Stage data for setDeepLinkInitiated. Each with* setter returns this so calls chain, and the
     * enclosing class reads the private fields directly. Object fields left unset stay null and
     * fail that setter's preconditions.
     */
    public static class DeepLinkInitiated {
        private Uri webUrl;
        private boolean isPreloadApp;
        private Stopwatch executionStopwatch;
        private Metrics metrics;

        public DeepLinkInitiated withWebUrl(Uri webUrl) {
            this.webUrl = webUrl;
            return this;
        }

        public DeepLinkInitiated withIsPreload(boolean isPreloadApp) {
            this.isPreloadApp = isPreloadApp;
            return this;
        }

        public DeepLinkInitiated withExecutionStopwatch(Stopwatch executionStopwatch) {
            this.executionStopwatch = executionStopwatch;
            return this;
        }

        public DeepLinkInitiated withMetrics(Metrics metrics) {
            this.metrics = metrics;
            return this;
        }
    }

    /**
     * Carries only the start-broadcast latency; a missing value fails in
     * setDeepLinkStartBroadcasted.
     */
    public static class DeepLinkStartBroadcasted {
        private Long notificationLatency;

        public DeepLinkStartBroadcasted withNotificationLatency(Long notificationLatency) {
            this.notificationLatency = notificationLatency;
            return this;
        }
    }

    /**
     * Feeds the show-deep-link timer, which only the DEEPLINK branch records.
     */
    public static class DeepLinkShowDeepLinkBroadcasted {
        private Long notificationLatency;

        public DeepLinkShowDeepLinkBroadcasted withNotificationLatency(Long notificationLatency) {
            this.notificationLatency = notificationLatency;
            return this;
        }
    }

    /**
     * Feeds the no-deep-link timer, which only the server-reason bounce-back branches record.
     */
    public static class DeepLinkNoDeepLinkBroadcasted {
        private Long notificationLatency;

        public DeepLinkNoDeepLinkBroadcasted withNotificationLatency(Long notificationLatency) {
            this.notificationLatency = notificationLatency;
            return this;
        }
    }

    public static class DeepLinkServiceCallCompleted {
        private Long callLatency;

        public DeepLinkServiceCallCompleted withCallLatency(Long callLatency) {
            this.callLatency = callLatency;
            return this;
        }
    }

    /**
     * launchType counts in the bounce-back metrics only when it equals a BounceBackType constant
     * name.
     */
    public static class DeepLinkUrlLaunchPerformed {
        private Long launchLatency;
        private String launchType;

        public DeepLinkUrlLaunchPerformed withLaunchLatency(Long launchLatency) {
            this.launchLatency = launchLatency;
            return this;
        }

        public DeepLinkUrlLaunchPerformed withLaunchType(String launchType) {
            this.launchType = launchType;
            return this;
        }
    }

    /**
     * outcomeReason selects the bounce-back metrics branch, and outcomeReasonId becomes the
     * dimension value for the three client reasons. Only the URL is checked on entry.
     */
    public static class DeepLinkBouncedBack {
        //Collected metrics
        private Uri webUrl;
        private String outcomeReason;
        private String outcomeReasonId;

        public DeepLinkBouncedBack withReason(String outcomeReason) {
            this.outcomeReason = outcomeReason;
            return this;
        }

        public DeepLinkBouncedBack withReasonId(String outcomeReasonId) {
            this.outcomeReasonId = outcomeReasonId;
            return this;
        }

        public DeepLinkBouncedBack withUrl(Uri webUrl) {
            this.webUrl = webUrl;
            return this;
        }
    }

    /**
     * outcomeReason is passed to the analytics event but does not select any metric.
     */
    public static class DeepLinkDeepLinked {
        private Uri appUrl;
        private String outcomeReason;

        public DeepLinkDeepLinked withAppUrl(Uri appUrl) {
            this.appUrl = appUrl;
            return this;
        }

        public DeepLinkDeepLinked withReason(String outcomeReason) {
            this.outcomeReason = outcomeReason;
            return this;
        }
    }


    /**
     * Only a reason is carried; the timing comes from the shared stopwatch when the overload runs.
     */
    public static class DeepLinkCanceled {
        private String outcomeReason;

        public DeepLinkCanceled withReason(String outcomeReason) {
            this.outcomeReason = outcomeReason;
            return this;
        }
    }

    /**
     * Its reason goes only to the analytics event; the failure counter and timer do not depend on
     * it.
     */
    public static class DeepLinkFailed {
        private String outcomeReason;

        public DeepLinkFailed withReason(String outcomeReason) {
            this.outcomeReason = outcomeReason;
            return this;
        }
    }

    /**
     * Wraps the DeepLink record for MShopEventLogger, under the same producer id used when
     * logging.
     */
    static class DeepLinkAvroEvent extends MShopMLSAvroEventBase {

        private final DeepLink deepLink;

        /**
         * Passes the producer id and schema to the base class and calls init with the record, then
         * keeps the record so later session-id updates can reach it.
         */
        private DeepLinkAvroEvent(DeepLink deepLink) throws InvalidAvroRecordException {
            super(Consts.PRODUCER_ID, "MShop.DeepLink.2");
            init(deepLink);
            this.deepLink = deepLink;
        }

        /**
         * Writes into the record's app context, then sets the payload again so the logged event
         * carries the change.
         */
        private void setSessionId(String sessionId) {
            deepLink.getAppContext().setSessionId(sessionId);
            setPayload(deepLink);
        }
    }

    /**
     * Counter events for deeplinking
     */
    enum Events {
        /**
         * Constant names serve as the counter names through toString(), so renaming one changes
         * which counter is incremented.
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
        NullDeepLinkActionEvent,
        FailedDeepLinkEvent,
    };

    enum Outcome {
        /**
         * name() is sent as the event's outcome value, and recordOperationalMetrics dispatches on
         * these four values.
         */
        DEEPLINK,
        BOUNCEBACK,
        CANCELATION,
        FAILURE
    }
}
