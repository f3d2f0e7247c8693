/*
 * Picks the DeepLinkStrategy for an incoming Uri by testing link types in a fixed order: secure
 * links first, then smart links, then detail-page links, then other server-side links, and finally
 * client-side handling. Each test that matches returns at once, so a Uri that is both secure and a
 * smart link gets SecureLinkStrategy. Strategies that may call the server share the request
 * factory, the ref tag utilities and the isServerSideEnabled flag passed to create.
 */
package com.amazon.mShop.deeplink.strategy;

import android.net.Uri;

import com.amazon.mShop.config.DeeplinkConfig;
import com.amazon.mShop.deeplink.DetailPageDeepLink;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry;
import com.amazon.mShop.httpUrlDeepLink.DeepLinkingRefTagUtils;
import com.google.common.util.concurrent.ListeningExecutorService;

/**
 * Generates a {@link DeepLinkStrategy} based on the type of deep link and weblabs
 */
public class DeepLinkStrategyFactory {

    private final ListeningExecutorService mExecutorService;
    private final DeepLinkRequestFactory mDeepLinkRequestFactory;
    private final DeepLinkingRefTagUtils mRefTagUtils;

    private final DeepLinkTypeChecker mDeepLinkTypeChecker;

    private final DeeplinkConfig mConfig;

    public DeepLinkStrategyFactory(DeeplinkConfig config,
                                   ListeningExecutorService executorService,
                                   DeepLinkRequestFactory deepLinkRequestFactory,
                                   DeepLinkingRefTagUtils refTagUtils) {
        this(config, new DeepLinkTypeChecker(config), executorService, deepLinkRequestFactory,
                refTagUtils);
    }

    /**
     * Package-private so a DeepLinkTypeChecker can be supplied directly; the public constructor
     * builds one from the config.
     */
    DeepLinkStrategyFactory(DeeplinkConfig config,
                            DeepLinkTypeChecker deepLinkTypeChecker,
                            ListeningExecutorService executorService,
                            DeepLinkRequestFactory deepLinkRequestFactory,
                            DeepLinkingRefTagUtils refTagUtils) {
        this.mConfig = config;
        this.mDeepLinkTypeChecker = deepLinkTypeChecker;
        this.mExecutorService = executorService;
        this.mDeepLinkRequestFactory = deepLinkRequestFactory;
        this.mRefTagUtils = refTagUtils;
    }

    /**
     * isRescueModeEnabled and onNoMatchShowDeepLink matter only when no earlier test matches;
     * isServerSideEnabled is forwarded to every ServerSideStrategy and DetailPageStrategy built
     * here.
     */
    public DeepLinkStrategy create(Uri uri, boolean onNoMatchShowDeepLink, boolean isRescueModeEnabled,
                                   DeepLinkTelemetry telemetry, boolean isServerSideEnabled) {
        telemetry.trace(DeepLinkStrategyFactory.class, "Determining DeepLinkStrategy");
        if (mDeepLinkTypeChecker.isSecureDeepLink(uri, telemetry)) {
            telemetry.trace(DeepLinkStrategyFactory.class, "Returned SecureLinkStrategy");
            return new SecureLinkStrategy(mConfig, telemetry, mExecutorService);
        } else if (DeepLinkTypeChecker.isSmartLink(uri)) {
            // Smartlinks are handled by the server side strategy
            telemetry.trace(DeepLinkStrategyFactory.class, "Matched smartlink url");
            telemetry.trace(DeepLinkStrategyFactory.class, "Returned ServerSideStrategy");
            // Smart links skip the detail-page and server-side checks.
            return new ServerSideStrategy(mConfig, telemetry, mExecutorService, mDeepLinkRequestFactory, mRefTagUtils, isServerSideEnabled);
        } else {
            // A non-null DetailPageDeepLink means the Uri matched a detail page, and it is handed
            // to DetailPageStrategy along with the shared dependencies.
            final DetailPageDeepLink detailPageDeepLink = mDeepLinkTypeChecker.getDetailPageDeepLink(uri, telemetry);
            if (detailPageDeepLink != null) {
                telemetry.trace(DeepLinkStrategyFactory.class, "Returned DetailPageStrategy");
                return new DetailPageStrategy(detailPageDeepLink, mConfig, telemetry, mExecutorService, mDeepLinkRequestFactory, mRefTagUtils, isServerSideEnabled);
            }
            if (mDeepLinkTypeChecker.isServerSideDeepLink(uri, telemetry)) {
                telemetry.trace(DeepLinkStrategyFactory.class, "Returned ServerSideStrategy");
                return new ServerSideStrategy(mConfig, telemetry, mExecutorService, mDeepLinkRequestFactory, mRefTagUtils, isServerSideEnabled);
            } else {
                // This trace is recorded whether or not rescue mode wraps the client-side
                // strategy.
                telemetry.trace(DeepLinkStrategyFactory.class, "Returned ClientSideStrategy");
                if (isRescueModeEnabled) {
                    // With rescue mode on, a ClientSideStrategy and a ServerSideStrategy are both
                    // built and given to RescueStrategy together with the telemetry;
                    // onNoMatchShowDeepLink reaches only the client-side one.
                    return new RescueStrategy(new ClientSideStrategy(mConfig, telemetry, mExecutorService, onNoMatchShowDeepLink),
                            new ServerSideStrategy(mConfig, telemetry, mExecutorService, mDeepLinkRequestFactory, mRefTagUtils, isServerSideEnabled),
                            telemetry);
                } else {
                    return new ClientSideStrategy(mConfig, telemetry, mExecutorService, onNoMatchShowDeepLink);
                }
            }
        }
    }
}
