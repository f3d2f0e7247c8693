/*
 * Stamps a processed deep link with a unique id. processUri appends the id as the dplnkId query
 * parameter. processDeepLinkResult rebuilds a DeepLinkResult around the stamped Uri and keeps its
 * referrer, outcome, reasons and rule identifier.
 */
package com.amazon.mShop.deeplink.postprocessor;

import android.net.Uri;

import com.amazon.mShop.deeplink.DeepLink;
import com.amazon.mShop.deeplink.DeepLinkOutcome;
import com.amazon.mShop.deeplink.DeepLinkResult;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry;

/**
 * DeepLinkPostprocessor is responsible for running functionality on a processed Uri or DeepLinkResult after the handlers are run
 */
public final class DeepLinkPostprocessor {

    private DeepLinkPostprocessor() {
    }

    /**
     * Uri.Builder.appendQueryParameter adds a pair rather than replacing one, so any existing
     * dplnkId stays; for example ?a=1 with id abc becomes ?a=1&dplnkId=abc.
     */
    public static Uri processUri(Uri uri, String uniqueId, DeepLinkTelemetry telemetry) {
        telemetry.trace(DeepLinkPostprocessor.class, "Deeplink unique id was appended to uri.");
        return uri.buildUpon().appendQueryParameter("dplnkId", uniqueId).build();
    }

    public static DeepLinkResult processDeepLinkResult(DeepLinkResult deepLinkResult, String uniqueId,
                                                       DeepLinkTelemetry telemetry) {
        Uri processedUri = DeepLinkPostprocessor.processUri(deepLinkResult.getDeeplink().getUri(),
                uniqueId, telemetry);
        DeepLink newDeepLink = new DeepLink(processedUri, deepLinkResult.getDeeplink().getReferrer());
        // Any outcome other than SHOW_DEEPLINK is rebuilt as noDeepLink, carrying the bounce-back
        // reason instead of the show reason.
        if (deepLinkResult.getOutcome().equals(DeepLinkOutcome.SHOW_DEEPLINK)) {
            return DeepLinkResult.showDeepLink(newDeepLink, deepLinkResult.getShowDeepLinkReason(),
                    deepLinkResult.getOutcomeReasonId(), deepLinkResult.getRuleIdentifier());
        } else {
            return DeepLinkResult.noDeepLink(newDeepLink, deepLinkResult.getBounceBackReason(),
                    deepLinkResult.getOutcomeReasonId(), deepLinkResult.getRuleIdentifier());
        }
    }
}
