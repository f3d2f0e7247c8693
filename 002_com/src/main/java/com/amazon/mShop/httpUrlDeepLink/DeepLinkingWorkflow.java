/*
 * Decides whether an incoming web URI opens inside the app or goes back to a browser, writes
 * telemetry for that decision, and then finishes the host Activity. run() first applies
 * client-side checks, and the first one that matches bounces the URI to the browser and ends the
 * run. If none matches, it asks the deep link service, either through a Guava ListenableFuture on
 * a created executor or through an AsyncTask. Both paths hand the result to onGeneratedDeepLink or
 * onFailedGenerateDeepLink, then to recordTelemetryAndFinishActivity. The shared telemetry object
 * is written step by step and recorded at the end, while stop() and resume() follow the Activity
 * lifecycle to cancel a pending call and run the cleanup callback afterwards.
 */
package com.amazon.mShop.httpUrlDeepLink;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.core.util.Consumer;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.mShop.AB.ABDeepLinkUrlValidator;
import com.amazon.mShop.deeplink.util.ExecutorUtils;
import com.amazon.mShop.deeplinkMetricUtils.Metrics;
import com.amazon.mShop.deeplinkMetricUtils.Stopwatch;
import com.amazon.mShop.generateDeeplink.GenerateDeepLink;
import com.amazon.mShop.generateDeeplink.GenerateDeepLinkEnvironmentProvider;
import com.amazon.mShop.generateDeeplink.model.ClientInfo;
import com.amazon.mShop.generateDeeplink.model.GenerateDeepLinkRequest;
import com.amazon.mShop.generateDeeplink.model.GenerateDeepLinkResponse;
import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.sso.AccountCookiesSyncManager;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * Simple workflow for handling DeepLinking.
 */
public class DeepLinkingWorkflow {
    /*
     * Use this string for preload
     */
    private static final String DLS_PRELOAD_CLIENT_TOKEN = "AndroidPreloadAppLinkHandler";

    /*
     * Use this string for non-preload installs.
     */
    private static final String DLS_CLIENT_TOKEN = "AndroidAppLinkHandler";

    /**
     * Set as the campaign id on every service request by GenerateAppLinksDeepLink, for preload and
     * non-preload installs alike.
     */
    private static final String DLS_CAMPAIGN_ID = "TorriFenAppLinkHandler";
    private static final String TAG = DeepLinkingWorkflow.class.getSimpleName();
    /**
     * Ref tag added through appendRefTagIfMissing when run() bounces a URI because of a
     * marketplace mismatch.
     */
    private static final String D6K_APPLINK_BB_MARKETPLACE = "d6k_applink_bb_marketplace";
    /**
     * Ref tag used when the URI path matches an entry in BLACKLISTED_PATH_PREFIXES.
     */
    private static final String D6K_APPLINK_BB_BLACKLIST = "d6k_applink_bb_blacklist";
    /**
     * Ref tag used when InstantBounceBackUtils reports a URL override.
     */
    private static final String D6K_APPLINK_BB_OVERRIDE = "d6k_applink_bb_override";
    /**
     * Ref tag used only when the service answers with the NO_DEEPLINK action.
     */
    private static final String D6K_APPLINK_BB_DLS = "d6k_applink_bb_dls";
    /**
     * Ref tag for every other service outcome that ends in the browser: a null response, a null
     * action, an unknown action, or an exception or cancellation.
     */
    public static final String D6K_APPLINK_BB_DLS_FAILED = "d6k_applink_bb_dls_failed";

    /**
     * Handed to InstantBounceBackUtils by the convenience constructor, and run() reads the matches
     * back through blacklistedUrlPathReason. Guava's builder keeps insertion order and throws at
     * build() on a duplicate key, so every entry needs a distinct key.
     */
    private static final Map<String, String> BLACKLISTED_PATH_PREFIXES = ImmutableMap.<String, String>builder()
        .put("RtnFHtml", "/gp/f.html")
        .put("GpRedirect", "/gp/redirect.html")
        .put("AuthPortalSignIn", "/ap/signin")
        .put("AuthPortalOAuth", "/ap/oa")
        .put("AppGradeCampaign", "/appgrade-campaign")
        .build();

    /**
     * Derived once in the constructor from the preload associate tag, and it picks the client
     * token used in every request.
     */
    private final boolean isPreload;
    /**
     * Supplies a new executor each time callDLSUsingFuture submits the service call.
     */
    private ExecutorServiceFactory executorServiceFactory;
    private final ABDeepLinkUrlValidator abDeepLinkUrlValidator;
    /**
     * Together with the validator's AB check, this flag gates the first bounce-back in run(),
     * which is tested before every other check.
     */
    private final boolean isABDeeplinkingReRouteWeblabEnabled;
    /**
     * Gates every StartupLatencyLogger event in this class. When it is false the legacy event
     * fields stay null and their end() calls are skipped.
     */
    private final boolean isStartupLoggerEnabled;

    /**
     * The name() of this value becomes the telemetry reason when stop() cancels a pending service
     * call.
     */
    public enum CancellationReason {
        USER_CHOICE
    }

    /**
     * Recorded as the reason only when the service returns SHOW_DEEPLINK and the in-app URI is
     * opened.
     */
    public enum DeepLinkReason {
        SERVER_RESPONSE_SHOW_DEEPLINK
    }

    /**
     * Used by recordTelemetryAndFinishActivity when the first record() call throws.
     */
    public enum FailureReason {
        UNEXPECTED_TELEMETRY_STATE
    }

    /**
     * The name() of a value is recorded as the bounce-back reason. CLIENT_* and AB_NON_COMMON_URL
     * come from run(), and SERVER_* come from the response handlers. SERVER_RESPONSE_INVALID
     * covers both an unknown action and a thrown error.
     */
    public enum BounceBackReason {
        CLIENT_MARKETPLACE_MISMATCH,
        CLIENT_BLACKLISTED_PATH,
        CLIENT_URL_OVERRIDE,
        SERVER_RESPONSE_NULL,
        SERVER_RESPONSE_ACTION_NULL,
        SERVER_RESPONSE_INVALID,
        SERVER_RESPONSE_INVALID_URL,
        SERVER_RESPONSE_NO_DEEPLINK,
        AB_NON_COMMON_URL
    }

    /**
     * Returned by browserLaunchCallback, and its name() is recorded as the launch type. The
     * callback must not return null, because openUriInBrowser calls name() on the result.
     */
    public enum BounceBackType {
        DEFAULT_BROWSER,
        CHROME,
        NONE
    }

    /**
     * Deep link generator that tags requests with the app-links client token and campaign id
     * and records the latency of the service call.
     */
    private static final class GenerateAppLinksDeepLink extends GenerateDeepLink {
        private final Boolean isPreload;
        private final Uri uri;

        /**
         * Written only after super.generate() returns. If that call throws, the value stays at its
         * previous value (0 for a new instance), and that value is still recorded as the call
         * latency by onPostExecute.
         */
        private long callLatency;

        private GenerateAppLinksDeepLink(final Uri url, final Boolean isPreload, final GenerateDeepLinkEnvironmentProvider environmentProvider, ConnectivityManager connectivityManager) {
            super(url, environmentProvider, connectivityManager);
            this.isPreload = isPreload;
            this.uri = url;
        }

        @Override
        public GenerateDeepLinkResponse generate()
                throws IOException, IllegalArgumentException, IllegalStateException {
            // The stopwatch wraps only the parent's generate(), so the recorded latency excludes
            // cookie fetching and thread handoff.
            Stopwatch stopwatch = new Stopwatch();
            GenerateDeepLinkResponse response = super.generate();
            callLatency = stopwatch.elapsedMillis();
            return response;
        }

        @Override
        protected GenerateDeepLinkRequest generateDeepLinkRequest() {
            // Starts from the default request and changes its ClientInfo in place, so every other
            // default field is kept. For a preload install the token becomes
            // DLS_PRELOAD_CLIENT_TOKEN, and otherwise it becomes DLS_CLIENT_TOKEN.
            GenerateDeepLinkRequest request = generateDefaultDeepLinkRequest();

            final ClientInfo clientInfo = request.getClientInfo();
            if (this.isPreload) {
                clientInfo.setClientToken(DeepLinkingWorkflow.DLS_PRELOAD_CLIENT_TOKEN);
            } else {
                clientInfo.setClientToken(DeepLinkingWorkflow.DLS_CLIENT_TOKEN);
            }

            clientInfo.setCampaignId(DeepLinkingWorkflow.DLS_CAMPAIGN_ID);

            return request;
        }

        /**
         * Returns the URI this generator was built with, and the result handlers use it as the
         * base for any bounce-back URI.
         */
        public Uri getUri() {
            return uri;
        }

        long getCallLatency() {
            return callLatency;
        }
    }

    private final Activity context;
    private final ConnectivityManager connectivityManager;
    /**
     * Receives the in-app URI parsed from a SHOW_DEEPLINK response, and openUriInApp times how
     * long it takes.
     */
    private final Consumer<Uri> appLaunchCallback;
    /**
     * Opens a bounce-back URI outside the app and reports how it did so, as a BounceBackType.
     */
    private final Function<Uri, BounceBackType> browserLaunchCallback;
    /**
     * Invoked with null from resume() once a pending service call has been cancelled.
     */
    private final Consumer<Void> cleanupCallback;

    private final Uri uri;
    private final Localization localization;
    private final DeepLinkingTelemetry telemetry;
    private final InstantBounceBackUtils instantBounceBackUtils;
    private final DeepLinkingRefTagUtils refTagUtils;

    /**
     * Set only on the AsyncTask path and cleared by the result handlers. It stays set after a
     * cancellation, so each later resume() calls cleanup again.
     */
    private GenerateDeepLinkAsyncTask generateDeepLinkAsyncTask;
    /**
     * Set only on the future path. stop() and resume() read it only while
     * mPerformingDLSCallUsingFuture is true.
     */
    private ListenableFuture<GenerateDeepLinkResponse> generateDeepLinkFutureResponse;

    /**
     * These three events are created only when the startup logger is enabled. Each one is
     * null-checked before end().
     */
    private EventLogger.Event legacyWorkflowEvent = null;
    private EventLogger.Event legacyOnSuccessEvent = null;
    private EventLogger.Event legacyCallDLSEvent = null;
    /**
     * Records which path run() chose, so stop() and resume() touch the future only when that path
     * is in use.
     */
    private boolean mPerformingDLSCallUsingFuture;


/**
 * Creates the workflow with the default services, metrics, telemetry and helpers.
 */
    DeepLinkingWorkflow(final Activity context,
                        final Uri uri,
                        final Stopwatch stopwatch,
                        final ConnectivityManager connectivityManager,
                        final Consumer<Uri> appLaunchCallback,
                        final Function<Uri, BounceBackType> browserLaunchCallback,
                        final Consumer<Void> cleanupCallback,
                        final ABDeepLinkUrlValidator abDeepLinkUrlValidator,
                        final boolean isABDeeplinkingReRouteWeblabEnabled,
                        final boolean isStartupLoggerEnabled) {
        // Looks up Localization and ApplicationInformation through ShopKitProvider and builds new
        // metrics, telemetry, helper and executor factory objects. It builds
        // InstantBounceBackUtils from BLACKLISTED_PATH_PREFIXES, then delegates to the full
        // constructor.
        this(context,
                uri,
                stopwatch,
                connectivityManager,
                appLaunchCallback,
                browserLaunchCallback,
                cleanupCallback,
                ShopKitProvider.getService(Localization.class),
                ShopKitProvider.getService(ApplicationInformation.class),
                new DeepLinkingMetrics(),
                new DeepLinkingTelemetry(),
                new InstantBounceBackUtils(DeepLinkingWorkflow.BLACKLISTED_PATH_PREFIXES),
                new DeepLinkingRefTagUtils(),
                new ExecutorServiceFactory(),
                abDeepLinkUrlValidator,
                isABDeeplinkingReRouteWeblabEnabled,
                isStartupLoggerEnabled);
    }

    /**
     * Creates the workflow with explicit dependencies and records the initiated telemetry event.
     */

    DeepLinkingWorkflow(final Activity context,
                        final Uri uri,
                        final Stopwatch stopwatch,
                        final ConnectivityManager connectivityManager,
                        final Consumer<Uri> appLaunchCallback,
                        final Function<Uri, BounceBackType> browserLaunchCallback,
                        final Consumer<Void> cleanupCallback,
                        final Localization localization,
                        final ApplicationInformation applicationInformation,
                        final Metrics metrics,
                        final DeepLinkingTelemetry deepLinkingTelemetry,
                        final InstantBounceBackUtils instantBounceBackUtils,
                        final DeepLinkingRefTagUtils refTagUtils,
                        final ExecutorServiceFactory executorServiceFactory,
                        final ABDeepLinkUrlValidator abDeepLinkUrlValidator,
                        final boolean isABDeeplinkingReRouteWeblabEnabled,
                        final boolean isStartupLoggerEnabled) {
        this.context = context;
        this.appLaunchCallback = appLaunchCallback;
        this.connectivityManager = connectivityManager;
        this.browserLaunchCallback = browserLaunchCallback;
        this.cleanupCallback = cleanupCallback;
        this.uri = uri;
        this.localization = localization;
        this.telemetry = deepLinkingTelemetry;
        this.instantBounceBackUtils = instantBounceBackUtils;
        this.executorServiceFactory = executorServiceFactory;
        // TextUtils.isEmpty is true for null or empty, so an absent preload associate tag means a
        // non-preload install. This must run before the telemetry call below, which reads
        // isPreload.
        this.isPreload = !TextUtils.isEmpty(applicationInformation.getPreloadAssociateTag());
        this.refTagUtils = refTagUtils;
        // Records the initiated event here, with the caller's stopwatch rather than a new one, so
        // every later setDeepLinkCompleted and record() call in this class refers to an already
        // initiated run.
        this.telemetry.setDeepLinkInitiated(new DeepLinkingTelemetry.DeepLinkInitiated()
                .withWebUrl(uri)
                .withIsPreload(isPreload)
                .withExecutionStopwatch(stopwatch)
                .withMetrics(metrics));
        this.abDeepLinkUrlValidator = abDeepLinkUrlValidator;
        this.isABDeeplinkingReRouteWeblabEnabled = isABDeeplinkingReRouteWeblabEnabled;
        this.isStartupLoggerEnabled = isStartupLoggerEnabled;
    }

    /**
     * Bounces the URI back to the browser when a client-side check matches. Otherwise calls the
     * deep link service: through a ListenableFuture on the first app start or in the T1 weblab
     * treatment, and through an AsyncTask in all other cases.
     */
    public void run() {
        // Covers only the synchronous part of run(). The early-return branches below leave before
        // the end() at the bottom of this method.
        if (isStartupLoggerEnabled) {
            legacyWorkflowEvent = ShopKitProvider.getService(StartupLatencyLogger.class).start("DeepLinkingWorkflow.run");
        }
        // The checks run in a fixed order (AB re-route, URL override, marketplace mismatch,
        // blacklisted path), and the first match returns, so later checks never run. Unlike the
        // other branches, this one opens the original URI with no ref tag added.
        if(this.isABDeeplinkingReRouteWeblabEnabled && abDeepLinkUrlValidator.getIsABAppAndNonBusinessUri()){
            DebugUtil.Log.d(TAG, String.format("Opening in web, URI %s triggered instance bounce-back. Current domain: %s",
                    this.uri.toString(), localization.getCurrentMarketplace().getDomain()));
            openUriInBrowser(this.uri);
            this.telemetry.setDeepLinkCompleted(new DeepLinkingTelemetry.DeepLinkBouncedBack()
                    .withReason(BounceBackReason.AB_NON_COMMON_URL.name())
                    .withUrl(this.uri));
            recordTelemetryAndFinishActivity();
            return;
        }

        // Each InstantBounceBackUtils check returns an Optional reason. When present, its value is
        // logged and recorded as the telemetry reason id.
        final Optional<String> instantBounceBackOnOverrideReason = instantBounceBackUtils.urlOverrideReason(uri);
        if (instantBounceBackOnOverrideReason.isPresent()){
            Uri newUri = refTagUtils.appendRefTagIfMissing(uri, D6K_APPLINK_BB_OVERRIDE);
            DebugUtil.Log.d(TAG, String.format("Opening in web, URI %s contained override %s",
                    newUri.toString(), instantBounceBackOnOverrideReason.get()));
            openUriInBrowser(newUri);
            telemetry.setDeepLinkCompleted(new DeepLinkingTelemetry.DeepLinkBouncedBack()
                    .withReason(BounceBackReason.CLIENT_URL_OVERRIDE.name())
                    .withReasonId(instantBounceBackOnOverrideReason.get())
                    .withUrl(newUri));
            recordTelemetryAndFinishActivity();
            return;
        }

        // Example: if the check reports a mismatch, the URI gets D6K_APPLINK_BB_MARKETPLACE, and
        // the debug log shows it beside the current marketplace domain.
        final Optional<String> instantBounceBackReason = instantBounceBackUtils.marketplaceMismatchReason(uri);
        if (instantBounceBackReason.isPresent()) {
            Uri newUri = refTagUtils.appendRefTagIfMissing(uri, D6K_APPLINK_BB_MARKETPLACE);
            DebugUtil.Log.d(TAG, String.format("Opening in web, URI %s triggered instance bounce-back. Current domain: %s",
                    newUri.toString(), localization.getCurrentMarketplace().getDomain()));
            openUriInBrowser(newUri);
            telemetry.setDeepLinkCompleted(new DeepLinkingTelemetry.DeepLinkBouncedBack()
                    .withReason(BounceBackReason.CLIENT_MARKETPLACE_MISMATCH.name())
                    .withReasonId(instantBounceBackReason.get())
                    .withUrl(newUri));
            recordTelemetryAndFinishActivity();
            return;
        }

        // The reported reason is the matched path, which the debug log prints as such.
        final Optional<String> blacklistedPathBounceBackReason = instantBounceBackUtils.blacklistedUrlPathReason(uri);
        if (blacklistedPathBounceBackReason.isPresent()) {
            Uri newUri = refTagUtils.appendRefTagIfMissing(uri, D6K_APPLINK_BB_BLACKLIST);
            DebugUtil.Log.d(TAG, String.format("Opening in web, URI %s triggered instance bounce-back. Matched path: %s",
                    newUri.toString(), blacklistedPathBounceBackReason.get()));
            openUriInBrowser(newUri);
            telemetry.setDeepLinkCompleted(new DeepLinkingTelemetry.DeepLinkBouncedBack()
                    .withReason(BounceBackReason.CLIENT_BLACKLISTED_PATH.name())
                    .withReasonId(blacklistedPathBounceBackReason.get())
                    .withUrl(newUri));
            recordTelemetryAndFinishActivity();
            return;
        }

        // Reached only when no client-side check matched, so only these URIs cost a service call.
        final GenerateDeepLinkEnvironmentProvider environmentProvider =
                new GenerateDeepLinkEnvironmentProvider(localization);

        final GenerateAppLinksDeepLink generateDeepLink =
                new GenerateAppLinksDeepLink(uri, this.isPreload, environmentProvider, connectivityManager);

        // Example: on the second launch, isFirstAppStart() is false (count 2), so the weblab
        // treatment decides. Any treatment other than "T1" takes the AsyncTask path.
        if (isFirstAppStart() || isInFutureWeblabTreatment()) {
            mPerformingDLSCallUsingFuture = true;
            callDLSUsingFuture(generateDeepLink);

        } else {
            mPerformingDLSCallUsingFuture = false;
            callDLSUsingAsyncTask(generateDeepLink);
        }
        // Ends the workflow event after the call is only dispatched, so the event excludes the
        // service call itself.
        if (legacyWorkflowEvent != null) {
            legacyWorkflowEvent.end();
        }
    }

    protected boolean isFirstAppStart() {
        // A count of 0 or 1 both count as the first start.
        return Platform.Factory.getInstance().getAppStartCountForAllLocales() <= 1;
    }

    protected boolean isInFutureWeblabTreatment() {
        // Protected like isFirstAppStart, so a subclass can override the path choice.
        return "T1".equals(Weblabs.getWeblab(R.id.MSHOP_ANDROID_DL_NOTASYNCTASK).getTreatment());
    }

    /**
     * execute() returns as soon as the task is queued. The result arrives later in onPostExecute,
     * while this method goes on to broadcast the start.
     */
    private void callDLSUsingAsyncTask(final GenerateAppLinksDeepLink generateDeepLink) {
        generateDeepLinkAsyncTask = new GenerateDeepLinkAsyncTask(generateDeepLink);
        try {
            generateDeepLinkAsyncTask.execute();

            // This stopwatch measures only the start broadcast, which fires while the service call
            // may still be running in the background.
            final Stopwatch stopwatch = new Stopwatch();
            DeepLinkingStartupBroadcaster.fireDeepLinkingStartupExecuted(uri.toString());
            telemetry.setDeepLinkStartBroadcasted(
                    new DeepLinkingTelemetry.DeepLinkStartBroadcasted()
                            .withNotificationLatency(stopwatch.elapsedMillis()));
        } catch (final CancellationException ex) {
            // On a CancellationException from execute(), the URI is bounced back as a failure and
            // the Activity finishes immediately.
            onFailedGenerateDeepLink(uri, ex);
            recordTelemetryAndFinishActivity();
        }
    }

    private void callDLSUsingFuture(final GenerateAppLinksDeepLink generateDeepLink) {

        //Submitting a Callable lambda as a parameter to the overloaded submit() method
        generateDeepLinkFutureResponse = executorServiceFactory.create().submit(() -> {
                // The whole callable runs on the executor's thread, including the optional cookie
                // fetch before generate(). Any exception from generate() completes the future
                // exceptionally and reaches onFailure.
                if (isStartupLoggerEnabled) {
                    legacyCallDLSEvent = ShopKitProvider.getService(StartupLatencyLogger.class).start("LegacyCallDLS");
                }
                if (getCurrentSessionId() == null) {
                   AccountCookiesSyncManager.fetchNonAuthCookies(context);
                }
                GenerateDeepLinkResponse response = generateDeepLink.generate();
                if (legacyCallDLSEvent != null) {
                    legacyCallDLSEvent.end();
                }
                return response;
        });

        // The start broadcast fires right after submission, as on the AsyncTask path, so both
        // paths report the same telemetry step.
        final Stopwatch stopwatch = new Stopwatch();
        DeepLinkingStartupBroadcaster.fireDeepLinkingStartupExecuted(uri.toString());
        telemetry.setDeepLinkStartBroadcasted(
                new DeepLinkingTelemetry.DeepLinkStartBroadcasted()
                        .withNotificationLatency(stopwatch.elapsedMillis()));

        // Both callbacks run on this executor, so the result handlers and the Activity finish run
        // there rather than on the worker thread. If the future is already done, Guava runs the
        // callback at once on that executor.
        final Executor mainUiThreadExecutor = ExecutorUtils.getMainExecutor(context);
        /*
         * Passing an anonymous inner class.
         */
        Futures.addCallback(generateDeepLinkFutureResponse, new FutureCallback<GenerateDeepLinkResponse>() {
                    @Override
                    public void onSuccess(GenerateDeepLinkResponse result) {
                        if (isStartupLoggerEnabled) {
                            legacyOnSuccessEvent = ShopKitProvider.getService(StartupLatencyLogger.class).start("LegacyCallDLSOnSuccess");
                        }
                        // The call latency is recorded before the response is handled, so it is
                        // present in the telemetry record() writes.
                        telemetry.setDeepLinkCallCompleted(
                                new DeepLinkingTelemetry.DeepLinkServiceCallCompleted()
                                        .withCallLatency(generateDeepLink.getCallLatency()));
                        onGeneratedDeepLink(result, generateDeepLink.getUri());
                        recordTelemetryAndFinishActivity();
                        if (legacyOnSuccessEvent != null) {
                            legacyOnSuccessEvent.end();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Guava also calls onFailure with a CancellationException after stop()
                        // cancels the future. The URI then still bounces to the browser, with that
                        // exception's message as the reason id.
                        onFailedGenerateDeepLink(generateDeepLink.getUri(), t);
                        recordTelemetryAndFinishActivity();
                    }
                },
                mainUiThreadExecutor);
    }

    /**
     * Stops the workflow if it is running.
     */
    public void stop() {
        // Writes the cancellation event before cancelling. Per AsyncTask's contract, a cancelled
        // task never reaches onPostExecute, so no bounce-back or Activity finish follows on this
        // path.
        if (generateDeepLinkAsyncTask != null && !generateDeepLinkAsyncTask.isCancelled()) {
            telemetry.setDeepLinkCompleted(new DeepLinkingTelemetry.DeepLinkCanceled()
                    .withReason(CancellationReason.USER_CHOICE.name()));
            generateDeepLinkAsyncTask.cancel(true);
        }
        // Cancels the future only while it is unfinished, and the cancelling interrupts the worker
        // thread.
        if (mPerformingDLSCallUsingFuture && generateDeepLinkFutureResponse != null && !generateDeepLinkFutureResponse.isDone() && !generateDeepLinkFutureResponse.isCancelled()) {
            telemetry.setDeepLinkCompleted(new DeepLinkingTelemetry.DeepLinkCanceled()
                    .withReason(CancellationReason.USER_CHOICE.name()));
            generateDeepLinkFutureResponse.cancel(true);
        }
    }

    /**
     * Called by the Activity when it's resumed to handle a cancelled operation, if it exists.
     */
    public void resume() {
        // Either check can trigger the cleanup callback, but a run uses one path, so at most one
        // of them matches. A task that finished normally was already cleared to null, so it never
        // triggers cleanup here.
        if (generateDeepLinkAsyncTask != null && generateDeepLinkAsyncTask.isCancelled()) {
            cleanupCallback.accept(null);
        }
        if (mPerformingDLSCallUsingFuture && generateDeepLinkFutureResponse != null && generateDeepLinkFutureResponse.isCancelled()) {
            cleanupCallback.accept(null);
        }
    }

    /**
     * Chooses the outcome from the response, in this order: null response, null action,
     * "NO_DEEPLINK", "SHOW_DEEPLINK", anything else. The null checks come first so that equals()
     * is never called on a null action. The match is case-sensitive. Example: action "FOO" ends in
     * the browser with SERVER_RESPONSE_INVALID and reason id "FOO".
     */
    private void onGeneratedDeepLink(final GenerateDeepLinkResponse response, final Uri uri) {
        if (response == null) {
            final Uri newUri = refTagUtils.appendRefTagIfMissing(uri, D6K_APPLINK_BB_DLS_FAILED);
            openUriInBrowser(newUri);
            telemetry.setDeepLinkCompleted(new DeepLinkingTelemetry.DeepLinkBouncedBack()
                    .withReason(BounceBackReason.SERVER_RESPONSE_NULL.name())
                    .withUrl(newUri));
        } else if (response.getDeepLinkAction() == null) {
            final Uri newUri = refTagUtils.appendRefTagIfMissing(uri, D6K_APPLINK_BB_DLS_FAILED);
            openUriInBrowser(newUri);
            telemetry.setDeepLinkCompleted(new DeepLinkingTelemetry.DeepLinkBouncedBack()
                    .withReason(BounceBackReason.SERVER_RESPONSE_ACTION_NULL.name())
                    .withUrl(newUri));
        } else if (response.getDeepLinkAction().equals("NO_DEEPLINK")) {
            final Uri newUri = refTagUtils.appendRefTagIfMissing(uri, D6K_APPLINK_BB_DLS);
            openUriInBrowser(newUri);
            telemetry.setDeepLinkCompleted(new DeepLinkingTelemetry.DeepLinkBouncedBack()
                    .withReason(BounceBackReason.SERVER_RESPONSE_NO_DEEPLINK.name())
                    .withUrl(newUri));
        } else if (response.getDeepLinkAction().equals("SHOW_DEEPLINK")) {
            // If parsing throws, the original URI is opened with no ref tag added, and the early
            // return skips the field reset at the end.
            Uri innerUri;
            try {
                innerUri = Uri.parse(response.getUrl());
            } catch (Exception ex) {
                openUriInBrowser(uri);
                telemetry.setDeepLinkCompleted(new DeepLinkingTelemetry.DeepLinkBouncedBack()
                        .withReason(BounceBackReason.SERVER_RESPONSE_INVALID_URL.name())
                        .withUrl(uri));
                return;
            }

            final Stopwatch stopwatch = new Stopwatch();
            // The received URL is broadcast, and timed, before the in-app launch.
            DeepLinkingStartupBroadcaster.fireShowDeepLinkReceived(response.getUrl());
            telemetry.setDeepLinkShowDeepLinkBroadcasted(
                    new DeepLinkingTelemetry.DeepLinkShowDeepLinkBroadcasted()
                            .withNotificationLatency(stopwatch.elapsedMillis()));

            // The completion event is written before openUriInApp, which then adds its own
            // launch-latency event.
            telemetry.setDeepLinkCompleted(new DeepLinkingTelemetry.DeepLinkDeepLinked()
                    .withAppUrl(innerUri)
                    .withReason(DeepLinkReason.SERVER_RESPONSE_SHOW_DEEPLINK.name()));
            openUriInApp(innerUri);
        } else {
            final Uri newUri = refTagUtils.appendRefTagIfMissing(uri, D6K_APPLINK_BB_DLS_FAILED);
            openUriInBrowser(newUri);
            telemetry.setDeepLinkCompleted(new DeepLinkingTelemetry.DeepLinkBouncedBack()
                    .withReason(BounceBackReason.SERVER_RESPONSE_INVALID.name())
                    .withReasonId(response.getDeepLinkAction())
                    .withUrl(newUri));
        }
        // Clears the task reference so that stop() and resume() no longer see a task for this run.
        generateDeepLinkAsyncTask = null;
    }

    String getCurrentSessionId() {
        // Both service paths read this first and fetch non-auth cookies only when it returns null.
        // Package-private, so a subclass can override it.
        return CookieBridge.getCurrentSessionId();
    }

    private void onFailedGenerateDeepLink(final Uri uri, final Throwable error) {
        // Every error ends up here with the same tag and the SERVER_RESPONSE_INVALID reason. The
        // reason id is the throwable's message, which may be null.
        final Uri newUri = refTagUtils.appendRefTagIfMissing(uri, D6K_APPLINK_BB_DLS_FAILED);
        openUriInBrowser(newUri);
        telemetry.setDeepLinkCompleted(new DeepLinkingTelemetry.DeepLinkBouncedBack()
                .withReason(BounceBackReason.SERVER_RESPONSE_INVALID.name())
                .withReasonId(error.getMessage())
                .withUrl(newUri));
        generateDeepLinkAsyncTask = null;
    }

    private void recordTelemetryAndFinishActivity() {
        // If record() throws, the completion is replaced with a DeepLinkFailed event and recording
        // is tried once more. A second failure is only logged, and the Activity still finishes
        // either way.
        try {
            telemetry.record();
        } catch (Exception ex) {
            DebugUtil.Log.w(TAG, "Failed to push metrics, possible inconsistent state");
            try {
                telemetry.setDeepLinkCompleted(new DeepLinkingTelemetry.DeepLinkFailed()
                        .withReason(FailureReason.UNEXPECTED_TELEMETRY_STATE.name()));
                telemetry.record();
            } catch (Exception nestedEx) {
                DebugUtil.Log.w(TAG, "Failed to push backup metrics");
            }
        }
            // remove the whole task only when this activity is its root,
            // otherwise finish just the current activity
            if (context.isTaskRoot()) {
                context.finishAndRemoveTask();
            } else {
                context.finish();
            }
    }

    private void openUriInApp(final Uri uri) {
        // Times only the app launch callback, and the result is recorded as launch latency.
        final Stopwatch stopwatch = new Stopwatch();
        appLaunchCallback.accept(uri);
        telemetry.setDeepLinkUrlLaunchPerformed(
                new DeepLinkingTelemetry.DeepLinkUrlLaunchPerformed()
                        .withLaunchLatency(stopwatch.elapsedMillis()));
    }

    private void openUriInBrowser(final Uri uri) {
        // Two separate stopwatches split the no-deep-link broadcast latency from the browser
        // launch latency, and each is written to telemetry as its own event.
        final Stopwatch stopwatch = new Stopwatch();
        DeepLinkingStartupBroadcaster.fireNoDeepLinkReceived();
        telemetry.setDeepLinkNoDeepLinkBroadcasted(
                new DeepLinkingTelemetry.DeepLinkNoDeepLinkBroadcasted()
                        .withNotificationLatency(stopwatch.elapsedMillis()));

        final Stopwatch stopwatchLaunch = new Stopwatch();
        final BounceBackType bounceBackType = browserLaunchCallback.apply(uri);
        telemetry.setDeepLinkUrlLaunchPerformed(
                new DeepLinkingTelemetry.DeepLinkUrlLaunchPerformed()
                        .withLaunchLatency(stopwatchLaunch.elapsedMillis())
                        .withLaunchType(bounceBackType.name()));
    }

    /**
     * An inner class, so it can read the workflow's context and telemetry and call its handlers.
     * doInBackground cannot throw checked exceptions, so a failure is stored in a field and dealt
     * with in onPostExecute on the UI thread.
     */
    private final class GenerateDeepLinkAsyncTask extends AsyncTask<Void, Void, GenerateDeepLinkResponse> {
        private final GenerateAppLinksDeepLink generateDeepLink;
        private Exception generateDeepLinkException;

        private GenerateDeepLinkAsyncTask(final GenerateAppLinksDeepLink generateDeepLinkService) {
            this.generateDeepLink = generateDeepLinkService;
        }

        @Override
        protected GenerateDeepLinkResponse doInBackground(final Void... params) {
            try {
                if (getCurrentSessionId() == null) {
                    AccountCookiesSyncManager.fetchNonAuthCookies(context);
                }
                return this.generateDeepLink.generate();
            } catch (Exception ex) {
                // An exception raised after cancellation, such as one caused by cancel(true), is
                // dropped. The task still returns null.
                if (!isCancelled()) {
                    this.generateDeepLinkException = ex;
                }
                return null;
            }
        }

        @Override
        protected void onPostExecute(final GenerateDeepLinkResponse response) {
            super.onPostExecute(response);
            telemetry.setDeepLinkCallCompleted(
                    new DeepLinkingTelemetry.DeepLinkServiceCallCompleted()
                            .withCallLatency(generateDeepLink.getCallLatency()));
            // A stored exception takes precedence over the response. A null response with no
            // exception goes to onGeneratedDeepLink and is recorded as SERVER_RESPONSE_NULL.
            if (generateDeepLinkException != null) {
                onFailedGenerateDeepLink(generateDeepLink.getUri(), generateDeepLinkException);
                recordTelemetryAndFinishActivity();
            } else {
                onGeneratedDeepLink(response, generateDeepLink.getUri());
                recordTelemetryAndFinishActivity();
            }
        }
    }
}
