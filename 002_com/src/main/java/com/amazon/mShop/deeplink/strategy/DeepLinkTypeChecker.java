package com.amazon.mShop.deeplink.strategy;

import android.net.Uri;

import com.amazon.mShop.config.DeeplinkConfig;
import com.amazon.mShop.config.model.DeeplinkConfigDetailPagePattern;
import com.amazon.mShop.config.model.DeeplinkConfigPatternBase;
import com.amazon.mShop.config.model.DeeplinkConfigPatternsBase;
import com.amazon.mShop.config.model.DeeplinkConfigStealthPatterns;
import com.amazon.mShop.deeplink.DetailPageDeepLink;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry;
import com.amazon.mShop.generateDeeplink.GenerateDeepLinkServiceEndpointResolver;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tells the kinds of deep link apart by the patterns of the deep link config: secure (stealth)
 * links, detail page links and server-side (legacy) links, and by their URL smart links and tiny
 * URLs.
 */
public class DeepLinkTypeChecker {

    private final DeeplinkConfig mConfig;

    public DeepLinkTypeChecker(final DeeplinkConfig config) {
        mConfig = config;
    }

    /**
     * @return true for a link on the stealth subdomain whose path a stealth pattern matches
     */
    public boolean isSecureDeepLink(final Uri uri, final DeepLinkTelemetry telemetry) {
        final DeeplinkConfigStealthPatterns stealthPatterns = mConfig.getStealthPatterns();
        if (stealthPatterns == null || stealthPatterns.getSubdomain() == null || uri.getHost() == null
                || !uri.getHost().startsWith(stealthPatterns.getSubdomain() + ".")) {
            return false;
        }
        return matchesAny(stealthPatterns, uri, telemetry);
    }

    /**
     * @return true for a link whose path a legacy pattern matches; the deep link service decides
     * those
     */
    public boolean isServerSideDeepLink(final Uri uri, final DeepLinkTelemetry telemetry) {
        return matchesAny(mConfig.getLegacyPatterns(), uri, telemetry);
    }

    /**
     * @return the detail page deep link of the first detail page pattern that matches the path, or
     * null when the link is no detail page link
     */
    public DetailPageDeepLink getDetailPageDeepLink(final Uri uri, final DeepLinkTelemetry telemetry) {
        final DeeplinkConfigPatternsBase detailPagePatterns = mConfig.getDetailPagePatterns();
        if (detailPagePatterns == null || uri.getPath() == null) {
            return null;
        }
        for (DeeplinkConfigDetailPagePattern pattern : (List<DeeplinkConfigDetailPagePattern>) detailPagePatterns.getPatterns()) {
            final Matcher matcher = Pattern.compile(pattern.getPattern()).matcher(uri.getPath());
            if (matcher.matches()) {
                telemetry.trace(DeepLinkTypeChecker.class, "Matched detail page pattern:" + pattern.getName());
                return new DetailPageDeepLink(matcher, pattern, telemetry);
            }
        }
        return null;
    }

    /**
     * @return true for a smart link: a link that names its target in "url" and the deep link client
     * in "clientToken"
     */
    public static boolean isSmartLink(final Uri uri) {
        return uri.isHierarchical() && uri.getQueryParameter("url") != null
                && uri.getQueryParameter("clientToken") != null;
    }

    /**
     * @return true for a link on a short-link host, which redirects to the real link
     */
    public static boolean isTinyUrl(final Uri uri) {
        return uri.getHost() != null && GenerateDeepLinkServiceEndpointResolver.isTinyUrlHost(uri.getHost());
    }

    private static boolean matchesAny(final DeeplinkConfigPatternsBase patterns, final Uri uri,
            final DeepLinkTelemetry telemetry) {
        if (patterns == null || uri.getPath() == null) {
            return false;
        }
        for (DeeplinkConfigPatternBase pattern : (List<DeeplinkConfigPatternBase>) patterns.getPatterns()) {
            if (new MatchRuleCompiler(pattern.getPattern()).compileToRegex().matcher(uri.getPath()).matches()) {
                telemetry.trace(DeepLinkTypeChecker.class, "Matched pattern:" + pattern.getName());
                return true;
            }
        }
        return false;
    }
}
