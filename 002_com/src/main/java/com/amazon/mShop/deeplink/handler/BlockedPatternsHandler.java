/*
 * One handler of the deep link chain. It returns its input unchanged unless a blocked pattern from
 * the config matches the link's whole path. On a match it returns a result that bounces the link
 * back with CLIENT_BLACKLISTED_PATH.
 */
package com.amazon.mShop.deeplink.handler;

import android.net.Uri;

import com.amazon.mShop.config.DeeplinkConfig;
import com.amazon.mShop.config.model.DeeplinkConfigPatternBase;
import com.amazon.mShop.config.model.DeeplinkConfigPatternsBase;
import com.amazon.mShop.deeplink.DeepLinkBounceBackReason;
import com.amazon.mShop.deeplink.DeepLinkResult;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry;
import com.amazon.mShop.deeplink.strategy.MatchRuleCompiler;

import java.util.List;

/**
 * Bounces back a deep link whose URL path a configured blocked pattern matches; the reason id is
 * the pattern's name.
 */
public class BlockedPatternsHandler implements DeepLinkHandler {

    private final DeeplinkConfig mConfig;

    public BlockedPatternsHandler(final DeeplinkConfig config) {
        mConfig = config;
    }

    @Override
    public DeepLinkResult process(final DeepLinkResult input, final DeepLinkTelemetry telemetry) {
        final DeeplinkConfigPatternsBase blockedPatterns = mConfig.getBlockedPatterns();
        final Uri uri = input.getDeeplink().getUri();
        // With no blocked patterns configured, or a URI that has no path, there is nothing to
        // match.
        if (blockedPatterns == null || uri.getPath() == null) {
            return input;
        }
        // Patterns are tried in config order and the first match wins; each one is compiled again
        // on every call. matches() needs the whole path to fit, not just a part of it.
        for (DeeplinkConfigPatternBase pattern : (List<DeeplinkConfigPatternBase>) blockedPatterns.getPatterns()) {
            if (new MatchRuleCompiler(pattern.getPattern()).compileToRegex().matcher(uri.getPath()).matches()) {
                telemetry.trace(this, "Matched blocked pattern:" + pattern.getName());
                // The same name is traced and kept as the reason id, so telemetry can tell which
                // pattern blocked the link.
                return DeepLinkResult.noDeepLink(input.getDeeplink(), DeepLinkBounceBackReason.CLIENT_BLACKLISTED_PATH,
                        pattern.getName());
            }
        }
        return input;
    }
}
