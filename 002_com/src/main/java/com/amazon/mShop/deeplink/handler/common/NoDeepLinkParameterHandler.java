package com.amazon.mShop.deeplink.handler.common;

import android.net.Uri;

import com.amazon.mShop.deeplink.DeepLinkBounceBackReason;
import com.amazon.mShop.deeplink.DeepLinkResult;
import com.amazon.mShop.deeplink.handler.DeepLinkHandler;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry;

import java.util.List;

/**
 * Filter out deep link with a query-parameter "nodl_android" or "nodl_all".
 * A deeplink also bounces back if its trailing refmarker starts with "ref=nodl_" or ends with "_nodl",
 * or if the query-parameter "nodl" equals "0" or contains "2".
 */
public class NoDeepLinkParameterHandler implements DeepLinkHandler {
    @Override
    public DeepLinkResult process(final DeepLinkResult result, final DeepLinkTelemetry telemetry) {
        telemetry.trace(this, "Checking for nodl querystring or refmarker");
        Uri uri = result.getDeeplink().getUri();
        // Any one of these four checks is enough to bounce back; "nodl_android" and "nodl_all"
        // count when present, even with an empty value.
        if (uri.getQueryParameter("nodl_android") != null ||
                uri.getQueryParameter("nodl_all") != null ||
                refmarkerContainsNoDL(uri) ||
                isNodl(uri.getQueryParameter("nodl"))) {
            telemetry.trace(this, "matched nodl querystring or refmarker");
            return DeepLinkResult.noDeepLink(
                    result.getDeeplink(), DeepLinkBounceBackReason.CLIENT_URL_OVERRIDE);
        }
        return DeepLinkResult.showDeepLink(result.getDeeplink());
    }

    /**
     * Check whether the trailing referrer marker in the URI starts with "ref=nodl_" or ends with "_nodl".
     *
     * @param uri Uri to test for bounce back at
     * @return true if the refmarker starts with "ref=nodl_" or ends with "_nodl"
     */
    private boolean refmarkerContainsNoDL(final Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments != null && pathSegments.size() > 0) {
            // Only the last path segment is read, so a ref-marker earlier in the path never
            // triggers a bounce back.
            String lastSegment = pathSegments.get(pathSegments.size() - 1);
            if (lastSegment.startsWith("ref=")) {
                String refValue = lastSegment;
                if (refValue.startsWith("ref=nodl_") || refValue.endsWith("_nodl")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Check whether the "nodl" value requests a bounce back.
     * It checks if the value equals 0 or contains 2.
     */
    private boolean isNodl(String value) {
        if(value != null) {
            // "0" must match exactly, while "2" matches anywhere in the value, so "12" and "2x"
            // bounce back but "00" does not.
            return  (value.equals("0") || value.contains("2"));
        }
        return false;
    }
}
