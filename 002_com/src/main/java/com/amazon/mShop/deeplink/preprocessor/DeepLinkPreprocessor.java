package com.amazon.mShop.deeplink.preprocessor;

import android.net.Uri;
import android.util.Log;

import com.amazon.mShop.deeplink.DeepLinkWeblabs;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry;
import com.amazon.mShop.deeplink.strategy.DeepLinkTypeChecker;
import com.amazon.mShop.deeplink.util.SmartLinkUtils;
import com.amazon.mShop.deeplink.util.URIUtils;
import com.amazon.mShop.httpUrlDeepLink.LanguageOfPreferenceUtils;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * This class abstracts away any pre-processing of a deep link Uri.
 */
public class DeepLinkPreprocessor {

    private static final String TAG = "DeepLinkPreprocessor";

    // OkHttpClient for network requests
    private final OkHttpClient mHttpClient;

    // List of status codes considered to be valid redirects.
    private static final List<Integer> redirectCodes = Arrays.asList(301, 302, 307);

    // Executor service to run tasks on a background thread
    private static final ListeningExecutorService EXECUTOR_SERVICE = MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(1));

    // Utility class to help process language of perference parameters in deep link Uris
    private final LanguageOfPreferenceUtils mLanguageUtils;

    // Service used to determine whether the language parameter appended to deep link Uris matches the language already set
    // for the application.
    private final Localization mLocalization;

    public DeepLinkPreprocessor() {
        // Redirects are not followed, so a 301/302/307 response can be read directly and its
        // Location taken as the resolved link. The cache is off, and both connecting and the whole
        // call are capped at five seconds.
        this.mHttpClient = new OkHttpClient.Builder()
                .cache(null)
                .followRedirects(false)
                .followSslRedirects(false)
                .connectTimeout(5, TimeUnit.SECONDS)
                .callTimeout(5, TimeUnit.SECONDS).build();
        mLanguageUtils = new LanguageOfPreferenceUtils();
        this.mLocalization = ShopKitProvider.getService(Localization.class);
    }

    /**
     * Order matters: the tiny url is resolved first so every later step sees the real target.
     * Smart link third-party parameters are persisted before the dplnk and language parameters are
     * removed.
     */
    public ListenableFuture<Uri> process(Uri uri, DeepLinkTelemetry telemetry) {
        // Process smart links and tiny urls
        return Futures.transformAsync(processIfTinyUrl(uri, telemetry), processedUri -> {
            traceTelemetryIfUriWasProcessed(uri, processedUri, "TinyUrl", telemetry);

            // Process smart links
            Uri processedTemplatedDeepLink = processedUri;
            if (DeepLinkTypeChecker.isSmartLink(processedUri)) {
                // Persist third party parameters before any other processing is done.
                processedTemplatedDeepLink = SmartLinkUtils.persistThirdPartyParameters(processedUri);
                traceTelemetryIfUriWasProcessed(processedUri, processedTemplatedDeepLink, "Smartlink 3rd party parameter persistence", telemetry);
            }

            // Remove dplnk query parameter
            Uri dpLnkRemovedUri = URIUtils.removeUriQueryParameter(processedTemplatedDeepLink, "dplnk");

            // Process language parameter
            traceTelemetryIfUriWasProcessed(processedTemplatedDeepLink, dpLnkRemovedUri, "Dplnk query parameter", telemetry);
            // Counted whenever the parameter exists, even when it matches the app language.
            if (dpLnkRemovedUri.getQueryParameterNames().contains("language")) {
                telemetry.incrementCounter(DeepLinkTelemetry.CounterMetric.LanguageParameterPresent);
            }
            String applicationCurrentLanguageOfPreference = mLocalization.getCurrentApplicationLocale().getLanguage();
            Uri processedLanguageOfPreferenceUri = dpLnkRemovedUri;
            // A "language" value equal to the app locale's language code is kept. A mismatch is
            // always counted but removed only when the weblab is on. Language of preference
            // processing runs on the result in every case.
            if (dpLnkRemovedUri.getQueryParameterNames().contains("language") &&
                    !dpLnkRemovedUri.getQueryParameter("language").equals(applicationCurrentLanguageOfPreference)) {
                telemetry.incrementCounter(DeepLinkTelemetry.CounterMetric.LanguageParameterMismatch);
                if (DeepLinkWeblabs.isNoLoPSwitchDeepLinkEnabled()) {
                    processedLanguageOfPreferenceUri =
                            URIUtils.removeUriQueryParameter(dpLnkRemovedUri, "language");
                    telemetry.incrementCounter(DeepLinkTelemetry.CounterMetric.LanguageParameterRemoved);
                }
            }
            processedLanguageOfPreferenceUri = mLanguageUtils.processLanguageOfPreferenceIfPresent(processedLanguageOfPreferenceUri, telemetry);
            traceTelemetryIfUriWasProcessed(dpLnkRemovedUri, processedLanguageOfPreferenceUri, "Language of preference", telemetry);

            // Return the fully processed Uri
            return Futures.immediateFuture(processedLanguageOfPreferenceUri);
        }, MoreExecutors.directExecutor());
    }

    /**
     * This method first checks if the passed Uri is a tiny url. If so, an async network request is made to resolve the
     * tiny url, following at most one redirect.
     * If the passed Uri is not a tiny url, the input uri is returned.
     */
    public ListenableFuture<Uri> processIfTinyUrl(Uri uri, DeepLinkTelemetry telemetry) {
        // Links that are not tiny urls get an already completed future, with no network call and
        // no latency metric.
        if (!DeepLinkTypeChecker.isTinyUrl(uri)) {
            // Return the input uri on a pass-through future
            return Futures.immediateFuture(uri);
        }

        Log.d(TAG, "Determined TinyUrl: " + uri.toString());

        // Form the necessary HTTP request
        Request request = new Request.Builder()
                .url(uri.toString())
                .cacheControl(CacheControl.FORCE_NETWORK).build();

        // Submit a new task to the executor service for asynchronous handling
        ListenableFuture<Uri> future = EXECUTOR_SERVICE.submit(() -> {
            // Runs on one shared background thread, so tiny url lookups from every instance queue
            // behind each other. It starts from the input uri, so a failed request returns it
            // unchanged.
            Uri resolvedTinyUrl = uri;
            telemetry.startDurationMetric(DeepLinkTelemetry.DurationMetric.TinyUrlLatency);
            // Execute the request
            try (Response response = mHttpClient.newCall(request).execute()) {
                // Only 301, 302 and 307 count as redirects. Any other code, 308 included, leaves
                // the uri as given. Since redirects are not followed, a chain resolves only to its
                // first location.
                if (redirectCodes.contains(response.code())) {
                    telemetry.incrementCounter(DeepLinkTelemetry.CounterMetric.TinyUrlRequestRedirect);
                    final String resolvedTinyUrlString = response.header("location");
                    Log.d(TAG, "TinyUrl redirect location: " + resolvedTinyUrlString);
                    resolvedTinyUrl = Uri.parse(resolvedTinyUrlString);
                } else {
                    telemetry.incrementCounter(DeepLinkTelemetry.CounterMetric.TinyUrlRequestNoRedirect);
                    Log.d(TAG, "TinyUrl request returned non-redirect code: " + response.code());
                }
            } catch (IOException e) {
                telemetry.incrementCounter(DeepLinkTelemetry.CounterMetric.TinyUrlRequestException);
                Log.d(TAG, "IOException when calling OkHttp for TinyUrl resolution: " + e.getMessage());
                e.printStackTrace();
            } catch (Throwable e) {
                // Any other failure leaves the uri as resolved so far
                telemetry.incrementCounter(DeepLinkTelemetry.CounterMetric.TinyUrlRequestException);
                Log.d(TAG, "Exception during TinyUrl resolution: " + e.getMessage());
            }
            // Reached after success and after either catch, so the latency also covers failed
            // requests.
            telemetry.stopDurationMetric(DeepLinkTelemetry.DurationMetric.TinyUrlLatency);
            return resolvedTinyUrl;
        });
        return future;
    }

    /**
     * Uses Uri.equals, so a step counts as performed only when the resulting uri differs from its
     * input.
     */
    private void traceTelemetryIfUriWasProcessed(Uri uri, Uri processedUri, String preprocessorName, DeepLinkTelemetry telemetry) {
        if (uri.equals(processedUri)) {
            telemetry.trace(this, preprocessorName + " preprocessing not performed");
            Log.d(TAG, preprocessorName + " preprocessing not performed");
        } else {
            telemetry.trace(this, preprocessorName + " preprocessing performed");
            Log.d(TAG, preprocessorName + " preprocessing performed");
        }
    }
}
