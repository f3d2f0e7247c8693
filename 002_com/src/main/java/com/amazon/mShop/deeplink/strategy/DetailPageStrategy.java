package com.amazon.mShop.deeplink.strategy;

import android.net.Uri;

import com.amazon.mShop.config.DeeplinkConfig;
import com.amazon.mShop.deeplink.DeepLinkBounceBackReason;
import com.amazon.mShop.deeplink.DeepLinkOutcome;
import com.amazon.mShop.deeplink.DeepLinkResult;
import com.amazon.mShop.deeplink.DetailPageDeepLink;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry;
import com.amazon.mShop.httpUrlDeepLink.DeepLinkingRefTagUtils;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

/**
 * The DetailPageStrategy calls both the client-side and server-side strategy in parallel.
 * The client-side result is returned when it is a deep link; otherwise the server-side result
 * is returned.
 */
public class DetailPageStrategy implements DeepLinkStrategy {

    private final DeepLinkTelemetry mTelemetry;
    private final DetailPageServerSideStrategy serverSideStrategy;
    private final DetailPageClientSideStrategy clientSideStrategy;

    /**
     * Create a DetailPageStrategy.
     * @param detailPageDeepLink DetailPageDeepLink config
     * @param deepLinkConfig Deeplink Config
     * @param telemetry the DeepLinkTelemetry
     * @param handlerExecutor the ListeningExecutorService to handle parallel processing
     * @param requestFactory the DeepLinkRequestFactory
     */
    public DetailPageStrategy(
            DetailPageDeepLink detailPageDeepLink,
            DeeplinkConfig deepLinkConfig,
            DeepLinkTelemetry telemetry,
            ListeningExecutorService handlerExecutor,
            DeepLinkRequestFactory requestFactory,
            DeepLinkingRefTagUtils refTagUtils,
            boolean isRefRemoved) {
        mTelemetry = telemetry;
        serverSideStrategy =
                new DetailPageServerSideStrategy(
                        deepLinkConfig,
                        telemetry,
                        handlerExecutor,
                        requestFactory,
                        refTagUtils,
                        isRefRemoved);
        clientSideStrategy =
                new DetailPageClientSideStrategy(
                        detailPageDeepLink,
                        deepLinkConfig,
                        telemetry,
                        handlerExecutor);
    }

    @Override
    public ListenableFuture<DeepLinkResult> handle(Uri uri, Uri referrer, Uri browserReferrer) {
        // Started once per call. It is stopped at the client SHOW_DEEPLINK return below, or in the
        // server callback when the client did not return SHOW_DEEPLINK.
        mTelemetry.startDurationMetric(DeepLinkTelemetry.DurationMetric.DetailPageLatency);

        // Two threads let both strategies run at the same time. Each task blocks in get() on its
        // inner future and holds its thread until that future completes. A new pool is created on
        // every call.
        final ListeningExecutorService handlerExecutor =
                MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(2));

        // Run the server-side strategy.
        final ListenableFuture<DeepLinkResult> serverSideDeepLinkResult =
                handlerExecutor.submit(() ->
                        serverSideStrategy.handle(uri, referrer, browserReferrer).get());

        // Run the client-side strategy.
        final ListenableFuture<DeepLinkResult> clientSideDeepLinkResult =
                handlerExecutor.submit(() ->
                        clientSideStrategy.handle(uri, referrer, browserReferrer).get());
        // No further tasks are submitted; the pool's threads end once both tasks complete.
        handlerExecutor.shutdown();

        // Add a callback to the server-side strategy that records the outcome reason and the
        // latency once it finishes.
        Futures.addCallback(serverSideDeepLinkResult, new FutureCallback<DeepLinkResult>() {
            @Override
            public void onSuccess(final DeepLinkResult serverSideResult) {
                // The server-side strategy finished second.
                if (clientSideDeepLinkResult.isDone()) {
                    mTelemetry.trace(DetailPageStrategy.class,
                            "The server-side strategy finished second.");
                    try {
                        // Check if there is a discrepancy between client-side and server-side.
                        DeepLinkResult clientSideResult = clientSideDeepLinkResult.get();
                        // The caller already received the client result and the latency metric was
                        // stopped there, so only a disagreement is recorded here.
                        if (clientSideResult.getOutcome() == DeepLinkOutcome.SHOW_DEEPLINK) {
                            if (serverSideResult.getOutcome() == DeepLinkOutcome.NO_DEEPLINK &&
                                    serverSideResult.getBounceBackReason() == DeepLinkBounceBackReason.DETAIL_PAGE_SERVER_RESPONSE_NO_DEEPLINK) {
                                mTelemetry.trace(DetailPageStrategy.class,
                                        "There is a discrepancy between client-side and server-side results.");
                                mTelemetry.emitClientSideServerSideDeepLinkDiscrepanciesEvent();
                            }
                            return;
                        }
                        // The client said NO_DEEPLINK, so its bounce reason becomes the outcome
                        // reason on the server result object. A null bounce reason throws here and
                        // ends in the catch.
                        serverSideResult.setOutcomeReasonId(
                                clientSideResult.getBounceBackReason().toString());
                    } catch (Exception e) {
                        mTelemetry.trace(DetailPageStrategy.class,
                                "Cannot get the client-side deeplink result.");
                        mTelemetry.trace(DetailPageStrategy.class, e.getMessage());
                        serverSideResult.setOutcomeReasonId(
                                "DETAIL_PAGE_CLIENT_CANNOT_GET_DEEPLINK_RESULT");
                    }
                } else {
                    // The server-side strategy finished first.
                    mTelemetry.trace(DetailPageStrategy.class,
                            "Using server-side strategy since it finished first.");
                    serverSideResult.setOutcomeReasonId(
                            "DETAIL_PAGE_CLIENT_SLOWER_THAN_SERVER");
                    // cancel(true) interrupts the client task. The thread waiting in get() below
                    // then gets a CancellationException and returns the server future.
                    clientSideDeepLinkResult.cancel(true);
                }
                mTelemetry.stopDurationMetric(
                        DeepLinkTelemetry.DurationMetric.DetailPageLatency);
            }

            @Override
            public void onFailure(Throwable e) {
                // A server failure reaches the caller through the returned server future; nothing
                // here replaces it.
                mTelemetry.trace(DetailPageStrategy.class,
                        "The server-side strategy failed.");
                mTelemetry.trace(DetailPageStrategy.class,
                        e.getMessage());
            }
        }, MoreExecutors.directExecutor());

        // Check if the client-side strategy has a result.
        try {
            // Blocks the calling thread until the client task completes, fails or is cancelled by
            // the server callback.
            DeepLinkResult result = clientSideDeepLinkResult.get();

            // When the client-side strategy can get a deep link, return the result immediately.
            if (result.getOutcome() == DeepLinkOutcome.SHOW_DEEPLINK) {
                mTelemetry.trace(DetailPageStrategy.class,
                        "Using client-side strategy since it returned SHOW_DEEPLINK.");
                // Record the detail page latency.
                mTelemetry.stopDurationMetric(DeepLinkTelemetry.DurationMetric.DetailPageLatency);
                // The server task keeps running; in this case its callback only checks for a
                // discrepancy.
                return clientSideDeepLinkResult;
            } else {
                // At this point the server-side strategy will continue to return the result when it
                // is done.
                mTelemetry.trace(DetailPageStrategy.class,
                        "Using server-side strategy since client-side strategy returned NO_DEEPLINK.");
            }
        } catch (CancellationException e) {
            // The client-side strategy was cancelled which indicates that the server-side strategy
            // already finished first.
            mTelemetry.trace(DetailPageStrategy.class,
                    "The client-side strategy was cancelled.");
            mTelemetry.trace(DetailPageStrategy.class,
                    e.getMessage());
        } catch (ExecutionException e) {
            // At this point the server-side strategy will continue to return the result when it is
            // done.
            mTelemetry.trace(DetailPageStrategy.class,
                    "Using server-side strategy since client-side strategy failed.");
            mTelemetry.trace(DetailPageStrategy.class,
                    e.getMessage());
        } catch (InterruptedException e) {
            mTelemetry.trace(DetailPageStrategy.class,
                    "The thread was interrupted while waiting for client-side result.");
            mTelemetry.trace(DetailPageStrategy.class,
                    e.getMessage());
            // Restores the interrupt flag that the throw cleared, so callers higher up can still
            // see it.
            Thread.currentThread().interrupt();
        }

        // The server-side strategy will return the result when it is done.
        return serverSideDeepLinkResult;
    }
}
