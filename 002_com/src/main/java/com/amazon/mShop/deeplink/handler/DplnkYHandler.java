package com.amazon.mShop.deeplink.handler;

import com.amazon.mShop.deeplink.DeepLink;
import com.amazon.mShop.deeplink.DeepLinkResult;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry;

/**
 * Marks a deep link that the app shows with "dplnk=Y", so the page it opens knows it was reached
 * through a deep link. The preprocessor removes any "dplnk" the incoming link carried.
 */
public class DplnkYHandler implements DeepLinkHandler {

    static final String DPLNK_PARAMETER = "dplnk";

    @Override
    public DeepLinkResult process(final DeepLinkResult result, final DeepLinkTelemetry telemetry) {
        final DeepLink deepLink = result.getDeeplink();
        if (!deepLink.getUri().isHierarchical() || deepLink.getUri().getQueryParameter(DPLNK_PARAMETER) != null) {
            return result;
        }
        return DeepLinkResult.showDeepLink(
                new DeepLink(deepLink.getUri().buildUpon().appendQueryParameter(DPLNK_PARAMETER, "Y").build(),
                        deepLink.getReferrer()),
                result.getShowDeepLinkReason(), result.getOutcomeReasonId(), result.getRuleIdentifier());
    }
}
