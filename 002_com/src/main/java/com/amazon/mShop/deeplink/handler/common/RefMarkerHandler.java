package com.amazon.mShop.deeplink.handler.common;

import android.net.Uri;

import com.amazon.mShop.deeplink.DeepLink;
import com.amazon.mShop.deeplink.DeepLinkResult;
import com.amazon.mShop.deeplink.DeepLinkWeblabs;
import com.amazon.mShop.deeplink.handler.DeepLinkHandler;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry;
import com.amazon.mShop.httpUrlDeepLink.DeepLinkingRefTagUtils;

import java.util.List;

/**
 * Handle the referrer markers in URLs
 */
public class RefMarkerHandler implements DeepLinkHandler {
    @Override
    public DeepLinkResult process(final DeepLinkResult result, final DeepLinkTelemetry telemetry) {
        DeepLink deeplink = result.getDeeplink();

        Uri uri = deeplink.getUri();

        Uri.Builder builder = uri.buildUpon();

        // Rewrite path-name ref-markers as query strings.

        List<String> pathSegments = uri.getPathSegments();
        boolean addRefTag = true;
        boolean rewriteRefMarker = false;
        int refIndexInSegments = 0;

        // With UseRefTagNoUnderscoreTag the first "ref=" segment anywhere is rewritten; without it
        // only a "ref=" last segment is, and earlier ones stay in the path.
        for (int i = 0; i < pathSegments.size(); i++) {
            String pathSegment = pathSegments.get(i);
            if (pathSegment.startsWith("ref=")) {
                // A ref-marker in the path means the default ref tag is not added
                addRefTag = false;
                // Without UseRefTagNoUnderscoreTag only a trailing ref-marker is rewritten
                if (DeepLinkWeblabs.isUseRefTagNoUnderscoreTagEnabled() || i == (pathSegments.size() - 1)) {
                    rewriteRefMarker = true;
                    refIndexInSegments = i;
                    break;
                }
            }
        }
        if (rewriteRefMarker) {
            if (DeepLinkWeblabs.isUseRefTagNoUnderscoreTagEnabled()) {
                rewritePathRefmarkerAsQueryString(uri, builder, refIndexInSegments);
            } else {
                rewritePathRefmarkerAsQueryString(uri, builder);
            }
        } else {
            // If ref_ or ref were already passed, the tag must not be added on client.
            addRefTag = uri.getQueryParameterNames().contains("ref_") ? false : uri.getQueryParameterNames().contains("ref") ? false : addRefTag;
        }

        // Add the default ref tag
        if (addRefTag) {
            DeepLinkingRefTagUtils.addRefTag("d6k_applink", builder);
        }

        // A null referrer stays null.
        Uri referrer = (deeplink.getReferrer() == null) ? null : deeplink.getReferrer().buildUpon().build();

        return DeepLinkResult.showDeepLink(new DeepLink(
                builder.build(),
                referrer
        ));
    }

    /**
     * Rewrite Referral markers from URL to query strings.
     *
     * @param uri     the original URI with referral marker embedded in path
     * @param builder the builder built from given uri
     */
    private void rewritePathRefmarkerAsQueryString(Uri uri, Uri.Builder builder) {
        List<String> segments = uri.getPathSegments();
        StringBuffer sb = new StringBuffer();
        // All segments except the last are rebuilt, e.g. "/dp/B01/ref=abc" becomes path "/dp/B01"
        // with "ref_=abc".
        for (String segment : segments.subList(0, segments.size() - 1)) {
            sb.append("/" + segment);
        }
        builder.path(sb.toString());

        String lastSegment = uri.getLastPathSegment();
        // -1 for pattern like "key="
        String[] lastSegmentParts = lastSegment.split("=", -1);
        String value = lastSegmentParts[1];
        builder.appendQueryParameter("ref_", value);
    }

    /**
     * Remove the ref-marker at the given path index and add its value as ref tag.
     *
     * @param uri            the original URI with referral marker embedded in path
     * @param builder        the builder built from given uri
     * @param refMarkerIndex index of the ref-marker in the path segments
     */
    private void rewritePathRefmarkerAsQueryString(Uri uri, Uri.Builder builder, int refMarkerIndex) {
        List<String> segments = uri.getPathSegments();
        StringBuffer sb = new StringBuffer();
        // Only the marker segment is dropped and the segments on both sides keep their order, e.g.
        // "/a/ref=x/b" becomes "/a/b" with ref tag "x".
        for (String segment : segments.subList(0, refMarkerIndex)) {
            sb.append("/" + segment);
        }
        int indexAfterRefMarker = refMarkerIndex + 1;
        for (int i = indexAfterRefMarker; i < segments.size(); i++) {
            sb.append("/" + segments.get(i));
        }
        builder.path(sb.toString());

        String refMarker = segments.get(refMarkerIndex);
        String[] lastSegmentParts = refMarker.split("=", -1);
        String value = lastSegmentParts[1];
        DeepLinkingRefTagUtils.addRefTag(value, builder);
        // The value is added through addRefTag, and also as "ref_" when the append weblab is on.
        if (DeepLinkWeblabs.isUseRefTagAndRefTagUnderscoreAppendEnabled()) {
            builder.appendQueryParameter("ref_", value);
        }
    }
}
