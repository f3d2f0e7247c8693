/*
 * Holds a regex match of a detail-page URL together with its config pattern and telemetry. The
 * link is rewritten through RewriteRuleCompiler using the pattern's rewrite rule, and the matched
 * ASIN is read from the same matcher.
 */
package com.amazon.mShop.deeplink;

import com.amazon.mShop.config.model.DeeplinkConfigDetailPagePattern;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry;
import com.amazon.mShop.deeplink.strategy.RewriteRuleCompiler;

import java.util.regex.Matcher;

public class DetailPageDeepLink {
    private final Matcher mMatcher;
    private final DeeplinkConfigDetailPagePattern mPattern;
    private final DeepLinkTelemetry mTelemetry;

    public DetailPageDeepLink(final Matcher matcher,
                              final DeeplinkConfigDetailPagePattern pattern,
                              final DeepLinkTelemetry telemetry) {
        mMatcher = matcher;
        mPattern = pattern;
        mTelemetry = telemetry;
    }

    public DeepLinkResult rewriteDeepLink(final DeepLink deepLink,
                                          final DeepLinkShowDeepLinkReason showDeepLinkReason) {
        // Passes DETAIL_PAGE_CLIENT_INTERNAL_ERROR as the bounce-back reason alongside the
        // caller's show reason.
        return new RewriteRuleCompiler(
                "com.amazon.mobile.shopping",
                deepLink.getUri(),
                mMatcher,
                mPattern.getRewrite(),
                "DetailPage",
                deepLink,
                mTelemetry,
                showDeepLinkReason,
                DeepLinkBounceBackReason.DETAIL_PAGE_CLIENT_INTERNAL_ERROR)
                .rewriteDeepLink();
    }

    public String getAsin() {
        // The pattern must declare a named group ASIN and the matcher must already have matched.
        // Otherwise Matcher.group throws IllegalArgumentException or IllegalStateException.
        return mMatcher.group("ASIN");
    }
}
