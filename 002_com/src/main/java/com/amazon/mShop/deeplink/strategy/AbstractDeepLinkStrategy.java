/*
 * Runs a deep link through an ordered chain of handlers and wraps the outcome in an
 * already-completed future. handle builds the chain from the common handlers, then those a
 * subclass supplies through getAdditionalHandlers, then the post handlers. processHandlers passes
 * each handler the result left by the one before it. The first handler to return anything but
 * SHOW_DEEPLINK ends the chain, and the result then points at the original Uri instead of the
 * processed one.
 */
package com.amazon.mShop.deeplink.strategy;

import android.net.Uri;

import com.amazon.mShop.config.DeeplinkConfig;
import com.amazon.mShop.deeplink.DeepLink;
import com.amazon.mShop.deeplink.DeepLinkOutcome;
import com.amazon.mShop.deeplink.DeepLinkResult;
import com.amazon.mShop.deeplink.handler.DeepLinkHandler;
import com.amazon.mShop.deeplink.handler.common.ChromeBookHandler;
import com.amazon.mShop.deeplink.handler.common.HttpReferrerHandler;
import com.amazon.mShop.deeplink.handler.common.MarketplaceHandler;
import com.amazon.mShop.deeplink.handler.common.MobileIdentityHandler;
import com.amazon.mShop.deeplink.handler.common.NoDeepLinkParameterHandler;
import com.amazon.mShop.deeplink.handler.common.PreloadHandler;
import com.amazon.mShop.deeplink.handler.common.SunsetVersionHandler;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDeepLinkStrategy implements DeepLinkStrategy {

    /**
     * Executor supplied by the caller; protected so subclasses can use it.
     */
    protected final ListeningExecutorService executorService;

    protected final DeepLinkTelemetry mTelemetry;

    protected final DeeplinkConfig mClientConfig;

    public AbstractDeepLinkStrategy(DeeplinkConfig config, DeepLinkTelemetry telemetry,
                                    ListeningExecutorService executorService) {
        this.mClientConfig = config;
        this.mTelemetry = telemetry;
        this.executorService = executorService;
    }

    /**
     * Builds a new list on each call, so handle can append to it without affecting other calls;
     * the order here is the order in which these handlers run.
     */
    protected List<DeepLinkHandler> getCommonHandlers() {
        List<DeepLinkHandler> commonHandlers = new ArrayList<DeepLinkHandler>();
        commonHandlers.add(new ChromeBookHandler());
        commonHandlers.add(new SunsetVersionHandler(mClientConfig));
        commonHandlers.add(new NoDeepLinkParameterHandler());
        commonHandlers.add(new MarketplaceHandler());
        commonHandlers.add(new HttpReferrerHandler());
        commonHandlers.add(new MobileIdentityHandler());
        return commonHandlers;
    }

    protected List<DeepLinkHandler> getPostHandlers() {
        List<DeepLinkHandler> postHandlers = new ArrayList<DeepLinkHandler>();
        postHandlers.add(new PreloadHandler());
        return postHandlers;
    }

    abstract List<DeepLinkHandler> getAdditionalHandlers();

    /**
     * The chain starts from showDeepLink on the processed link, so an empty handler list returns
     * that default unchanged.
     */
    protected DeepLinkResult processHandlers(DeepLink originalUri,
                                             DeepLink processedUri,
                                             List<DeepLinkHandler> handlers) {

        // stating default to show deep link
        DeepLinkResult result = DeepLinkResult.showDeepLink(processedUri);

        // run through all the handlers of the given type
        for (DeepLinkHandler handler : handlers) {
            mTelemetry.trace(handler, "Start processing deeplink");

            DeepLinkResult handlerResult = handler.process(result, mTelemetry);

            mTelemetry.trace(handler, "Finished processing deeplink");

            // return given no deeplink supplied by handler
            if (handlerResult.getOutcome() != DeepLinkOutcome.SHOW_DEEPLINK) {
                // The bounce-back reason and reason id come from the handler that stopped the
                // chain, but the rule identifier comes from the result held before that handler
                // ran.
                return DeepLinkResult.noDeepLink(originalUri, handlerResult.getBounceBackReason(),
                        handlerResult.getOutcomeReasonId(), result.getRuleIdentifier());
            }
            // A passing handler may return a changed result, and the next handler receives that
            // one.
            result = handlerResult;
        }

        return result;
    }

    @Override
    public ListenableFuture<DeepLinkResult> handle(Uri originalUri,
                                                   Uri processedUri, Uri referrer) {

        // Both links carry the same referrer; the original one is used only if a handler refuses
        // the deep link.
        DeepLink processedDeepLink = new DeepLink(processedUri, referrer);
        DeepLink originalDeepLink = new DeepLink(originalUri, referrer);

        // the deepLinkHandler list
        List<DeepLinkHandler> deepLinkHandlerList = getCommonHandlers();

        final List<DeepLinkHandler> additionalHandlers = getAdditionalHandlers();
        // A null list from a subclass or from getPostHandlers is skipped rather than added.
        if (additionalHandlers != null) {
            deepLinkHandlerList.addAll(additionalHandlers);
        }

        final List<DeepLinkHandler> postHandlers = getPostHandlers();
        if (postHandlers != null) {
            deepLinkHandlerList.addAll(postHandlers);
        }

        DeepLinkResult result = processHandlers(originalDeepLink, processedDeepLink, deepLinkHandlerList);
        mTelemetry.trace(this, String.format("%s: %s", result.getOutcome().name(), result.getDeeplink().getUri().toString()));
        // All handler work above runs synchronously on the calling thread, so the returned future
        // is already complete.
        return Futures.immediateFuture(result);
    }
}
