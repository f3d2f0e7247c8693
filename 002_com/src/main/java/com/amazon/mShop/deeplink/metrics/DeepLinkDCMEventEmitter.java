/*
 * Turns one finished deep-link telemetry record into DCM metric events, each created under the
 * event name "ClientSideDeepLink". emit first calls recordOperationalMetrics. That method adds
 * every telemetry counter, hands a completed link to the show-deeplink or no-deeplink recorder
 * (each records its own event), and otherwise adds cancel or failure durations, then records its
 * own event. emit then checks the result's reason and records impression counts unless the reason
 * name marks a server response. The constructor fixes the device type and client token once, and
 * these two values prefix every impression counter name; some bounce-back reasons also record
 * separate single-counter events with pivots.
 */
package com.amazon.mShop.deeplink.metrics;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.deviceinformation.DeviceInformation;
import com.amazon.core.services.metrics.dcm.DcmEvent;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.mShop.deeplink.DeepLinkBounceBackReason;
import com.amazon.mShop.deeplink.DeepLinkOutcome;
import com.amazon.mShop.deeplink.DeepLinkResult;
import com.amazon.mShop.deeplink.DeepLinkShowDeepLinkReason;
import com.amazon.mShop.deeplink.strategy.DeepLinkTypeChecker;
import com.amazon.mShop.util.Maps;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.base.Preconditions;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * This class is responsible for recording Deep Link application metrics for DCM.
 */
public class DeepLinkDCMEventEmitter implements DeepLinkTelemetryEmitter {

    private static final String TAG = DeepLinkDCMEventEmitter.class.getSimpleName();

    private final DcmMetricsProvider metricsProvider;
    /**
     * One of KINDLE_TABLET, ANDROID_TABLET or ANDROID_PHONE, set once in the constructor and used
     * as the second dot-separated segment of impression counter names.
     */
    private final String deviceType;
    private final String appVersion;
    /**
     * First segment of every impression counter name; it depends only on whether the app carries a
     * preload associate tag.
     */
    private final String clientToken;

    /**
     * Package-visible constructor taking the metrics provider explicitly.
     * <p>
     * For normal use, just use the no-argument constructor so ShopKit can provide
     * the DcmMetricsProvider service.
     */
    /* package */ DeepLinkDCMEventEmitter(final DcmMetricsProvider metricsProvider) {
        this.metricsProvider = metricsProvider;

        // The Fire check comes first, so a Fire device is reported as KINDLE_TABLET whatever its
        // screen size; only other devices are split by isLargeScreen.
        final DeviceInformation deviceInfo = ShopKitProvider.getService(DeviceInformation.class);
        if (deviceInfo.isFireDevice()) {
            deviceType = "KINDLE_TABLET";
        } else {
            deviceType = deviceInfo.isLargeScreen() ? "ANDROID_TABLET" : "ANDROID_PHONE";
        }

        final ApplicationInformation appInfo = ShopKitProvider.getService(ApplicationInformation.class);
        appVersion = appInfo.getVersionName();
        // StringUtils.isEmpty treats null and "" alike, so a missing or empty preload tag gives
        // AndroidAppLinkHandler and any other value gives AndroidPreloadAppLinkHandler.
        clientToken = StringUtils.isEmpty(appInfo.getPreloadAssociateTag()) ? "AndroidAppLinkHandler" :
            "AndroidPreloadAppLinkHandler";
    }

    /**
     * Uses the DcmMetricsProvider service supplied by ShopKit.
     */
    public DeepLinkDCMEventEmitter() {
        this(ShopKitProvider.getService(DcmMetricsProvider.class));
    }

    /**
     * Similar to String.join, but is also available on Android prior to API 26.
     */
    private static String join(String... str) {
        // Both branches give the same dot-joined string, for example join("A", "B", "C") gives
        // "A.B.C"; the stream collector covers devices below API 26, where String.join is absent.
        if (Build.VERSION.SDK_INT >= 26) {
            return String.join(".", str);
        } else {
            return Arrays.stream(str).collect(Collectors.joining("."));
        }
    }

    @Override
    public void emit(final DeepLinkTelemetry telemetry) {
        // Operational metrics go out before any null check below, so they are recorded even when
        // the result is null or impressions are skipped; if the telemetry outcome is null,
        // Preconditions throws here and nothing further runs.
        recordOperationalMetrics(telemetry);

        DeepLinkResult deepLinkResult = telemetry.getDeepLinkResult();
        if (deepLinkResult == null) {
            return;
        }

        DeepLinkOutcome outcome = deepLinkResult.getOutcome();
        if (outcome == null) {
            Log.e(TAG, String.format("Null outcome in DeepLinkResult: %s", deepLinkResult));
            return;
        }

        // Impressions are only recorded when the reason did not come from a server response
        boolean isSuccessfulDls = false;
        // The flag is true only when the reason's enum name starts with SERVER_RESPONSE_ or
        // DETAIL_PAGE_SERVER_RESPONSE_; for example, CLIENT_MATCH leaves it false so an impression
        // is counted, while SERVER_RESPONSE_SHOW_DEEPLINK sets it and the impression is skipped.
        if (outcome == DeepLinkOutcome.SHOW_DEEPLINK) {
            final DeepLinkShowDeepLinkReason reason = deepLinkResult.getShowDeepLinkReason();
            if (reason == null) {
                Log.e(TAG, "DeepLinkShowDeepLinkReason is null", null);
                // A missing reason stops emit before impressions, though the operational event has
                // already been recorded.
                return;
            }
            isSuccessfulDls = reason.name().startsWith("SERVER_RESPONSE_") ||
                reason.name().startsWith("DETAIL_PAGE_SERVER_RESPONSE_");
        } else if (outcome == DeepLinkOutcome.NO_DEEPLINK) {
            // The bounce-back reason is tested with the same two name prefixes as the show reason
            // above.
            final DeepLinkBounceBackReason reason = deepLinkResult.getBounceBackReason();
            if (reason == null) {
                Log.e(TAG, "DeepLinkShowDeepLinkReason is null", null);
                return;
            }
            isSuccessfulDls = reason.name().startsWith("SERVER_RESPONSE_") ||
                reason.name().startsWith("DETAIL_PAGE_SERVER_RESPONSE_");
        } else {
            // Any other outcome is only logged; the flag stays false, so the impression counts
            // below are still recorded for it.
            Log.e(TAG, String.format("Invalid outcome while emitting impression metrics: %s", outcome));
        }

        if (!isSuccessfulDls) {
            recordImpressionMetrics(telemetry.getRequestUrl(), outcome, deepLinkResult.getRuleIdentifier());
        }
    }

    /**
     * Builds and records one event for a SHOW_DEEPLINK result: a base count, a fixed set of
     * durations, tiny-URL and language counts, then either a rescue count or one count chosen by
     * the show reason. It is called only from recordOperationalMetrics when the telemetry outcome
     * is COMPLETE.
     */
    private void recordShowDeepLinkOperationalMetrics(DeepLinkTelemetry telemetry) {

        final DcmEvent event = metricsProvider.createEvent("ClientSideDeepLink");

        long urlLaunchLatency = telemetry.getDurationMetricElapsed(
            DeepLinkTelemetry.DurationMetric.UrlLaunchLatency);
        // Count
        event.addCount(Events.ShowDeepLinkEvent.toString());
        // A preloaded client gets a second count next to the base ShowDeepLinkEvent count, not in
        // place of it.
        if (telemetry.isClientPreloaded()) {
            event.addCount(Events.ShowDeepLinkForPreloadEvent.toString());
        }

        // Duration
        long totalLatency = telemetry.getDurationMetricElapsed(DeepLinkTelemetry.DurationMetric.TotalLatency);
        event.addDuration("DeepLinkActivityShowDeepLinkTotalTime", totalLatency);
        long oldStyleTotalLatency = telemetry.getDurationMetricElapsed(
            DeepLinkTelemetry.DurationMetric.OldStyleTotalLatency);
        event.addDuration("DeepLinkActivityOldStyleShowDeepLinkTotalTime", oldStyleTotalLatency);
        // The two successful-time durations reuse the two total latencies unchanged, so on this
        // path each pair of metrics carries identical values.
        event.addDuration("DeepLinkActivitySuccessfulTime", totalLatency);
        event.addDuration("DeepLinkActivityOldStyleSuccessfulTime", oldStyleTotalLatency);
        long strategyLatency = telemetry.getDurationMetricElapsed(
            DeepLinkTelemetry.DurationMetric.StrategyLatency);
        event.addDuration("DeepLinkActivityStrategyTime", strategyLatency);
        event.addDuration("DeepLinkActivityDeepLinkLaunchTime", urlLaunchLatency);
        long startNotificationLatency = telemetry.getDurationMetricElapsed(
            DeepLinkTelemetry.DurationMetric.BroadcastDeepLinkStartNotificationLatency);
        event.addDuration("DeepLinkActivityExecutedNotificationTime", startNotificationLatency);
        long finishNotificationLatency =
            telemetry.getDurationMetricElapsed(
                DeepLinkTelemetry.DurationMetric.BroadcastDeepLinkFinishNotificationLatency);
        event.addDuration("ShowDeepLinkNotificationTime", finishNotificationLatency);

        // Tiny url
        if (telemetry.getCounter(DeepLinkTelemetry.CounterMetric.TinyUrlRequestRedirect) > 0) {
            event.addCount(Events.TinyUrlRequestRedirectEvent.toString());
            long tinyUrlLatency =
                telemetry.getDurationMetricElapsed(
                    DeepLinkTelemetry.DurationMetric.TinyUrlLatency);
            event.addDuration("TinyUrlClientSideResolutionLatency", tinyUrlLatency);
        }
        if (telemetry.getCounter(DeepLinkTelemetry.CounterMetric.TinyUrlRequestNoRedirect) > 0) {
            event.addCount(Events.TinyUrlRequestNoRedirectEvent.toString());
        }
        if (telemetry.getCounter(DeepLinkTelemetry.CounterMetric.TinyUrlRequestException) > 0) {
            event.addCount(Events.TinyUrlRequestExceptionEvent.toString());
        }

        // Language Folder and Language Parameter Counts
        addTelemetryToMetricEvent(telemetry, event,
            DeepLinkTelemetry.CounterMetric.LanguageFolderPresent);
        addTelemetryToMetricEvent(telemetry, event,
            DeepLinkTelemetry.CounterMetric.LanguageFolderMismatch);
        addTelemetryToMetricEvent(telemetry, event,
            DeepLinkTelemetry.CounterMetric.LanguageFolderRemoved);
        addTelemetryToMetricEvent(telemetry, event,
            DeepLinkTelemetry.CounterMetric.LanguageParameterPresent);
        addTelemetryToMetricEvent(telemetry, event,
            DeepLinkTelemetry.CounterMetric.LanguageParameterMismatch);
        addTelemetryToMetricEvent(telemetry, event,
            DeepLinkTelemetry.CounterMetric.LanguageParameterRemoved);

        // ShowDeepLink for Rescue
        if (telemetry.isInRescue()) {
            event.addCount(Events.ShowDeepLinkDueToRescueEvent.toString());
        } else {
            // ShowDeepLink Count
            DeepLinkShowDeepLinkReason reason = telemetry.getDeepLinkResult().getShowDeepLinkReason();
            // Mapping null to UNSPECIFIED keeps the switch from throwing on a null enum;
            // UNSPECIFIED has no case, so it adds nothing here.
            if (reason == null) {
                reason = DeepLinkShowDeepLinkReason.UNSPECIFIED;
            }
            switch (reason) {
                case SERVER_RESPONSE_SHOW_DEEPLINK:
                    event.addCount(Events.ShowDeepLinkDueToServerResponseEvent.toString());
                    break;
                case ON_NO_MATCH_CATCH_ALL:
                    event.addCount(Events.ShowDeepLinkDueToOnNoMatchCatchAllEvent.toString());
                    break;
                case CLIENT_MATCH:
                    event.addCount(Events.ShowDeepLinkDueToClientMatchEvent.toString());
                    break;
                // The three detail-page cases read the same DetailPageLatency and differ only in
                // the counter and in the duration name, which tells whether the match came from
                // memory, disk or the server.
                case DETAIL_PAGE_CLIENT_MATCH_MEMORY:
                    event.addCount(Events.ShowDeepLinkDueToDetailPageClientMatchMemoryEvent.toString());
                    long detailPageLatencyInMemory = telemetry
                        .getDurationMetricElapsed(DeepLinkTelemetry.DurationMetric.DetailPageLatency);
                    event.addDuration("DetailPageClientSideMemoryLatency", detailPageLatencyInMemory);
                    break;
                case DETAIL_PAGE_CLIENT_MATCH_DISK:
                    event.addCount(Events.ShowDeepLinkDueToDetailPageClientMatchDiskEvent.toString());
                    long detailPageLatencyDisk = telemetry
                        .getDurationMetricElapsed(DeepLinkTelemetry.DurationMetric.DetailPageLatency);
                    event.addDuration("DetailPageClientSideDiskLatency", detailPageLatencyDisk);
                    break;
                case DETAIL_PAGE_SERVER_RESPONSE_SHOW_DEEPLINK:
                    event.addCount(Events.ShowDeepLinkDueToDetailPageServerResponseEvent.toString());
                    long detailPageLatencyService = telemetry
                        .getDurationMetricElapsed(DeepLinkTelemetry.DurationMetric.DetailPageLatency);
                    event.addDuration("DetailPageServerSideLatency", detailPageLatencyService);
                    break;
            }
        }
        // The event is recorded once, after every count and duration has been added to it.
        event.record();
    }

    /**
     * Adds a count keyed by the counter's enum name when its value is above zero, without passing
     * the value itself; a counter of 3 yields the same call as a counter of 1.
     */
    private void addTelemetryToMetricEvent(DeepLinkTelemetry telemetry, DcmEvent event,
            DeepLinkTelemetry.CounterMetric metric) {
        if (telemetry.getCounter(metric) > 0) {
            event.addCount(metric.name());
        }
    }

    /**
     * Builds and records one event for a NO_DEEPLINK result: shared durations, tiny-URL and
     * language counts, a count or pivoted event chosen by the bounce-back reason, and a count for
     * the browser fallback used. Like the show path, it is called only for a COMPLETE telemetry
     * outcome.
     */
    private void recordNoDeepLinkOperationalMetrics(DeepLinkTelemetry telemetry) {
        final DcmEvent event = metricsProvider.createEvent("ClientSideDeepLink");

        DeepLinkBounceBackReason reason = telemetry.getDeepLinkResult().getBounceBackReason();
        long urlLaunchLatency = telemetry.getDurationMetricElapsed(
            DeepLinkTelemetry.DurationMetric.UrlLaunchLatency);
        DeepLinkTelemetry.BrowserType browserType = telemetry.getBrowserType();

        // Preconditions throws NullPointerException with the given message if the reason or
        // browser type is null; this happens before anything is added, so no event from this
        // method is recorded.
        Preconditions.checkNotNull(reason, "Missing outcome reason");
        Preconditions.checkNotNull(urlLaunchLatency, "Missing web url launch data (latency)");
        Preconditions.checkNotNull(browserType, "Missing web url launch data (type)");

        // These latencies are all read up front because several reason cases below add them under
        // different duration names.
        long totalLatency = telemetry.getDurationMetricElapsed(DeepLinkTelemetry.DurationMetric.TotalLatency);
        long oldStyleTotalLatency =
            telemetry.getDurationMetricElapsed(DeepLinkTelemetry.DurationMetric.OldStyleTotalLatency);
        long strategyLatency = telemetry.getDurationMetricElapsed(DeepLinkTelemetry.DurationMetric.StrategyLatency);
        long startNotificationLatency =
            telemetry.getDurationMetricElapsed(
                DeepLinkTelemetry.DurationMetric.BroadcastDeepLinkStartNotificationLatency);
        long finishNotificationLatency =
            telemetry.getDurationMetricElapsed(
                DeepLinkTelemetry.DurationMetric.BroadcastDeepLinkFinishNotificationLatency);
        event.addDuration("DeepLinkActivityBounceBackTotalTime", totalLatency);
        event.addDuration("DeepLinkActivityStrategyTime", strategyLatency);
        event.addDuration("DeepLinkActivityExecutedNotificationTime", startNotificationLatency);
        event.addDuration("NoDeepLinkNotificationTime", finishNotificationLatency);

        // Tiny-URL handling matches the show path: the resolution latency is added only when the
        // redirect counter is positive.
        if (telemetry.getCounter(DeepLinkTelemetry.CounterMetric.TinyUrlRequestRedirect) > 0) {
            long tinyUrlResirectLatency =
                telemetry.getDurationMetricElapsed(
                    DeepLinkTelemetry.DurationMetric.TinyUrlLatency);
            event.addDuration("TinyUrlClientSideResolutionLatency", tinyUrlResirectLatency);
            event.addCount(Events.TinyUrlRequestRedirectEvent.toString());
        }
        if (telemetry.getCounter(DeepLinkTelemetry.CounterMetric.TinyUrlRequestNoRedirect) > 0) {
            event.addCount(Events.TinyUrlRequestNoRedirectEvent.toString());
        }
        if (telemetry.getCounter(DeepLinkTelemetry.CounterMetric.TinyUrlRequestException) > 0) {
            event.addCount(Events.TinyUrlRequestExceptionEvent.toString());
        }

        // Language Folder and Language Parameter Counts
        addTelemetryToMetricEvent(telemetry, event,
            DeepLinkTelemetry.CounterMetric.LanguageFolderPresent);
        addTelemetryToMetricEvent(telemetry, event,
            DeepLinkTelemetry.CounterMetric.LanguageFolderMismatch);
        addTelemetryToMetricEvent(telemetry, event,
            DeepLinkTelemetry.CounterMetric.LanguageFolderRemoved);
        addTelemetryToMetricEvent(telemetry, event,
            DeepLinkTelemetry.CounterMetric.LanguageParameterPresent);
        addTelemetryToMetricEvent(telemetry, event,
            DeepLinkTelemetry.CounterMetric.LanguageParameterMismatch);
        addTelemetryToMetricEvent(telemetry, event,
            DeepLinkTelemetry.CounterMetric.LanguageParameterRemoved);

        // Bounce Back reason
        final String outcomeReasonId = telemetry.getDeepLinkResult().getOutcomeReasonId();
        // Most server-response and detail-page reasons add the successful-time durations, and the
        // invalid-response reasons add failover durations instead. Some reasons add only a count,
        // so which durations appear depends on the reason.
        switch (reason) {
            case SERVER_RESPONSE_NULL:
                event.addCount(Events.NullDLSResponseEvent.toString());
                // Rescue mode adds a second count alongside the main one, unlike the show path
                // where it replaces the reason count.
                if (telemetry.isInRescue()) {
                    event.addCount(Events.NullDLSResponseDueToRescueEvent.toString());
                }
                event.addDuration("DeepLinkActivitySuccessfulTime", totalLatency);
                event.addDuration("DeepLinkActivityOldStyleSuccessfulTime", oldStyleTotalLatency);
                break;
            case SERVER_RESPONSE_ACTION_NULL:
                event.addCount(Events.NullDeepLinkActionEvent.toString());
                if (telemetry.isInRescue()) {
                    event.addCount(Events.NullDeepLinkActionDueToRescueEvent.toString());
                }
                event.addDuration("DeepLinkActivitySuccessfulTime", totalLatency);
                event.addDuration("DeepLinkActivityOldStyleSuccessfulTime", oldStyleTotalLatency);
                break;
            // Both invalid-response reasons fall through to one shared counter and the failover
            // durations.
            case SERVER_RESPONSE_INVALID:
            case SERVER_RESPONSE_INVALID_URL:
                event.addCount(Events.DeepLinkingResponseFailure.toString());
                if (telemetry.isInRescue()) {
                    event.addCount(Events.DeepLinkingResponseFailureDueToRescue.toString());
                }
                event.addDuration("DeepLinkActivityFailoverBounceBackTime", totalLatency);
                event.addDuration("DeepLinkActivityOldStyleFailoverBounceBackTime", oldStyleTotalLatency);
                break;
            case SERVER_RESPONSE_NO_DEEPLINK:
                event.addCount(Events.NoDeepLinkEvent.toString());
                if (telemetry.isInRescue()) {
                    event.addCount(Events.NoDeepLinkDueToRescueEvent.toString());
                }
                event.addDuration("DeepLinkActivitySuccessfulTime", totalLatency);
                event.addDuration("DeepLinkActivityOldStyleSuccessfulTime", oldStyleTotalLatency);
                break;
            case DETAIL_PAGE_CLIENT_INTERNAL_ERROR:
                event.addCount("DeepLinkActivityBounceBackDetailPageClientInternalError");
                break;
            case DETAIL_PAGE_CLIENT_CONFIG_EXPIRED:
                event.addCount("DeepLinkActivityBounceBackDetailPageClientConfigExpired");
                event.addDuration("DeepLinkActivitySuccessfulTime", totalLatency);
                event.addDuration("DeepLinkActivityOldStyleSuccessfulTime", oldStyleTotalLatency);
                break;
            case DETAIL_PAGE_CLIENT_INFO_CANNOT_READ:
                event.addCount("DeepLinkActivityBounceBackDetailPageClientInfoCannotRead");
                event.addDuration("DeepLinkActivitySuccessfulTime", totalLatency);
                event.addDuration("DeepLinkActivityOldStyleSuccessfulTime", oldStyleTotalLatency);
                break;
            case DETAIL_PAGE_CLIENT_INFO_INVALID_JSON:
                event.addCount("DeepLinkActivityBounceBackDetailPageClientInfoInvalidJson");
                break;
            case DETAIL_PAGE_CLIENT_CONFIG_MARKETPLACE_MISMATCH:
                event.addCount("DeepLinkActivityBounceBackDetailPageClientConfigMarketplaceMismatch");
                event.addDuration("DeepLinkActivitySuccessfulTime", totalLatency);
                event.addDuration("DeepLinkActivityOldStyleSuccessfulTime", oldStyleTotalLatency);
                break;
            case DETAIL_PAGE_CLIENT_SIMULTANEOUS_FETCH_MEMORY:
                event.addCount("DeepLinkActivityBounceBackDetailPageSimultaneousFetchMemory");
                event.addDuration("DeepLinkActivitySuccessfulTime", totalLatency);
                event.addDuration("DeepLinkActivityOldStyleSuccessfulTime", oldStyleTotalLatency);
                break;
            case DETAIL_PAGE_CLIENT_SIMULTANEOUS_FETCH_DISK:
                event.addCount("DeepLinkActivityBounceBackDetailPageSimultaneousFetchDisk");
                event.addDuration("DeepLinkActivitySuccessfulTime", totalLatency);
                event.addDuration("DeepLinkActivityOldStyleSuccessfulTime", oldStyleTotalLatency);
                break;
            case DETAIL_PAGE_CLIENT_HASH_TABLE_CANNOT_READ:
                event.addCount("DeepLinkActivityBounceBackDetailPageHashTableCannotRead");
                event.addDuration("DeepLinkActivitySuccessfulTime", totalLatency);
                event.addDuration("DeepLinkActivityOldStyleSuccessfulTime", oldStyleTotalLatency);
                break;
            case DETAIL_PAGE_CLIENT_HASH_TABLE_INVALID_JSON:
                event.addCount("DeepLinkActivityBounceBackDetailPageHashTableInvalidJson");
                break;
            case DETAIL_PAGE_CLIENT_NO_MATCH_MEMORY:
                event.addCount("DeepLinkActivityBounceBackDetailPageClientNoMatchMemory");
                // Detail-page no-match cases also add DetailPageLatency, under the memory or disk
                // duration name.
                long detailPageLatencyInMemory = telemetry
                    .getDurationMetricElapsed(DeepLinkTelemetry.DurationMetric.DetailPageLatency);
                event.addDuration("DetailPageClientSideMemoryLatency", detailPageLatencyInMemory);
                event.addDuration("DeepLinkActivitySuccessfulTime", totalLatency);
                event.addDuration("DeepLinkActivityOldStyleSuccessfulTime", oldStyleTotalLatency);
                break;
            case DETAIL_PAGE_CLIENT_NO_MATCH_DISK:
                event.addCount("DeepLinkActivityBounceBackDetailPageClientNoMatchDisk");
                long detailPageLatencyDisk = telemetry
                    .getDurationMetricElapsed(DeepLinkTelemetry.DurationMetric.DetailPageLatency);
                event.addDuration("DetailPageClientSideDiskLatency", detailPageLatencyDisk);
                event.addDuration("DeepLinkActivitySuccessfulTime", totalLatency);
                event.addDuration("DeepLinkActivityOldStyleSuccessfulTime", oldStyleTotalLatency);
                break;
            case DETAIL_PAGE_SERVER_RESPONSE_NULL:
                event.addCount(Events.DetailPageNullDLSResponseEvent.toString());
                event.addDuration("DeepLinkActivitySuccessfulTime", totalLatency);
                event.addDuration("DeepLinkActivityOldStyleSuccessfulTime", oldStyleTotalLatency);
                break;
            case DETAIL_PAGE_SERVER_RESPONSE_ACTION_NULL:
                event.addCount(Events.DetailPageNullDeepLinkActionEvent.toString());
                event.addDuration("DeepLinkActivitySuccessfulTime", totalLatency);
                event.addDuration("DeepLinkActivityOldStyleSuccessfulTime", oldStyleTotalLatency);
                break;
            case DETAIL_PAGE_SERVER_RESPONSE_INVALID:
            case DETAIL_PAGE_SERVER_RESPONSE_INVALID_URL:
                event.addCount(Events.DetailPageDeepLinkingResponseFailure.toString());
                event.addDuration("DeepLinkActivityFailoverBounceBackTime", totalLatency);
                event.addDuration("DeepLinkActivityOldStyleFailoverBounceBackTime", oldStyleTotalLatency);
                break;
            case DETAIL_PAGE_SERVER_RESPONSE_NO_DEEPLINK:
                event.addCount(Events.DetailPageNoDeepLinkEvent.toString());
                long detailPageLatency = telemetry
                    .getDurationMetricElapsed(DeepLinkTelemetry.DurationMetric.DetailPageLatency);
                event.addDuration("DetailPageServerSideLatency", detailPageLatency);
                event.addDuration("DeepLinkActivitySuccessfulTime", totalLatency);
                event.addDuration("DeepLinkActivityOldStyleSuccessfulTime", oldStyleTotalLatency);
                break;
            // Marketplace related
            case CLIENT_INVALID_MARKETPLACE:
                event.addCount("DeepLinkActivityBounceBackInvalidMarketplace");
                break;
            case CLIENT_MARKETPLACE_MISMATCH:
                // recordCounterWithPivots records its own separate event; for example, a reason id
                // of "X" yields a count plus pivot deeplinkMarketplaceID=X there, and no reason
                // count is added to this method's event.
                recordCounterWithPivots("DeepLinkActivityBounceBackMarketplaceMismatch",
                    Maps.of("deeplinkMarketplaceID", outcomeReasonId));
                break;
            case CLIENT_NO_ALLOWED_PATTERN:
                event.addCount("DeepLinkActivityBounceBackNoAllowedPattern");
                event.addDuration("DeepLinkActivitySuccessfulTime", totalLatency);
                event.addDuration("DeepLinkActivityOldStyleSuccessfulTime", oldStyleTotalLatency);
                break;
            case CLIENT_BLACKLISTED_PATH:
                recordCounterWithPivots("DeepLinkActivityBounceBackPathBlacklist",
                    Maps.of("deeplinkPathID", outcomeReasonId));
                break;
            case CLIENT_URL_OVERRIDE:
                recordCounterWithPivots("DeepLinkActivityBounceBackUrlOverride",
                    Maps.of("deeplinkUrlOverrideID", outcomeReasonId));
                break;
            case CLIENT_VERSION_DEPRECATED:
                recordCounterWithPivots("DeepLinkActivityBounceBackVersionDeprecated",
                    Maps.of("deeplinkAppVersion", outcomeReasonId));
                break;
            case CLIENT_INTERNAL_ERROR:
                recordCounterWithPivots("DeepLinkActivityBounceBackClientInternalError",
                    Maps.of("deeplinkErrorMessage", outcomeReasonId));
                break;
            case CLIENT_DEVICE_NOT_SUPPORTED:
                recordCounterWithPivots("DeepLinkActivityBounceBackClientDeviceNotSupported",
                    Maps.of("deeplinkDeviceName", outcomeReasonId));
                break;
            case UNSPECIFIED:
                event.addCount("DeepLinkActivityBounceBackUnspecified");
                break;
            // Reasons with no case, such as any reason added to the enum later, add nothing here
            // but still get the browser counts below.
            default: break;
        }

        // Browser used (if any)
        switch (browserType) {
            // Both browser fallbacks add the URL launch latency; NONE adds only a count, and any
            // other browser type adds nothing.
            case DEFAULT_BROWSER:
                event.addCount(Events.DefaultBrowserFallBackEvent.toString());
                event.addDuration("DeepLinkActivityBounceBackLaunchTime", urlLaunchLatency);
                break;
            case CHROME:
                event.addCount(Events.ChromeFallBackEvent.toString());
                event.addDuration("DeepLinkActivityBounceBackLaunchTime", urlLaunchLatency);
                break;
            case NONE:
                event.addCount(Events.FallBackNoOptionsEvent.toString());
                break;
        }

        // Recorded after the reason and browser counts, so a pivoted event from above is recorded
        // before this one.
        event.record();
    }

    /**
     * Creates, fills and records an event of its own, apart from any event the caller is building.
     * Each map entry becomes one pivot, and an empty map gives a bare count.
     */
    public void recordCounterWithPivots(String counterKey, Map<String, String> pivots) {
        final DcmEvent event = metricsProvider.createEvent("ClientSideDeepLink");
        event.addCount(counterKey);
        for (final Map.Entry<String, String> entry: pivots.entrySet()) {
            event.addPivot(entry.getKey(), entry.getValue());
        }
        event.record();
    }

    /**
     * Records the general event for any telemetry outcome. It first adds every counter with its
     * value, then hands completed links to the show or no-deeplink recorder, adds outcome-specific
     * and rescue durations, and always adds the startup latency.
     */
    public void recordOperationalMetrics(DeepLinkTelemetry telemetry) {

        final DcmEvent event = metricsProvider.createEvent("ClientSideDeepLink");

        // Unlike addTelemetryToMetricEvent, this passes each counter's actual value; for example,
        // TinyUrlRequestRedirect at 3 adds a count of 3. Null values are skipped.
        for (final Map.Entry<DeepLinkTelemetry.CounterMetric, Integer> entry : telemetry
            .getCounterMetricMap().entrySet()) {
            final Integer count = entry.getValue();
            if (count == null) {
                continue;
            }
            event.addCount(entry.getKey().name(), count);
        }

        // Latencies
        DeepLinkTelemetry.Outcome outcome = telemetry.getOutcome();
        // A null telemetry outcome throws here, before this event or any reason-specific event is
        // recorded.
        Preconditions.checkNotNull(outcome);

        switch (outcome) {
            case COMPLETE:
                DeepLinkResult result = telemetry.getDeepLinkResult();
                // This switches on the result's own outcome, which is separate from the telemetry
                // outcome. Only SHOW_DEEPLINK and NO_DEEPLINK trigger a second event.
                switch (result.getOutcome()) {
                    case SHOW_DEEPLINK:
                        recordShowDeepLinkOperationalMetrics(telemetry);
                        break;
                    case NO_DEEPLINK:
                        recordNoDeepLinkOperationalMetrics(telemetry);
                        break;
                }

                DeepLinkTelemetry.DurationMetric serviceCallLatency =
                    DeepLinkTelemetry.DurationMetric.ServiceCallLatency;
                // The service call time is added only when that duration was actually recorded, so
                // links handled without a service call carry no DLSCallTimeTaken value.
                if (telemetry.isDurationMetricRecorded(serviceCallLatency)) {
                    event.addDuration("DLSCallTimeTaken",
                        telemetry.getDurationMetricElapsed(
                            DeepLinkTelemetry.DurationMetric.ServiceCallLatency));
                }
                break;
            case CANCELLED:
                // Declared in the CANCELLED case, this variable is in scope for the whole switch
                // block, which is why FAILED assigns it without a type.
                long totalLatency =
                    telemetry.getDurationMetricElapsed(DeepLinkTelemetry.DurationMetric.TotalLatency);
                long startNotificationLatency =
                    telemetry.getDurationMetricElapsed(
                        DeepLinkTelemetry.DurationMetric.BroadcastDeepLinkStartNotificationLatency);
                event.addCount(Events.CanceledDeepLinkEvent.toString());
                event.addDuration("DeepLinkActivityCanceledTime", totalLatency);
                event.addDuration("DeepLinkActivityExecutedNotificationTime", startNotificationLatency);
                break;
            // A failed link records a count and the total time only; no notification latency is
            // added.
            case FAILED:
                totalLatency =
                    telemetry.getDurationMetricElapsed(DeepLinkTelemetry.DurationMetric.TotalLatency);
                event.addCount(Events.FailedDeepLinkEvent.toString());
                event.addDuration("DeepLinkActivityFailedTime", totalLatency);
                break;
        }
        DeepLinkTelemetry.DurationMetric timeInRescueMode =
            DeepLinkTelemetry.DurationMetric.RescueModeClientCallLatency;
        // Rescue-mode time is checked outside the switch, so it can be added for any telemetry
        // outcome.
        if (telemetry.isDurationMetricRecorded(timeInRescueMode)) {
            event.addDuration("ClientSideCallinRescueModeTime",
                telemetry.getDurationMetricElapsed(
                    DeepLinkTelemetry.DurationMetric.RescueModeClientCallLatency));
        }

        // Startup latency is added unconditionally for every outcome, just before the single
        // record call.
        event.addDuration("DeepLinkActivityLaunchTime",
            telemetry.getDurationMetricElapsed(DeepLinkTelemetry.DurationMetric.StartupLatency));
        event.record();
    }

    /**
     * Record deep link impression metrics.
     */
    public void recordImpressionMetrics(final Uri uri,
        final DeepLinkOutcome outcome, final String ruleIdentifier) {

        // Every impression count is added to this one event, and it is recorded once at the end.
        final DcmEvent event = metricsProvider.createEvent("ClientSideDeepLink");
        final String name = outcome.name();
        final boolean isKnownRuleId = StringUtils.isNotBlank(ruleIdentifier);

        // Counter names are dot-joined segments; for example, AndroidAppLinkHandler, ANDROID_PHONE
        // and SHOW_DEEPLINK give "AndroidAppLinkHandler.ANDROID_PHONE.SHOW_DEEPLINK", and rule id
        // r1 adds "AndroidAppLinkHandler.ANDROID_PHONE.r1.SHOW_DEEPLINK". A null, empty or
        // whitespace rule id adds no rule-specific name.
        event.addCount(join(clientToken, deviceType, name));
        if (isKnownRuleId) {
            event.addCount(join(clientToken, deviceType, ruleIdentifier, name));
        }

        // Also track smartURL impressions specifically and separately.
        if (DeepLinkTypeChecker.isSmartLink(uri)) {
            // Smart links get the same names with a "DL" segment before the outcome, so a smart
            // link with a rule id adds four counts in total.
            event.addCount(join(clientToken, deviceType, "DL", name));

            if (isKnownRuleId) {
                event.addCount(join(clientToken, deviceType, ruleIdentifier, "DL", name));
            }
        }

        event.record();
    }

    /**
     * Counter keys used by the recorders above; each constant's toString, which is not overridden
     * here, gives its declared name as the DCM counter key.
     */
    enum Events {
        DeepLinkingResponseFailure,
        DeepLinkingResponseFailureDueToRescue,
        DetailPageDeepLinkingResponseFailure,
        ShowDeepLinkEvent,
        ShowDeepLinkForPreloadEvent,
        ShowDeepLinkDueToRescueEvent,
        ShowDeepLinkDueToClientMatchEvent,
        ShowDeepLinkDueToServerResponseEvent,
        ShowDeepLinkDueToOnNoMatchCatchAllEvent,
        ShowDeepLinkDueToDetailPageClientMatchMemoryEvent,
        ShowDeepLinkDueToDetailPageClientMatchDiskEvent,
        ShowDeepLinkDueToDetailPageServerResponseEvent,
        NoDeepLinkEvent,
        NoDeepLinkDueToRescueEvent,
        DetailPageNoDeepLinkEvent,
        CanceledDeepLinkEvent,
        NullDLSResponseEvent,
        DetailPageNullDLSResponseEvent,
        NullDLSResponseDueToRescueEvent,
        DefaultBrowserFallBackEvent,
        ChromeFallBackEvent,
        FallBackNoOptionsEvent,
        NullDeepLinkActionEvent,
        DetailPageNullDeepLinkActionEvent,
        NullDeepLinkActionDueToRescueEvent,
        FailedDeepLinkEvent,
        TinyUrlRequestRedirectEvent,
        TinyUrlRequestNoRedirectEvent,
        TinyUrlRequestExceptionEvent,
        LanguageFolderPresent,
        LanguageFolderMismatch,
        LanguageFolderRemoved,
        LanguageParameterPresent,
        LanguageParameterMismatch,
        LanguageParameterRemoved,
    }

}
