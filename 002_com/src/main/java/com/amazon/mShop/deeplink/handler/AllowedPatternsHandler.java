/*
 * Decides whether a deep link's URI path is allowed by the configured patterns, and turns the
 * first match into a rewritten deep link. An empty or root path is shown as it is, without
 * checking any pattern. Each pattern is compiled to a regex and tested against the path with its
 * trailing slash removed. On a match, the scheme, URI, matcher and rule are handed to a
 * RewriteRuleCompiler, whose result is returned. With no match, the constructor flag decides
 * between showing the link under the web scheme and bouncing it back.
 */
package com.amazon.mShop.deeplink.handler;

import android.net.Uri;

import com.amazon.mShop.config.DeeplinkConfig;
import com.amazon.mShop.config.model.DeeplinkConfigAllowedPattern;
import com.amazon.mShop.config.model.DeeplinkConfigPatternsBase;
import com.amazon.mShop.deeplink.DeepLink;
import com.amazon.mShop.deeplink.DeepLinkBounceBackReason;
import com.amazon.mShop.deeplink.DeepLinkResult;
import com.amazon.mShop.deeplink.DeepLinkShowDeepLinkReason;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry;
import com.amazon.mShop.deeplink.strategy.MatchRuleCompiler;
import com.amazon.mShop.deeplink.strategy.RewriteRuleCompiler;
import com.amazon.mShop.util.Maps;
import com.google.common.base.Strings;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Accept a DeepLink only when its URL path is allowed by the configured allowed patterns.
 */
public class AllowedPatternsHandler implements DeepLinkHandler {
    /**
     * Maps a pattern's scheme type, "app" or "web", to the URI scheme used for rewriting;
     * getScheme falls back to the "web" entry.
     */
    private final static Map<String, String> SCHEME_MAP = Maps.of("app", "com.amazon.mobile.shopping",
            "web", "com.amazon.mobile.shopping.web");
    private final DeeplinkConfig mConfig;
    /**
     * When true, an unmatched path is still shown, with its scheme switched to the web scheme,
     * instead of giving a no-deep-link result.
     */
    private final boolean mOnNoMatchShowDeepLink;

    public AllowedPatternsHandler(final DeeplinkConfig config, final boolean onNoMatchShowDeepLink) {
        mConfig = config;
        mOnNoMatchShowDeepLink = onNoMatchShowDeepLink;
    }

    /**
     * The lookup ignores case, so "APP" finds the app scheme. An unknown type such as "foo" finds
     * no entry and gets the web scheme.
     */
    private String getScheme(final String type) {
        final String scheme = SCHEME_MAP.get(type == null ? null : type.toLowerCase());
        return scheme == null ? SCHEME_MAP.get("web") : scheme;
    }

    @Override
    public DeepLinkResult process(DeepLinkResult input, final DeepLinkTelemetry telemetry) {
        // Each of the three return paths below stops this metric before returning, so any new
        // return must stop it too.
        telemetry.startDurationMetric(DeepLinkTelemetry.DurationMetric.DeepLinkResolveTime);
        final DeeplinkConfigPatternsBase allowedPatterns = mConfig.getAllowedPatterns();
        DeepLink deepLink = input.getDeeplink();
        Uri uri = deepLink.getUri();
        // Root paths are accepted before any pattern is tried, so the root needs no configured
        // pattern.
        if (Strings.isNullOrEmpty(uri.getPath()) || uri.getPath().equals("/")) {
            telemetry.trace(this, "Matched allowed pattern: root");
            telemetry.stopDurationMetric(DeepLinkTelemetry.DurationMetric.DeepLinkResolveTime);
            return DeepLinkResult.showDeepLink(deepLink);
        }
        // Patterns are tried in configuration order and the first full match returns, so later
        // patterns are never evaluated for that link.
        for (DeeplinkConfigAllowedPattern pattern : (List<DeeplinkConfigAllowedPattern>) allowedPatterns.getPatterns()) {
            // Strip a trailing "/" from the pattern so that it matches the cleaned URI path.
            String patternString = pattern.getPattern().replaceAll("/$", "");
            MatchRuleCompiler matchRuleCompiler = new MatchRuleCompiler(patternString);
            // The path is cleaned the same way as the pattern, so "/dp/x/" becomes "/dp/x" and can
            // match a pattern written as "/dp/x/". matches() needs the whole path to match, not a
            // prefix.
            Matcher matcher = matchRuleCompiler.compileToRegex().matcher(cleanedUriPath(uri));
            if (matcher.matches()) {

                telemetry.trace(this, "Matched allowed pattern:" + pattern.getName());
                final String rewriteRule = pattern.getMap();
                final String patternName = pattern.getName();
                // The live matcher from this match is passed in with the pattern's map rule, name
                // and telemetry.
                RewriteRuleCompiler rewriteRuleCompiler = new RewriteRuleCompiler(
                        getScheme(pattern.getScheme()), uri, matcher, rewriteRule, patternName, deepLink, telemetry,
                        DeepLinkShowDeepLinkReason.CLIENT_MATCH,
                        DeepLinkBounceBackReason.CLIENT_INTERNAL_ERROR);
                telemetry.stopDurationMetric(DeepLinkTelemetry.DurationMetric.DeepLinkResolveTime);
                return rewriteRuleCompiler.rewriteDeepLink();
            }
        }
        telemetry.trace(this, "No allowed pattern was matched");
        telemetry.stopDurationMetric(DeepLinkTelemetry.DurationMetric.DeepLinkResolveTime);
        // The catch-all keeps the path, query and referrer and only swaps the scheme.
        if (mOnNoMatchShowDeepLink) {
            return DeepLinkResult.showDeepLink(
                    new DeepLink(
                            uri.buildUpon().scheme(getScheme("web")).build(),
                            deepLink.getReferrer()),
                    DeepLinkShowDeepLinkReason.ON_NO_MATCH_CATCH_ALL);
        }
        return DeepLinkResult.noDeepLink(deepLink, DeepLinkBounceBackReason.CLIENT_NO_ALLOWED_PATTERN);
    }

    /**
     * Remove a trailing forward slash from the URI path so that an allowed pattern without a
     * trailing slash is matched.
     */
    private String cleanedUriPath(Uri uri) {
        String path = uri.getPath();
        // Only one trailing slash is removed, so "/a//" becomes "/a/". A null path is returned
        // unchanged.
        if (path != null && path.endsWith("/")) {
            return path.substring(0, path.length() - 1);
        }
        return path;
    }
}
