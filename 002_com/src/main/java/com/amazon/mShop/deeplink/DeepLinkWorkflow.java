/*
 * Runs one deep-link URI through preprocessing and then a matching strategy, and produces a future
 * DeepLinkResult. The public constructor builds a DeepLinkStrategyFactory from the provider's
 * current config, the shared executor and the shared ref-tag helper. It then delegates to the
 * package-private constructor, which accepts a ready factory. getDeepLinkResult starts the
 * preprocessor. When the preprocessed Uri is ready, it creates the strategy on the shared executor
 * and hands it both the original and the preprocessed URI.
 */
package com.amazon.mShop.deeplink;

import android.net.Uri;

import com.amazon.mShop.config.DeeplinkConfigProvider;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry;
import com.amazon.mShop.deeplink.preprocessor.DeepLinkPreprocessor;
import com.amazon.mShop.deeplink.strategy.DeepLinkRequestFactory;
import com.amazon.mShop.deeplink.strategy.DeepLinkStrategy;
import com.amazon.mShop.deeplink.strategy.DeepLinkStrategyFactory;
import com.amazon.mShop.httpUrlDeepLink.DeepLinkingRefTagUtils;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executors;

public class DeepLinkWorkflow {
    private static final DeepLinkingRefTagUtils DEEP_LINKING_REF_TAG_UTILS = new DeepLinkingRefTagUtils();
    /**
     * One thread is shared by every workflow and by the strategy factories. Strategy creation for
     * concurrent deep links therefore runs one at a time, in the order tasks are queued.
     */
    private static final ListeningExecutorService EXECUTOR_SERVICE = MoreExecutors.listeningDecorator(
            // Single thread executor.
            Executors.newFixedThreadPool(1));

    private final Uri mUri;
    private final Uri mReferrer;

    private final DeepLinkPreprocessor mDeeplinkPreprocessor;
    private final DeepLinkStrategyFactory mDeeplinkStrategyFactory;

    private final boolean mOnNoMatchShowDeepLink;
    private final boolean mEnableRescueMode;
    private final DeepLinkTelemetry mTelemetry;
    private final boolean isStartupLoggerEnabled;

    public DeepLinkWorkflow(
            Uri uri,
            Uri referrer,
            DeeplinkConfigProvider deeplinkConfigProvider,
            DeepLinkPreprocessor deepLinkPreprocessor,
            DeepLinkRequestFactory deepLinkRequestFactory,
            boolean onNoMatchShowDeepLink,
            boolean enableRescueMode,
            DeepLinkTelemetry telemetry,
            boolean isStartupLoggerEnabled
    ) {
        // The config is read once here, at construction, not when getDeepLinkResult runs.
        this(
                uri,
                referrer,
                deepLinkPreprocessor,
                new DeepLinkStrategyFactory(
                        deeplinkConfigProvider.getConfig(),
                        EXECUTOR_SERVICE,
                        deepLinkRequestFactory,
                        DEEP_LINKING_REF_TAG_UTILS),
                onNoMatchShowDeepLink,
                enableRescueMode,
                telemetry,
                isStartupLoggerEnabled
        );
    }

    DeepLinkWorkflow(
            Uri uri,
            Uri referrer,
            DeepLinkPreprocessor deepLinkPreprocessor,
            DeepLinkStrategyFactory deepLinkStrategyFactory,
            boolean onNoMatchShowDeepLink,
            boolean enableRescueMode,
            DeepLinkTelemetry telemetry,
            boolean isStartupLoggerEnabled
    ) {
        this.mUri = uri;
        this.mReferrer = referrer;
        this.mDeeplinkPreprocessor = deepLinkPreprocessor;
        this.mDeeplinkStrategyFactory = deepLinkStrategyFactory;
        this.mOnNoMatchShowDeepLink = onNoMatchShowDeepLink;
        this.mEnableRescueMode = enableRescueMode;
        this.mTelemetry = telemetry;
        this.isStartupLoggerEnabled = isStartupLoggerEnabled;
    }

    public ListenableFuture<DeepLinkResult> getDeepLinkResult() {
        mTelemetry.trace(this, "Getting DeepLink result");
        ListenableFuture<Uri> preprocessedUri = mDeeplinkPreprocessor.process(mUri, mTelemetry);

        // transformAsync flattens the strategy's future into the returned one. If preprocessing
        // fails, the lambda is skipped and the same failure reaches the caller.
        return Futures.transformAsync(preprocessedUri, uri -> {
            DeepLinkStrategy strategy = mDeeplinkStrategyFactory.create(uri, mOnNoMatchShowDeepLink, mEnableRescueMode, mTelemetry, isStartupLoggerEnabled);
            // Started after create and just before handle, so preprocessing and strategy creation
            // are excluded from this latency.
            mTelemetry.startDurationMetric(DeepLinkTelemetry.DurationMetric.StrategyLatency);
            // mUri is the raw incoming URI, while uri is the preprocessed one from the lambda
            // parameter.
            return strategy.handle(mUri, uri, mReferrer);
        }, EXECUTOR_SERVICE);
    }
}
