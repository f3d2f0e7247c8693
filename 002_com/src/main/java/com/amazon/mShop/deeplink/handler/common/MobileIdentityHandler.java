package com.amazon.mShop.deeplink.handler.common;

import android.net.Uri;

import com.amazon.mShop.deeplink.DeepLink;
import com.amazon.mShop.deeplink.DeepLinkBounceBackReason;
import com.amazon.mShop.deeplink.DeepLinkResult;
import com.amazon.mShop.deeplink.DeepLinkWeblabs;
import com.amazon.mShop.deeplink.handler.DeepLinkHandler;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry;

import java.util.regex.Pattern;

/**
 * A handler that can process Mobile Identity deeplink
 */
public class MobileIdentityHandler implements DeepLinkHandler {

    /**
     * This is a full match, so "/atb/mshop/v", "/atb/mshop/v2" and "/atb/mshop/v10" match but
     * "/atb/mshop/v2/x" does not.
     */
    private static final Pattern IDENTITY_PATH_PATTERN = Pattern.compile("/atb/mshop/v[0-9]*");

    /**
     * Test if the deeplink is a Mobile Identity deeplink.
     * If it is, block it with a no-deeplink result when the weblab is off or the host
     * is not a mobile identity domain.
     *
     * @param result the input result carrying the deeplink to process
     * @param telemetry the telemetry instance used to report metrics
     * @return no deeplink result for a blocked Mobile Identity deeplink, otherwise the input result
     */
    @Override
    public DeepLinkResult process(DeepLinkResult result, DeepLinkTelemetry telemetry) {
        final DeepLink deepLink = result.getDeeplink();
        final Uri uri = deepLink.getUri();
        if (IDENTITY_PATH_PATTERN.matcher(uri.getPath()).matches()) {
            // The weblab is checked before the host, so while it is off even a mobile identity
            // domain is blocked.
            if (!DeepLinkWeblabs.isMShopMAPATBSSOSupported()) {
                return DeepLinkResult.noDeepLink(new DeepLink(deepLink),
                        DeepLinkBounceBackReason.CLIENT_BLACKLISTED_PATH,
                        "Mobile Identity deeplink is gated behind weblab.");
            }
            // The leading dot makes this a subdomain check: "x.mobileauth.amazon.com" passes,
            // while the bare "mobileauth.amazon.com" and "evilmobileauth.amazon.com" are blocked.
            if (!uri.getHost().endsWith(".mobileauth.amazon.com")) {
                telemetry.trace(this, "Deeplink for Mobile Identity path should only come from mobile identity domain");
                final String message = String.format(
                        "Mobile Identity doesn't recognize path %s for domain %s", uri.getPath(),
                        uri.getHost());
                return DeepLinkResult.noDeepLink(new DeepLink(deepLink),
                        DeepLinkBounceBackReason.CLIENT_BLACKLISTED_PATH, message);
            }
        }
        // Paths outside the identity pattern pass through unchanged, with the input result and its
        // reasons.
        return result;
    }
}
