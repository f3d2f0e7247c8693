package com.amazon.mShop.deeplink.handler.common;

import android.net.Uri;

import com.amazon.mShop.deeplink.DeepLink;
import com.amazon.mShop.deeplink.DeepLinkResult;
import com.amazon.mShop.deeplink.handler.DeepLinkHandler;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry;

/**
 * Keeps the referrer of a deep link only when it is a web page, since the screens it opens pass
 * the referrer on as the page they came from; an app referrer (android-app://) is dropped.
 */
public class HttpReferrerHandler implements DeepLinkHandler {

    @Override
    public DeepLinkResult process(final DeepLinkResult result, final DeepLinkTelemetry telemetry) {
        final DeepLink deepLink = result.getDeeplink();
        final Uri referrer = deepLink.getReferrer();
        if (referrer == null || "http".equals(referrer.getScheme()) || "https".equals(referrer.getScheme())) {
            return result;
        }
        telemetry.trace(this, "Dropped referrer that is not a web page: " + referrer);
        return DeepLinkResult.showDeepLink(new DeepLink(deepLink.getUri(), null), result.getShowDeepLinkReason(),
                result.getOutcomeReasonId(), result.getRuleIdentifier());
    }
}
