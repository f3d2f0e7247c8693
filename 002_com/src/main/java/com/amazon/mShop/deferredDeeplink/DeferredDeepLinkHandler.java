package com.amazon.mShop.deferredDeeplink;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.mShop.deeplinkMetricUtils.Stopwatch;
import com.amazon.mShop.deferredDeeplink.shopkit.DeferredDeepLinkingMetrics;
import com.amazon.mShop.deferredDeeplink.shopkit.DeferredDeepLinkingMetricsImpl;
import com.amazon.mShop.generateDeeplink.GenerateDeepLink;
import com.amazon.mShop.generateDeeplink.GenerateDeepLinkEnvironmentProvider;
import com.amazon.mShop.generateDeeplink.model.ClientInfo;
import com.amazon.mShop.generateDeeplink.model.GenerateDeepLinkRequest;
import com.amazon.mShop.generateDeeplink.model.GenerateDeepLinkResponse;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.publicurl.PublicURLActivity;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.io.IOException;
import java.util.concurrent.Executors;

/**
 * The DDL Processing Module: Responsible for integrating datapoints from different
 * processing modules and performing DDL generation step and determines if Deferred Deep Linking
 * should be happen for a provided install referrer URL.
 */
public class DeferredDeepLinkHandler {
    private static final Class PUBLIC_URL_ACTIVITY = PublicURLActivity.class;

    private static final String TAG = "DeferredDeepLinkHandler";
    /**
     * Created on the first getInstance() call. The test overload replaces it.
     */
    private static DeferredDeepLinkHandler instance;

    private final DeferredDeepLinkingMetrics metrics;

    // A deferred deep link is only honoured if its click happened within the last 3 days.
    private static final int DEFERRED_DEEPLINK_TIME_TO_LIVE_IN_SEC   = 3 * 24 * 60 * 60; //days * hrs * min * sec

    // metrics
    private static final String METRIC_DEFERRED_DEEPLINK_NOT_EXPIRED = "CustomerOpenedDeferredDeepLinkBeforeTimeStampExpiry";
    private static final String METRIC_DEFERRED_DEEPLINK_EXPIRED     = "CustomerOpenedDeferredDeepLinkAfterTimeStampExpiry";
    private static final String METRIC_DEFERRED_DEEPLINK_MARKETPLACE_MISMATCH    = "DeepLinkDataPayloadUrlMarketplaceSwitchBlacklist";
    private static final String METRIC_DEFERRED_DEEPLINK_INVALID_URL = "DeepLinkDataPayloadInvalidUrlFormat";
    private static final String METRIC_DEFERRED_DEEPLINK_DELAY       = "TimeDifferenceBetweenReferrerHandlerTimeStampAndClickTimeStamp";
    private static final String METRIC_REMOTE_PROCESSING_START       = "DeepLinkDataProcessingStart";
    private static final String METRIC_REMOTE_RESPONSE_FAILURE       = "DeepLinkingResponseFailure";
    private static final String METRIC_REMOTE_RESPONSE_INVALID       = "InvalidDLSResponseEvent";
    private static final String METRIC_REMOTE_RESPONSE_NO_DEEPLINK   = "NoDeepLinkEvent";
    private static final String METRIC_REMOTE_RESPONSE_SHOW_DEEPLINK = "ShowDeepLinkEvent";
    private static final String METRIC_REMOTE_CALL_TIME              = "DDLSCallTimeTaken";
    private static final String METRIC_REMOTE_PROCESSING_GENERIC_ERROR = "InstallReferrerRemoteCallError";

    // Checks
    private final InstallReferrerUtility                             installReferrerUtility;
    private final DeferredDeepLinkTimeUtility                        timeUtility;
    private final DeferredDeepLinkUrlUtility                         urlUtility;

    // Processing dependencies
    private final AndroidPlatform                                    contextService;
    private final Localization                                       localizationService;
    private final ApplicationInformation                             applicationInformation;

    /**
     * These flags are never cleared. Once both are set, every later onColdBootInteractive or
     * onDeferredDeepLinkReferrer call runs the whole attempt again, including a new remote
     * request.
     */
    private boolean                              receivedColdBootAppInteractiveSignal = false;
    private boolean                              receivedDeferredDeepLinkInstallReferer = false;
    private DeferredDeepLinkData                 deferredDeepLinkData;

    /**
     * On-device processor for deferred deep links, which performs the following:
     *
     * 1. Checks to see if the click time stamp falls within a valid time window.
     * 2. Validation of the URL.
     *    - is web URL
     *    - current marketplace vs URL domain
     * 3. Relevant metrics generation
     * 4. Executes the standard generateDeeplink flow and opens the returned URL in the app
     *
     *    onColdBootInteractive() < ------------------- onDeferredDeepLinkReferrer()
     *                           |---> attemptDeferredDeepLink() <--|
     */
    private DeferredDeepLinkHandler() {
        metrics = DeferredDeepLinkingMetricsImpl.getInstance();

        installReferrerUtility = new InstallReferrerUtility();
        // The time utility fixes "now" when it is constructed. Click age is therefore measured
        // against the moment this handler was created, not the moment of the attempt.
        timeUtility            = new DeferredDeepLinkTimeUtility();
        urlUtility             = new DeferredDeepLinkUrlUtility();

        // Processing initialization
        contextService         = AndroidPlatform.getInstance();
        localizationService    = ShopKitProvider.getService(Localization.class);
        applicationInformation = ShopKitProvider.getService(ApplicationInformation.class);
    }

    /**
     * Testability constructor.
     * @param metrics DeferredDeepLinkingMetrics instance
     * @param installReferrerUtility InstallReferrerUtility instance
     * @param timeUtility DeferredDeepLinkTimeUtility instance
     * @param urlUtility DeferredDeepLinkUrlUtility instance
     * @param contextService ContextService instance
     * @param localizationService Localization instance
     * @param applicationInformation ApplicationInformation instance
     */
    private DeferredDeepLinkHandler(final DeferredDeepLinkingMetrics metrics,
                                      final InstallReferrerUtility installReferrerUtility,
                                      final DeferredDeepLinkTimeUtility timeUtility,
                                      final DeferredDeepLinkUrlUtility urlUtility,
                                      final AndroidPlatform contextService,
                                      final Localization localizationService,
                                      final ApplicationInformation applicationInformation) {
        this.metrics                = metrics;
        this.installReferrerUtility = installReferrerUtility;
        this.timeUtility            = timeUtility;
        this.urlUtility             = urlUtility;
        this.contextService         = contextService;
        this.localizationService    = localizationService;
        this.applicationInformation = applicationInformation;

    }

    /**
     * Lazily created on first use. Later calls return the same instance and its flags.
     */
    static DeferredDeepLinkHandler getInstance() {
        if(instance == null) {
            instance = new DeferredDeepLinkHandler();
        }
        return instance;
    }

    /**
     * Testability method.
     * @param metrics DeferredDeepLinkingMetrics instance
     * @param installReferrerUtility InstallReferrerUtility instance
     * @param timeUtility DeferredDeepLinkTimeUtility instance
     * @param urlUtility DeferredDeepLinkUrlUtility instance
     * @param contextService ContextService instance
     * @param localizationService Localization instance
     * @param applicationInformation ApplicationInformation instance
     * @return the newly created singleton instance
     */
    static DeferredDeepLinkHandler getInstance(final DeferredDeepLinkingMetrics metrics,
                                               final InstallReferrerUtility installReferrerUtility,
                                               final DeferredDeepLinkTimeUtility timeUtility,
                                               final DeferredDeepLinkUrlUtility urlUtility,
                                               final AndroidPlatform contextService,
                                               final Localization localizationService,
                                               final ApplicationInformation applicationInformation) {
        // Always replaces any existing instance, discarding its flags and referrer data.
        instance =
                new DeferredDeepLinkHandler(metrics,
                                            installReferrerUtility,
                                            timeUtility,
                                            urlUtility,
                                            contextService,
                                            localizationService,
                                            applicationInformation);
        return instance;
    }

    /**
     * The two signals can arrive in either order. Only the call that completes the pair gets past
     * the guard in attemptDeferredDeepLink.
     */
    void onColdBootInteractive() {
        receivedColdBootAppInteractiveSignal = true;
        attemptDeferredDeepLink();
    }

    void onDeferredDeepLinkReferrer(final String intentDataString)
            throws IllegalArgumentException {
        // The data is stored before the flag is set. If extraction throws
        // IllegalArgumentException, the flag stays as it was and no attempt runs for this
        // referrer.
        deferredDeepLinkData = installReferrerUtility.extractDeferredDeepLink(intentDataString);
        receivedDeferredDeepLinkInstallReferer = true;
        attemptDeferredDeepLink();
    }

    /**
     * DDLS processing logic, run once both the cold boot interactive signal and the
     * install referrer have been received.
     */
    private void attemptDeferredDeepLink() {
        // Do not do anything until both the referrer url and cold boot initialization have occurred.
        if(!receivedDeferredDeepLinkInstallReferer || !receivedColdBootAppInteractiveSignal) {
            return;
        }

        // An unparseable timestamp throws IllegalArgumentException, which is not caught here and
        // reaches the caller of onColdBootInteractive or onDeferredDeepLinkReferrer.
        final long timeDifferenceInSec = timeUtility.timeStampDifferenceToNow(deferredDeepLinkData.getTimestamp());

        // The difference is click time minus now, in seconds, so the accepted range is -259200 to
        // 0. A click two days back gives -172800 and passes. A click in the future or more than
        // three days back counts as expired.
        if(timeDifferenceInSec < -DEFERRED_DEEPLINK_TIME_TO_LIVE_IN_SEC || timeDifferenceInSec > 0) {
            DebugUtil.Log.d(TAG, "Deferred deeplink expired, diff=" + timeDifferenceInSec);
            metrics.incrementCounter(METRIC_DEFERRED_DEEPLINK_EXPIRED);
            return;
        }
        DebugUtil.Log.d(TAG, "Deferred deeplink delay: " + timeDifferenceInSec);
        // The value recorded is in seconds and is zero or negative.
        metrics.addTimer(METRIC_DEFERRED_DEEPLINK_DELAY, timeDifferenceInSec);
        metrics.incrementCounter(METRIC_DEFERRED_DEEPLINK_NOT_EXPIRED);

        // The checks run in order. Each failure records its own metric and stops the attempt, so
        // the remote call is made only when all of them pass.
        if(!urlUtility.isWebUrl(deferredDeepLinkData.getUrl())) {
            metrics.incrementCounter(METRIC_DEFERRED_DEEPLINK_INVALID_URL);
            DebugUtil.Log.d(TAG, "Url is not in valid format: " + deferredDeepLinkData.getUrl());
            return;
        }

        if(!urlUtility.doesCurrentMarketplaceMatchUrlDomain(deferredDeepLinkData.getUrl())) {
            DebugUtil.Log.d(TAG, "Deferred deeplink to different marketplace");
            metrics.incrementCounter(METRIC_DEFERRED_DEEPLINK_MARKETPLACE_MISMATCH);
            return;
        }

        InstallReferredHandlerUsingExecutorService(); // Asynchronously process the HTTP request.
    }

    /**
     * A new single-thread executor is created for every attempt. The returned future is ignored,
     * and errors inside the task are handled in InstallReferrerHandler.
     */
    private void InstallReferredHandlerUsingExecutorService(){
        try {
            final ListeningExecutorService executorService = MoreExecutors.
                    listeningDecorator(Executors.newSingleThreadExecutor());
            // Runs the remote call off the UI thread
            executorService.submit(() -> InstallReferrerHandler());
            // shutdown() lets the submitted task finish but accepts no new work, so the thread
            // ends after this one request.
            executorService.shutdown();
        } catch (Exception e) {
            DebugUtil.Log.d(TAG, "InstantiationError." + e.getMessage());
        }
    }

    private Boolean InstallReferrerHandler() {
        // The field is read once so that a referrer arriving while this task runs cannot change
        // the data partway through the request.
        final DeferredDeepLinkData cachedDeepLinkData = deferredDeepLinkData;
        try {
            metrics.incrementCounter(METRIC_REMOTE_PROCESSING_START);
            DebugUtil.Log.d(TAG, METRIC_REMOTE_PROCESSING_START);

            final Uri uri = Uri.parse(cachedDeepLinkData.getUrl());
            // Selects which client token the request carries.
            final Boolean isPreload = isPreload();
            final ConnectivityManager manager = (ConnectivityManager) contextService.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            final GenerateDeepLinkEnvironmentProvider environmentProvider =
                    new GenerateDeepLinkEnvironmentProvider(localizationService);
            final GenerateDeepLink generateDeepLink =
                    new GenerateDeferredDeepLink(uri, isPreload, manager, environmentProvider);

            final GenerateDeepLinkResponse response;

            try {
                final Stopwatch timer = new Stopwatch();

                response = generateDeepLink.generate();

                // Time is recorded only when generate() returns. The IOException path records a
                // failure count and no time.
                metrics.addTimer(METRIC_REMOTE_CALL_TIME, timer.elapsedMillis());
                DebugUtil.Log.d(TAG, METRIC_REMOTE_CALL_TIME + " " + timer.elapsedMillis());

            } catch (final IOException e) {
                metrics.incrementCounter(METRIC_REMOTE_RESPONSE_FAILURE);
                DebugUtil.Log.d(TAG, METRIC_REMOTE_RESPONSE_FAILURE);
                return false;
            }

            // A missing response or action counts as invalid and opens nothing.
            if (response == null || response.getDeepLinkAction() == null) {
                metrics.incrementCounter(METRIC_REMOTE_RESPONSE_INVALID);
                DebugUtil.Log.d(TAG, METRIC_REMOTE_RESPONSE_INVALID);
                return false;
            }

            // Actions are matched as exact strings. Any other value falls through to return false
            // without a metric.
            if (response.getDeepLinkAction().equals("NO_DEEPLINK")) {
                metrics.incrementCounter(METRIC_REMOTE_RESPONSE_NO_DEEPLINK);
                DebugUtil.Log.d(TAG, METRIC_REMOTE_RESPONSE_NO_DEEPLINK);
                return false;
            }

            if (response.getDeepLinkAction().equals("SHOW_DEEPLINK")) {
                metrics.incrementCounter(METRIC_REMOTE_RESPONSE_SHOW_DEEPLINK);
                DebugUtil.Log.d(TAG, METRIC_REMOTE_RESPONSE_SHOW_DEEPLINK);
                // Only SHOW_DEEPLINK opens a page, and it opens the url from the response, not the
                // referrer url.
                openUriInApp(Uri.parse(response.getUrl()));
                return true;
            }

        } catch (Exception e) {
            // Catches every remaining exception, including ones from parsing or metrics, so the
            // background task always ends with a result instead of an exception.
            DebugUtil.Log.d(TAG, "Something wrong happens during the process of URI. Abort. " +  e.getMessage());
            metrics.incrementCounter(METRIC_REMOTE_PROCESSING_GENERIC_ERROR);
            DebugUtil.Log.d(TAG, METRIC_REMOTE_PROCESSING_GENERIC_ERROR);
        }
        return false;
    }

    private Boolean isPreload() {
        // A null or empty associate tag means the install is not preloaded.
        return ! TextUtils.isEmpty(applicationInformation.getPreloadAssociateTag());
    }

    // Opens the deferred deep link
    private void openUriInApp(final Uri uri) {
        final Context context = contextService.getApplicationContext();
        final Intent intent = new Intent(context, PUBLIC_URL_ACTIVITY);
        // The activity is started from the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK clears any existing task of that activity first.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * A {@code GenerateDeepLink} implementation for deferred deep linked requests, which provides
     * client info overrides relevant for deferred deep linked requests.
     */
    private static final class GenerateDeferredDeepLink extends GenerateDeepLink {
        private static final String DLS_CLIENT_TOKEN = "AndroidAppLinkHandler";
        private static final String DLS_PRELOAD_CLIENT_TOKEN = "AndroidPreloadAppLinkHandler";
        private static final String DLS_CAMPAIGN_ID  = "TorriFenDeferredDeepLinkHandler";
        private final Boolean isPreload;

        /**
         * Creates a representation of a deferred deep linked request, allowing the use of a customized
         * DLS client metadata.
         * @param uri The URI that has the potential to be deep linked.
         * @param isPreload Whether the app is a preloaded install.
         * @param connectivityManager The {@code ConnectivityManager} used for this request.
         * @param environmentProvider An implementation of the {@link GenerateDeepLinkEnvironmentProvider}
         *                            interface providing environmental context for this API call.
         */
        private GenerateDeferredDeepLink(final Uri uri,
                                         final Boolean isPreload,
                                         final ConnectivityManager connectivityManager,
                                         final GenerateDeepLinkEnvironmentProvider environmentProvider) {
            super(uri, environmentProvider, connectivityManager);
            this.isPreload = isPreload;
        }

        /**
         * {@inheritDoc GenerateDeepLink#generateDeepLinkRequest}
         */
        @Override
        protected GenerateDeepLinkRequest generateDeepLinkRequest() {
            // Starts from the default request and overrides only the client token and campaign id.
            // Other client info fields keep their defaults.
            final GenerateDeepLinkRequest result  = generateDefaultDeepLinkRequest();
            final ClientInfo              content = result.getClientInfo();

            // Never null here, because isPreload() boxes a primitive result.
            if(isPreload) {
                content.setClientToken(DLS_PRELOAD_CLIENT_TOKEN);
            }else {
                content.setClientToken(DLS_CLIENT_TOKEN);
            }
            content.setCampaignId(DLS_CAMPAIGN_ID);

            return result;
        }
    }
}
