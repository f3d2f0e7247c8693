package com.amazon.mShop.deeplink.strategy;

import android.net.Uri;

import com.amazon.mShop.deeplink.DeepLinkBounceBackReason;
import com.amazon.mShop.deeplink.DeepLinkOutcome;
import com.amazon.mShop.deeplink.DeepLinkResult;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * Strategy used to try to recover from a NO_DEEPLINK result by main strategy
 */
public class RescueStrategy implements DeepLinkStrategy {

    private final DeepLinkStrategy mFirstStrategy;
    private final DeepLinkStrategy mSecondStrategy;
    private final DeepLinkTelemetry mTelemetry;

    /**
     * Initiates a new RescueStrategy.
     *
     * @param firstStrategy The first strategy to try
     * @param secondStrategy The second strategy to try if the first returns NO_DEEPLINK
     * @param telemetry Deep link telemetry.
     */
    public RescueStrategy(
            DeepLinkStrategy firstStrategy,
            DeepLinkStrategy secondStrategy,
            DeepLinkTelemetry telemetry) {
        mFirstStrategy = firstStrategy;
        mSecondStrategy = secondStrategy;
        mTelemetry = telemetry;
    }

    /**
     * Handles the link with the first strategy and falls back to the second strategy when the
     * first returns NO_DEEPLINK because of CLIENT_NO_ALLOWED_PATTERN or CLIENT_UNRESOLVED_TINYURL.
     * Any other result of the first strategy is returned as is.
     *
     * @param uri deep link uri.
     * @param referrer referrer app of the deep link
     * @param browserReferrer the host from browser referrer.
     * @return deeplink result
     */
    @Override
    public ListenableFuture<DeepLinkResult> handle(Uri uri, Uri referrer,
            Uri browserReferrer) {
        mTelemetry.trace(this, String
                .format("Processes %s with FailoverStrategy", uri));

        // If the first strategy's future fails, the failure passes straight through and the second
        // strategy is never tried.
        return Futures.transformAsync(
                mFirstStrategy.handle(uri, referrer, browserReferrer),
                result -> {
                    // Stopped for every result of the first strategy, before deciding whether to
                    // rescue.
                    mTelemetry.stopDurationMetric(
                            DeepLinkTelemetry.DurationMetric.RescueModeClientCallLatency);
                    // Only these two NO_DEEPLINK reasons trigger the rescue. Other bounce reasons
                    // and SHOW_DEEPLINK results are returned unchanged.
                    if (result.getOutcome() == DeepLinkOutcome.NO_DEEPLINK && (
                            result.getBounceBackReason()
                                    == DeepLinkBounceBackReason.CLIENT_NO_ALLOWED_PATTERN
                                    ||
                                    result.getBounceBackReason()
                                            == DeepLinkBounceBackReason.CLIENT_UNRESOLVED_TINYURL
                    )) {
                        // Set before the second strategy runs and never cleared in this class.
                        mTelemetry.setInRescue(true);
                        // The second strategy's future is returned as is, whatever its outcome,
                        // with no further fallback.
                        return mSecondStrategy.handle(uri, referrer, browserReferrer);
                    } else {
                        return Futures.immediateFuture(result);
                    }
                }, MoreExecutors.directExecutor());
    }
}
