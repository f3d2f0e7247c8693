/*
 * Takes the URI from the launching intent, picks where it should open, and finishes once that is
 * done. onCreate parses the intent data and first hands the link to the AB app or the MShop app
 * when the routing checks call for it. Otherwise performClientSideDeepLinking builds a
 * DeepLinkWorkflow and waits on its future. The future's callback sends the result to
 * handleClientSideDeepLinkResult, which opens it in the app through AppLaunchHandler or in a
 * browser, and recordTelemetryAndFinishActivity then emits the shared clientSideTelemetry and
 * finishes. onStop cancels a pending future, and onResume finishes an activity whose future was
 * cancelled.
 */
package com.amazon.mShop.httpUrlDeepLink;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.VisibleForTesting;
import androidx.core.util.Consumer;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.metrics.dcm.DcmEvent;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.AB.ABDeepLinkUrlValidator;
import com.amazon.mShop.AB.ABRoutingStrategy;
import com.amazon.mShop.AB.utils.ABUriUtility;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.business.metrics.enums.MinervaSchema;
import com.amazon.mShop.business.metrics.publisher.ABMMinervaMetricsPublisher;
import com.amazon.mShop.config.DeeplinkConfig;
import com.amazon.mShop.config.DeeplinkConfigProvider;
import com.amazon.mShop.deeplink.DeepLink;
import com.amazon.mShop.deeplink.DeepLinkBounceBackReason;
import com.amazon.mShop.deeplink.DeepLinkBounceBackType;
import com.amazon.mShop.deeplink.DeepLinkOutcome;
import com.amazon.mShop.deeplink.DeepLinkResult;
import com.amazon.mShop.deeplink.DeepLinkWeblabs;
import com.amazon.mShop.deeplink.DeepLinkWorkflow;
import com.amazon.mShop.deeplink.metrics.DeepLinkDCMEventEmitter;
import com.amazon.mShop.deeplink.metrics.DeepLinkMLSEventEmitter;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetryEmitter;
import com.amazon.mShop.deeplink.metrics.minervaMetrics.DeepLinkDlActivityExecutorEventMetric;
import com.amazon.mShop.deeplink.metrics.minervaMetrics.DeepLinkEventMetric;
import com.amazon.mShop.deeplink.postprocessor.DeepLinkPostprocessor;
import com.amazon.mShop.deeplink.preprocessor.DeepLinkPreprocessor;
import com.amazon.mShop.deeplink.strategy.DeepLinkRequestFactory;
import com.amazon.mShop.deeplink.util.AndroidUtils;
import com.amazon.mShop.deeplink.util.ExecutorUtils;
import com.amazon.mShop.deeplink.util.URIUtils;
import com.amazon.mShop.deeplinkMetricUtils.Stopwatch;
import com.amazon.mShop.httpUrlDeepLink.api.LaunchType;
import com.amazon.mShop.httpUrlDeepLink.shopkit.DeepLinkingStartupBroadcaster;
import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.mShop.net.NetworkAccessManager;
import com.amazon.mShop.net.NetworkAccessPolicy;
import com.amazon.mShop.net.NetworkAccessPolicyProvider;
import com.amazon.mShop.publicurl.PublicURLActivity;
import com.amazon.mShop.startup.latency.UserStartupTimeDetector;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.NonDisplayed;
import com.amazon.platform.navigation.util.useraction.LaunchTypeProvider;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DeepLinkingActivity extends AmazonActivity implements NonDisplayed, LaunchTypeProvider, NetworkAccessPolicyProvider {
    private static final String TAG = "DeepLinkingActivity";
    private static final String URI_CREATION_ERROR = "Failed to create java.net.URI Error";
    /**
     * Key of the catch-all flag read in performClientSideDeepLinking and passed on to the
     * workflow.
     */
    private static final String DEEPLINK_CATCH_ALL_METADATA_KEY = "com.amazon.mShop.deeplink.showDeepLinkIfNoMatch";
    /**
     * Created for each link in performClientSideDeepLinking and shared by every later step; it
     * stays null on the early exits of onCreate, and onStop reaches it only through the future,
     * which is set after it.
     */
    private DeepLinkTelemetry clientSideTelemetry = null;
    /**
     * A random UUID set for each client side run and passed to the MLS emitter, the telemetry and
     * both postprocessor calls, so every event of one link carries the same id; empty until then.
     */
    private String deeplinkId = "";

    /**
     * Set once the workflow starts; onStop cancels it and onResume tests it for cancellation, and
     * null means the client side path never began.
     */
    private ListenableFuture<DeepLinkResult> clientSideDeepLinkResultFuture;
    private static final String CRASH_INVESTIGATION_TAG = "Crash_Investigation";
    /**
     * Created in onCreate after the null-URI check; the routing checks and
     * performClientSideDeepLinking rely on both being set.
     */
    private ABDeepLinkUrlValidator abDeepLinkUrlValidator;
    private ABRoutingStrategy abRoutingStrategy;
    private WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
    /**
     * Startup latency spans, each started around one step only when isStartupLoggerEnabled holds;
     * the null checks keep end from being called on a span that was never started.
     */
    private EventLogger.Event performClientEvent = null;
    private EventLogger.Event performLegacyEvent = null;
    private EventLogger.Event fetchConfigEvent = null;
    private EventLogger.Event ClientGetResultEvent = null;
    private EventLogger.Event ClientOnSuccessEvent = null;
    private boolean isStartupLoggerEnabled = false;

    /*
     * Every early exit path finishes the activity; otherwise client side deep linking runs
     * and finishes the activity once its result is handled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        UserStartupTimeDetector.getInstance().processFirstActivityCreated(this, savedInstanceState);
        Log.i(CRASH_INVESTIGATION_TAG, TAG + " onCreate is called.");
        // Paired with signalDeepLinkCompletion in onDestroy, which follows the finish that every
        // path here ends in.
        DeepLinkingModule.getInstance().startDeepLink();
        // Created before super.onCreate and handed to the telemetry later, so any time it measures
        // from its creation includes superclass setup, parsing and routing.
        final Stopwatch deeplinkStopwatch = new Stopwatch();

        super.onCreate(savedInstanceState);
        // A null result from URIUtils.parseUri ends the activity at once with no telemetry, since
        // clientSideTelemetry does not exist yet.
        Uri uri = URIUtils.parseUri(getIntent().getData());

        if (uri == null) {
            Log.i(CRASH_INVESTIGATION_TAG, TAG + " finish is called because Uri is null.");
            Log.i(CRASH_INVESTIGATION_TAG, TAG + " status before executing finish: isDestroyed " + isDestroyed() + ", isFinishing " + isFinishing());
            finish();
            return;
        }

        Log.i(CRASH_INVESTIGATION_TAG,"DeepLink Uri is " + uri.toString());

        abDeepLinkUrlValidator = new ABDeepLinkUrlValidator(this.getApplicationContext());
        abRoutingStrategy = new ABRoutingStrategy(abDeepLinkUrlValidator, this.getApplicationContext());

        //If AB specific path identifier is present then parse it from original web url for further processing
        Uri businessUriConverted;
        // When the AB path identifier is present, the converted URI replaces the original for the
        // re-route check and for client side deep linking, while isABReRouteRequired and the MShop
        // checks below still test the original uri.
        if (abDeepLinkUrlValidator.isABSpecificUrlIdentifierPresent(uri)){
            businessUriConverted = ABUriUtility.getBusinessUriConverted(uri);
        } else {
            businessUriConverted = uri;
        }

        //If B2B URI is passed and AB is present, simply delegate URI to ABApp
        try {
            // isReRoutedToAB may throw URISyntaxException; the catch records one DCM count and one
            // Minerva counter under URI_CREATION_ERROR and finishes without deep linking.
            if (abDeepLinkUrlValidator.isReRoutedToAB(businessUriConverted)) {
                // The AB case launches through the same AppLaunchHandler used for in-app results.
                new AppLaunchHandler(this).accept(businessUriConverted);
                Log.i(CRASH_INVESTIGATION_TAG, TAG + " finish is called because re-route to AB is required.");
                Log.i(CRASH_INVESTIGATION_TAG, TAG + " status before executing finish: isDestroyed " + isDestroyed() + ", isFinishing " + isFinishing());
                finish();
                return;
            }
        } catch (URISyntaxException ex) {
            DcmMetricsProvider dcmMetricsProvider = ShopKitProvider.getService(DcmMetricsProvider.class);
            DcmEvent dcmEvent = dcmMetricsProvider.createEvent(TAG);
            dcmEvent.addCount(URI_CREATION_ERROR);
            dcmEvent.record();
            ABMMinervaMetricsPublisher.logCounterMetricEvent(MinervaSchema.DEEPLINKING, URI_CREATION_ERROR);
            Log.e(TAG, "Failed to create java.net URI " + ex.getMessage());
            finish();
            return;
        }

        //Re-route to the AB app when required
        if (abRoutingStrategy.isABReRouteRequired(uri)) {
            // Finishes only when reRouteToABApp reports success; on false the link falls through
            // to the MShop check and client side deep linking.
            if (abRoutingStrategy.reRouteToABApp(businessUriConverted)){
                Log.i(CRASH_INVESTIGATION_TAG, TAG + " finish is called because re-route to AB App is required.");
                Log.i(CRASH_INVESTIGATION_TAG, TAG + " status before executing finish: isDestroyed " + isDestroyed() + ", isFinishing " + isFinishing());
                finish();
                return;
            }
        }

        // Non-business links are rerouted directly to the MShop app when it is present
        abDeepLinkUrlValidator.evaluateIsABAppAndNonBusinessUri(uri);
        // The MShop re-route is tried only above API level 30, and a false from reRouteToMShopApp
        // carries on to client side deep linking.
        if (Build.VERSION.SDK_INT > 30 && abRoutingStrategy.isNonBusinessLinkAndMShopAppPresent(uri)) {
            if (abRoutingStrategy.reRouteToMShopApp(uri)){
                finish();
                return;
            }
        }

        // Kept in the field because the callbacks and later steps read it again.
        isStartupLoggerEnabled = isStartupLoggerEnabled();
        if (isStartupLoggerEnabled) {
            performClientEvent = ShopKitProvider.getService(StartupLatencyLogger.class).start("PerformClientSideDeepLinking");
        }
        Log.i(CRASH_INVESTIGATION_TAG,"Client side DeepLinking is called.");
        // The converted URI is what gets deep linked; performClientEvent ends as soon as this call
        // returns, so it times only the synchronous setup, not the wait for the result.
        performClientSideDeepLinking(businessUriConverted, deeplinkStopwatch);
        if (performClientEvent != null) {
            performClientEvent.end();
        }
    }

    private void performClientSideDeepLinking(final Uri uri, final Stopwatch stopwatch) {
        // A request for this exact path shows the config toast and finishes without creating
        // telemetry or a deeplinkId, so no metrics are emitted for it.
        if ("/_deeplink_client_config_debug_info".equals(uri.getPath())) {
            showDebugInfo();
            finishActivity();
            return;
        }

        deeplinkId = UUID.randomUUID().toString();
        clientSideTelemetry = new DeepLinkTelemetry(stopwatch, Lists.<DeepLinkTelemetryEmitter>newArrayList(new DeepLinkMLSEventEmitter(deeplinkId), new DeepLinkDCMEventEmitter()), deeplinkId);

        // Shortcut that skips the workflow: the URI is postprocessed with the same id and opened
        // in a browser, with UrlLaunchLatency covering only the browser launch and
        // OpenInBrowserDuration also covering postprocessing and the trace.
        if(abDeepLinkUrlValidator.isABAppAndUriShouldOpenInBrowser(abRoutingStrategy)) {
            clientSideTelemetry.startDurationMetric(DeepLinkTelemetry.DurationMetric.UrlLaunchLatency);
            clientSideTelemetry.startDurationMetric(DeepLinkTelemetry.DurationMetric.OpenInBrowserDuration);
            Uri finalUri = DeepLinkPostprocessor.processUri(uri, deeplinkId, clientSideTelemetry);
            this.clientSideTelemetry.trace(this,
                    String.format("Opening in browser as only AB app is present and it doesn't support the uri: %s", finalUri));
            DeepLinkBounceBackType bounceBackType = new BrowserLaunchHandler(this).apply(finalUri);
            clientSideTelemetry.stopDurationMetric(DeepLinkTelemetry.DurationMetric.UrlLaunchLatency);
            clientSideTelemetry.setOpenedBrowser(bounceBackType);
            clientSideTelemetry.stopDurationMetric(DeepLinkTelemetry.DurationMetric.OpenInBrowserDuration);
            recordTelemetryAndFinishActivity();
            return;
        }


        if (isStartupLoggerEnabled) {
            fetchConfigEvent = ShopKitProvider.getService(StartupLatencyLogger.class).start("FetchDeepLinkConfig");
        }
        // fetchConfigEvent times only the getInstance lookup.
        final DeeplinkConfigProvider deeplinkConfigProvider = DeeplinkConfigProvider.getInstance();
        if (fetchConfigEvent != null) {
            fetchConfigEvent.end();
        }
        DeepLinkPreprocessor deepLinkPreprocessor = new DeepLinkPreprocessor();
        // True when the preload associate tag is non-empty; TextUtils.isEmpty treats null as empty
        // too, so a missing tag counts as not preloaded.
        final boolean isClientPreloaded = !TextUtils.isEmpty(ShopKitProvider.getService(ApplicationInformation.class).getPreloadAssociateTag());
        // Read with DEEPLINK_CATCH_ALL_METADATA_KEY and false as the fallback argument, then
        // passed to the workflow.
        final boolean showGenericDeepLink = AndroidUtils.getConfigFlag(this, DEEPLINK_CATCH_ALL_METADATA_KEY, false);

        clientSideTelemetry.setClientPreloaded(isClientPreloaded);
        clientSideTelemetry.setRequestUrl(uri);
        // StartupLatency ends here, before the workflow is built, so it excludes the strategy work
        // whose StrategyLatency the callbacks stop.
        clientSideTelemetry.stopDurationMetric(DeepLinkTelemetry.DurationMetric.StartupLatency);

        DeepLinkWorkflow deepLinkWorkflow = new DeepLinkWorkflow(uri, null,
                deeplinkConfigProvider, deepLinkPreprocessor, new DeepLinkRequestFactory((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)),
                showGenericDeepLink, true, clientSideTelemetry, isStartupLoggerEnabled);

        if (isStartupLoggerEnabled) {
            ClientGetResultEvent = ShopKitProvider.getService(StartupLatencyLogger.class).start("DeepLinkWorkflowGetResult");
        }
        // getDeepLinkResult returns a future; the startup broadcast fires right after, before any
        // result is known.
        clientSideDeepLinkResultFuture = deepLinkWorkflow.getDeepLinkResult();
        DeepLinkingStartupBroadcaster.fireDeepLinkingStartupExecuted(uri.toString());

        Executor mainExecutor;
        final ExecutorService callbackPool;
        // With treatment T2 the callback runs on a new single-thread pool instead of the main
        // executor; both callbacks shut that pool down first, and shutdown still lets the running
        // callback finish. Any other treatment, none included, uses the main executor.
        if ("T2".equals(DeepLinkWeblabs.getDlActivityExecutorWeblabTreatment())) {
            callbackPool = Executors.newFixedThreadPool(1);
            mainExecutor = MoreExecutors.listeningDecorator(callbackPool);
        } else {
            callbackPool = null;
            mainExecutor = ExecutorUtils.getMainExecutor(this);
        }

        // Ends before the result arrives, so it times getting the future and choosing the
        // executor, not the wait.
        if (ClientGetResultEvent != null) {
            ClientGetResultEvent.end();
        }

        // Futures.addCallback runs the callback on mainExecutor once the future completes, or
        // right away if it already has.
        Futures.addCallback(clientSideDeepLinkResultFuture, new FutureCallback<DeepLinkResult>() {

            @Override
            public void onSuccess(DeepLinkResult result) {
                if (callbackPool != null) {
                    callbackPool.shutdown();
                }
                if (isStartupLoggerEnabled) {
                    ClientOnSuccessEvent = ShopKitProvider.getService(StartupLatencyLogger.class).start("ClientSideDeepLinkingOnSuccess");
                }
                // StrategyLatency is stopped in both callbacks, so it spans up to completion
                // whichever way the future ends.
                clientSideTelemetry.stopDurationMetric(DeepLinkTelemetry.DurationMetric.StrategyLatency);
                // Handling comes before recording because it sets the result, the bounce-back type
                // and the latencies that the emit reads.
                handleClientSideDeepLinkResult(result);
                recordTelemetryAndFinishActivity();
                if (ClientOnSuccessEvent != null) {
                    ClientOnSuccessEvent.end();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (callbackPool != null) {
                    callbackPool.shutdown();
                }
                clientSideTelemetry.stopDurationMetric(DeepLinkTelemetry.DurationMetric.StrategyLatency);
                // A cancel from onStop also lands here; onStop has already recorded telemetry and
                // finished, so returning avoids a second emit and finish.
                if(clientSideDeepLinkResultFuture.isCancelled()) {
                    return;
                }
                // Any other failure falls back to opening the postprocessed original URI in a
                // browser.
                handleFailedClientSideDeepLinkResult(t, uri);
                recordTelemetryAndFinishActivity();
            }
        }, mainExecutor);
    }

    @VisibleForTesting
    public void handleClientSideDeepLinkResult(DeepLinkResult unprocessedResult) {
        // The postprocessed result, not the raw one, decides the outcome and is the one stored in
        // telemetry by openInApp or openInBrowser.
        final DeepLinkResult deepLinkResult = DeepLinkPostprocessor.processDeepLinkResult(unprocessedResult, deeplinkId, clientSideTelemetry);
        final DeepLinkOutcome strategyResultOutcome = deepLinkResult.getOutcome();
        clientSideTelemetry.trace(this, String.format("DeepLink outcome: %s", strategyResultOutcome.toString()));

        switch (strategyResultOutcome) {
            case SHOW_DEEPLINK:
                // OldStyleTotalLatency stops before the app launch here but after the browser
                // launch in the other cases, so the two outcomes measure different spans.
                clientSideTelemetry.stopDurationMetric(DeepLinkTelemetry.DurationMetric.OldStyleTotalLatency);
                openInApp(deepLinkResult);
                break;

            case NO_DEEPLINK:
                openInBrowser(deepLinkResult);
                clientSideTelemetry.stopDurationMetric(DeepLinkTelemetry.DurationMetric.OldStyleTotalLatency);
                break;

            // Any outcome other than the two above is traced with its name and URI and then
            // treated like NO_DEEPLINK.
            default:
                clientSideTelemetry.trace(this, String.format("Unexpected DeepLinkResult outcome: %s. Result URI: %s",
                        strategyResultOutcome.name(), deepLinkResult.getDeeplink().getUri()));
                openInBrowser(deepLinkResult);
                clientSideTelemetry.stopDurationMetric(DeepLinkTelemetry.DurationMetric.OldStyleTotalLatency);
                break;
        }

        // TotalLatency stops after whichever launch ran, in every case.
        clientSideTelemetry.stopDurationMetric(DeepLinkTelemetry.DurationMetric.TotalLatency);
    }

    /**
     * Used by the failure and cancellation paths, which lack the per-outcome ordering of
     * handleClientSideDeepLinkResult.
     */
    private void stopTotalLatencyDurationMetrics(){
        clientSideTelemetry.stopDurationMetric(DeepLinkTelemetry.DurationMetric.OldStyleTotalLatency);
        clientSideTelemetry.stopDurationMetric(DeepLinkTelemetry.DurationMetric.TotalLatency);
    }

    private void handleFailedClientSideDeepLinkResult(Throwable t, Uri uri) {
        this.clientSideTelemetry.trace(this,
                String.format("Exception when handling deeplinking of Uri (%s): %s", uri.toString(), t.toString()));

        // Postprocessed with the same deeplinkId as the success path, then wrapped in a noDeepLink
        // result with reason UNSPECIFIED and the throwable's message, so telemetry records it as a
        // browser fallback.
        uri = DeepLinkPostprocessor.processUri(uri, deeplinkId, clientSideTelemetry);
        openInBrowser(DeepLinkResult.noDeepLink(new DeepLink(uri, null), DeepLinkBounceBackReason.UNSPECIFIED,
                t.getMessage()));
        stopTotalLatencyDurationMetrics();
    }

    /**
     * Emits to the telemetry emitters, then the event metric and the executor metric; if any step
     * throws, telemetry is marked UNEXPECTED_TELEMETRY_STATE and only the emit and the event
     * metric are retried, with a second failure just logged. The activity finishes either way.
     */
    private void recordTelemetryAndFinishActivity() {
        try {
            clientSideTelemetry.emit();
            new DeepLinkEventMetric().recordAndEmit(clientSideTelemetry);
            new DeepLinkDlActivityExecutorEventMetric().recordAndEmit(clientSideTelemetry);
        } catch (Exception ex) {
            DebugUtil.Log.w(TAG, "Failed to push metrics, possible inconsistent state");
            try {
                clientSideTelemetry.setDeepLinkFailed(DeepLinkTelemetry.FailureReason.UNEXPECTED_TELEMETRY_STATE);
                clientSideTelemetry.emit();
                new DeepLinkEventMetric().recordAndEmit(clientSideTelemetry);
            } catch (Exception ex2) {
                DebugUtil.Log.w(TAG, "Failed to push backup metrics");
            }
        }
        finishActivity();
    }

    private void finishActivity() {
        // As task root, finishAndRemoveTask removes the whole task as well; otherwise finish
        // returns to the activity below this one in the task.
        if (isTaskRoot()) {
            Log.i(CRASH_INVESTIGATION_TAG, TAG + " finishAndRemoveTask is called from finishActivity.");
            Log.i(CRASH_INVESTIGATION_TAG, TAG + " status before executing finishAndRemoveTask: isDestroyed " + isDestroyed() + ", isFinishing " + isFinishing());
            finishAndRemoveTask();
        } else {
            Log.i(CRASH_INVESTIGATION_TAG, TAG + " finish is called from finishActivity.");
            Log.i(CRASH_INVESTIGATION_TAG, TAG + " status before executing finish: isDestroyed " + isDestroyed() + ", isFinishing " + isFinishing());
            finish();
        }
    }

    /**
     * Opens the DeepLink Uri from {@code strategyResult} in a web browser
     */
    private void openInBrowser(DeepLinkResult strategyResult) {
        // BroadcastDeepLinkFinishNotificationLatency covers only the broadcast, UrlLaunchLatency
        // the broadcast plus browser launch, and OpenInBrowserDuration also the telemetry updates
        // that follow.
        clientSideTelemetry.startDurationMetric(DeepLinkTelemetry.DurationMetric.UrlLaunchLatency);
        clientSideTelemetry.startDurationMetric(DeepLinkTelemetry.DurationMetric.OpenInBrowserDuration);
        clientSideTelemetry.startDurationMetric(DeepLinkTelemetry.DurationMetric.BroadcastDeepLinkFinishNotificationLatency);

        final Uri inBrowserUri = strategyResult.getDeeplink().getUri();
        clientSideTelemetry.trace(this, String.format("Opening DeepLink Uri in browser (%s)", inBrowserUri));
        DeepLinkingStartupBroadcaster.fireNoDeepLinkReceived();
        clientSideTelemetry.stopDurationMetric(DeepLinkTelemetry.DurationMetric.BroadcastDeepLinkFinishNotificationLatency);

        // The bounce-back type from BrowserLaunchHandler is stored so telemetry reports how the
        // browser launch went.
        final DeepLinkBounceBackType bounceBackType = new BrowserLaunchHandler(this).apply(inBrowserUri);
        clientSideTelemetry.stopDurationMetric(DeepLinkTelemetry.DurationMetric.UrlLaunchLatency);
        clientSideTelemetry.setDeepLinkResult(strategyResult);
        clientSideTelemetry.setOpenedBrowser(bounceBackType);
        clientSideTelemetry.stopDurationMetric(DeepLinkTelemetry.DurationMetric.OpenInBrowserDuration);
    }

    /**
     * Opens the DeepLink Uri from {@code strategyResult} in an app activity
     */
    private void openInApp(DeepLinkResult strategyResult) {
        // Throws IllegalArgumentException for any other outcome; handleClientSideDeepLinkResult
        // calls this only in the SHOW_DEEPLINK case.
        Preconditions.checkArgument(strategyResult.getOutcome() == DeepLinkOutcome.SHOW_DEEPLINK);
        clientSideTelemetry.startDurationMetric(DeepLinkTelemetry.DurationMetric.OpenInAppDuration);
        clientSideTelemetry.startDurationMetric(DeepLinkTelemetry.DurationMetric.UrlLaunchLatency);
        clientSideTelemetry.startDurationMetric(DeepLinkTelemetry.DurationMetric.BroadcastDeepLinkFinishNotificationLatency);

        DeepLink deepLink = strategyResult.getDeeplink();
        Uri uri = deepLink.getUri();
        clientSideTelemetry.trace(this, String.format("Opening DeepLink Uri in app (%s)", uri));
        // The broadcast carries the DeepLink's string form, while the launch below uses only its
        // URI.
        DeepLinkingStartupBroadcaster.fireShowDeepLinkReceived(deepLink.toString());
        clientSideTelemetry.stopDurationMetric(DeepLinkTelemetry.DurationMetric.BroadcastDeepLinkFinishNotificationLatency);

        new AppLaunchHandler(this).accept(uri);
        clientSideTelemetry.stopDurationMetric(DeepLinkTelemetry.DurationMetric.UrlLaunchLatency);
        clientSideTelemetry.setDeepLinkResult(strategyResult);
        clientSideTelemetry.stopDurationMetric(DeepLinkTelemetry.DurationMetric.OpenInAppDuration);
    }

    @Override
    protected void onStop() {
        Log.i(CRASH_INVESTIGATION_TAG, getClass().getSimpleName() + " onStop is called.");
        super.onStop();
        // cancel(true) returns true only if the future had not completed, so a link whose result
        // already arrived is left alone. On a successful cancel, telemetry is marked USER_CHOICE,
        // the total latencies stop, and recording and finishing happen here because onFailure
        // returns early for a cancelled future.
        if (clientSideDeepLinkResultFuture != null && clientSideDeepLinkResultFuture.cancel(true)) {
            clientSideTelemetry.setDeepLinkCancelled(DeepLinkTelemetry.CancellationReason.USER_CHOICE);
            stopTotalLatencyDurationMetrics();
            recordTelemetryAndFinishActivity();
        }
    }

    @Override
    protected void onResume() {
        Log.i(CRASH_INVESTIGATION_TAG, getClass().getSimpleName() + " onResume is called.");
        super.onResume();
        // CleanupHandler makes the same task-root choice as finishActivity.
        if (clientSideDeepLinkResultFuture != null && clientSideDeepLinkResultFuture.isCancelled()) {
            // The deep link was cancelled earlier, so this activity is removed.
            new CleanupHandler(this).accept(null);
        }
    }

    @Override
    protected void onDestroy() {
        Log.i(CRASH_INVESTIGATION_TAG, getClass().getSimpleName() + " onDestroy is called.");
        super.onDestroy();
        // Runs after super.onDestroy and closes the start made in onCreate.
        DeepLinkingModule.getInstance().signalDeepLinkCompletion();
    }

    @Override
    public String getLaunchType() {
        return LaunchType.DEEPLINK.toString();
    }

    private static final class DeepLinkingNetworkPolicy implements NetworkAccessPolicy {
        /**
         * Exact string match on the path: /deeplink/generate/v1 passes, while
         * /deeplink/generate/v1/ fails unless DEFAULT_WHITELIST holds it.
         */
        private final static Set<String> ALLOWED_PATHS = ImmutableSet.of("/deeplink/generate/v1");

        DeepLinkingNetworkPolicy() {
        }

        @Override
        public boolean isNetworkingAllowed(final URI uri) {
            // A null URI blocks networking.
            if (uri == null) {
                return false;
            }
            final String path = uri.getPath();
            return ALLOWED_PATHS.contains(path)  || NetworkAccessManager.DEFAULT_WHITELIST.contains(path) ;
        }
    }

    @Override
    public NetworkAccessPolicy getNetworkAccessPolicy() {
        // A new policy on each call; it keeps no state, so one instance is as good as another.
        return new DeepLinkingNetworkPolicy();
    }

    @VisibleForTesting
    public static class CleanupHandler implements Consumer<Void> {

        private Activity activity;

        public CleanupHandler(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void accept(Void v) {
            // The Void argument is ignored, so callers pass null.
            if (activity.isTaskRoot()) {
                Log.i(CRASH_INVESTIGATION_TAG, getClass().getSimpleName() + " finishAndRemoveTask is called from CleanupHandler.");
                activity.finishAndRemoveTask();
            } else {
                Log.i(CRASH_INVESTIGATION_TAG, getClass().getSimpleName() + " finish is called from CleanupHandler.");
                activity.finish();
            }
        }
    }

    @VisibleForTesting
    public static class AppLaunchHandler implements Consumer<Uri> {

        private static final Class PUBLIC_URL_ACTIVITY = PublicURLActivity.class;

        private Activity activity;

        public AppLaunchHandler(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void accept(Uri deepLinkUri) {
            Intent launchIntent = new Intent();
            // Names the target class by string, with the package taken from the activity passed
            // in.
            launchIntent.setComponent(new ComponentName(activity, "com.amazon.mShop.httpUrlDeepLink.PublicUrlActivity"));
            // setFlags replaces any earlier flags; CLEAR_TOP with NEW_TASK closes activities above
            // an existing instance of the target, and NO_ANIMATION plus
            // overridePendingTransition(0, 0) suppress the transition.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            launchIntent.setData(deepLinkUri);
            // Forwards the referrer of this activity's launch so the target sees the original one
            // rather than this activity.
            addReferrerToLaunchIntent(launchIntent);
            Log.i(CRASH_INVESTIGATION_TAG, getClass().getSimpleName() + " startActivity is called to start PublicURLActivity.");
            activity.startActivity(launchIntent);
            activity.overridePendingTransition(0, 0);
        }

        private void addReferrerToLaunchIntent(Intent intent) {
            Uri referrer;
            // getReferrer exists from API 22; earlier versions fall back to the incoming
            // EXTRA_REFERRER, and nothing is added when neither yields a value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                referrer = activity.getReferrer();
            } else {
                referrer = (Uri) activity.getIntent().getParcelableExtra(Intent.EXTRA_REFERRER);
            }
            if (referrer != null) {
                intent.putExtra(Intent.EXTRA_REFERRER, referrer);
            }
        }
    }

    private void showDebugInfo() {
        final DeeplinkConfig config = DeeplinkConfigProvider.getInstance().getConfig();
        // A null config only logs; the caller still finishes the activity.
        if (config == null) {
            Log.e(TAG, "Could not read DeepLink client config from DeeplinkConfigProvider");
            return;
        }

        final String version = config.getVersion();

        // %n puts a platform line break between the fixed file name and the config version.
        Toast.makeText(getApplicationContext(), String.format("File name: %s%nVersion: %s", "com.amazon.mshop.deeplink.v1", version),
                Toast.LENGTH_LONG).show();
    }

    private boolean isStartupLoggerEnabled() {
        return true;
    }
}
