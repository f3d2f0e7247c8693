/*
 * Asks the deep link service what to do with a processed URI and maps its answer to a show or
 * bounce-back result. The handle method runs the call on the injected executor while timing it,
 * then sends the response through toResult. Every path that does not show a link ends in
 * bounceBack, which returns the original URI with one of two ref tags. Subclasses change only the
 * reported reasons by overriding the protected hooks at the end.
 */
package com.amazon.mShop.deeplink.strategy;

import android.net.Uri;

import com.amazon.mShop.config.DeeplinkConfig;
import com.amazon.mShop.deeplink.DeepLink;
import com.amazon.mShop.deeplink.DeepLinkBounceBackReason;
import com.amazon.mShop.deeplink.DeepLinkResult;
import com.amazon.mShop.deeplink.DeepLinkShowDeepLinkReason;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry;
import com.amazon.mShop.generateDeeplink.model.GenerateDeepLinkResponse;
import com.amazon.mShop.httpUrlDeepLink.DeepLinkingRefTagUtils;
import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.startup.latency.StartupLatencyLogger;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;

/**
 * Asks the deep link service whether to show a deep link, on the executor. A bounced-back link is
 * the original URI with a ref tag that tells a service answer from a failed call.
 */
public class ServerSideStrategy implements DeepLinkStrategy {

    /** Ref tag of a link the service said to bounce back. */
    static final String SERVICE_BOUNCE_BACK_REF_TAG = "d6k_applink_bb_dls";

    /** Ref tag of a link bounced back because the service call failed or gave no answer. */
    static final String SERVICE_FAILED_REF_TAG = "d6k_applink_bb_dls_failed";

    /**
     * Kept but not read by the methods here; protected so subclasses can reach it.
     */
    protected final DeeplinkConfig mConfig;
    protected final DeepLinkTelemetry mTelemetry;
    private final ListeningExecutorService mExecutorService;
    private final DeepLinkRequestFactory mRequestFactory;
    private final DeepLinkingRefTagUtils mRefTagUtils;
    /**
     * When false, no startup latency event is started, and the null check in the finally block
     * skips ending it.
     */
    private final boolean mIsStartupLoggerEnabled;

    public ServerSideStrategy(final DeeplinkConfig config,
                              final DeepLinkTelemetry telemetry,
                              final ListeningExecutorService executorService,
                              final DeepLinkRequestFactory requestFactory,
                              final DeepLinkingRefTagUtils refTagUtils,
                              final boolean isStartupLoggerEnabled) {
        mConfig = config;
        mTelemetry = telemetry;
        mExecutorService = executorService;
        mRequestFactory = requestFactory;
        mRefTagUtils = refTagUtils;
        mIsStartupLoggerEnabled = isStartupLoggerEnabled;
    }

    /**
     * The processed URI is what the service sees, while a bounce-back returns the original URI, so
     * the customer lands on the link as it arrived. Both share the same referrer.
     */
    @Override
    public ListenableFuture<DeepLinkResult> handle(final Uri originalUri, final Uri processedUri, final Uri referrer) {
        final DeepLink deepLink = new DeepLink(processedUri, referrer);
        final DeepLink originalDeepLink = new DeepLink(originalUri, referrer);
        return mExecutorService.submit(() -> {
            final EventLogger.Event event = mIsStartupLoggerEnabled
                    ? ShopKitProvider.getService(StartupLatencyLogger.class).start("DeepLinkServerSideStrategy.callDLS")
                    : null;
            // Paired with the stop in the finally block, so the latency metric closes whether
            // generate returns or throws.
            mTelemetry.startDurationMetric(DeepLinkTelemetry.DurationMetric.ServiceCallLatency);
            GenerateDeepLinkResponse response = null;
            // This flag separates a thrown call from a null response. A throw is reported with
            // invalidResponseReason, while a null response goes through toResult and is reported
            // with nullResponseReason; both carry the failed ref tag.
            boolean failed = false;
            try {
                response = mRequestFactory.create(deepLink).generate();
            } catch (Exception e) {
                mTelemetry.trace(ServerSideStrategy.class, "Deep link service call failed: " + e);
                failed = true;
            } finally {
                mTelemetry.stopDurationMetric(DeepLinkTelemetry.DurationMetric.ServiceCallLatency);
                if (event != null) {
                    event.end();
                }
            }
            return failed ? bounceBack(originalDeepLink, SERVICE_FAILED_REF_TAG, invalidResponseReason())
                    : toResult(response, originalDeepLink);
        });
    }

    /**
     * Maps the service's answer to a result.
     */
    DeepLinkResult toResult(final GenerateDeepLinkResponse response, final DeepLink originalDeepLink) {
        // Checks run in order: null response, null action, NO_DEEPLINK, SHOW_DEEPLINK, then any
        // other action.
        if (response == null) {
            return bounceBack(originalDeepLink, SERVICE_FAILED_REF_TAG, nullResponseReason());
        }
        final String action = response.getDeepLinkAction();
        if (action == null) {
            return bounceBack(originalDeepLink, SERVICE_FAILED_REF_TAG, nullActionReason());
        }
        // Only this case uses the bounce-back tag, marking a deliberate answer from the service
        // rather than a failure.
        if ("NO_DEEPLINK".equals(action)) {
            return bounceBack(originalDeepLink, SERVICE_BOUNCE_BACK_REF_TAG, noDeepLinkReason());
        }
        if ("SHOW_DEEPLINK".equals(action)) {
            final String url = response.getUrl();
            if (url == null || Uri.parse(url).getScheme() == null) {
                return bounceBack(originalDeepLink, SERVICE_FAILED_REF_TAG, invalidUrlReason());
            }
            // The new link keeps the original referrer even though its URI comes from the service.
            return DeepLinkResult.showDeepLink(new DeepLink(Uri.parse(url), originalDeepLink.getReferrer()), showDeepLinkReason());
        }
        // The comparisons are exact, so a differently cased action such as "show_deeplink" also
        // ends here.
        return bounceBack(originalDeepLink, SERVICE_FAILED_REF_TAG, invalidResponseReason());
    }

    /**
     * Keeps the deep link's referrer and passes its URI and the ref tag to addRefTagIfMissing.
     */
    private DeepLinkResult bounceBack(final DeepLink deepLink, final String refTag, final DeepLinkBounceBackReason reason) {
        return DeepLinkResult.noDeepLink(
                new DeepLink(mRefTagUtils.addRefTagIfMissing(deepLink.getUri(), refTag), deepLink.getReferrer()), reason);
    }

    /**
     * Overridable hooks give the reason for each outcome; the defaults are the general server
     * response reasons.
     */
    protected DeepLinkBounceBackReason nullResponseReason() {
        return DeepLinkBounceBackReason.SERVER_RESPONSE_NULL;
    }

    protected DeepLinkBounceBackReason nullActionReason() {
        return DeepLinkBounceBackReason.SERVER_RESPONSE_ACTION_NULL;
    }

    protected DeepLinkBounceBackReason noDeepLinkReason() {
        return DeepLinkBounceBackReason.SERVER_RESPONSE_NO_DEEPLINK;
    }

    protected DeepLinkBounceBackReason invalidUrlReason() {
        return DeepLinkBounceBackReason.SERVER_RESPONSE_INVALID_URL;
    }

    protected DeepLinkBounceBackReason invalidResponseReason() {
        return DeepLinkBounceBackReason.SERVER_RESPONSE_INVALID;
    }

    protected DeepLinkShowDeepLinkReason showDeepLinkReason() {
        return DeepLinkShowDeepLinkReason.SERVER_RESPONSE_SHOW_DEEPLINK;
    }
}
