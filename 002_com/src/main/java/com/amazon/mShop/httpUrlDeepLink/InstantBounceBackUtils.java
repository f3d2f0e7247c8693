package com.amazon.mShop.httpUrlDeepLink;

import android.net.Uri;

import com.amazon.internationalization.service.localizationconfiguration.exception.MarketplaceNotFoundException;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.google.common.base.Optional;

import java.util.Map;

/**
 * Utility class to check whether we can instant bounce back to browser.
 *
 * The following assertions are checked:
 *  1. Same marketplace as Deeplink
 *  2. Not blacklisted path
 *  3. No instant bounce back override
 */
public class InstantBounceBackUtils {
    private final Map<String, String> blacklistedPathPrefixes;
    private final Localization localization;
    private final boolean isDebugApp;

    private static final String DEVELOPMENT_HOST_MARKER = "development";

    private static final String NODL_TAG = "nodl";
    private static final String NODL_ANDROID_TAG = "nodl_android";
    private static final String NODL_ALL_TAG = "nodl_all";
    private static final String NODL_ALL_FLAG = "0";
    private static final String NODL_ANDROID_FLAG = "2";

    public InstantBounceBackUtils(Map<String, String> blacklistedPathPrefixes) {
        this(
                blacklistedPathPrefixes,
                ShopKitProvider.getService(Localization.class),
                DebugSettings.isDebugEnabled()
        );
    }

    InstantBounceBackUtils(Map<String, String> blacklistedPathPrefixes, Localization localization, boolean isDebugApp) {
        this.blacklistedPathPrefixes = blacklistedPathPrefixes;
        this.localization = localization;
        this.isDebugApp = isDebugApp;
    }

    /**
     * Checks marketplace mismatch.
     * @param deeplinkUri the deeplink url
     * @return the marketplace id if marketplace mismatch was detected otherwise absent.
     */
    Optional<String> marketplaceMismatchReason(Uri deeplinkUri) {
        // A URI with no known marketplace gives no mismatch reason; the other two checks treat
        // such URIs the same way.
        String marketplaceId = getMarketplaceId(deeplinkUri);
        if (marketplaceId == null) {
            return Optional.absent();
        }

        // Debug builds opening a host that contains "development" skip the mismatch check, so they
        // can be tested against any marketplace.
        if (!marketplaceId.equals(getCurrentMarketplaceId()) && !isDebugAppWithDevelopmentUri(deeplinkUri)) {
            return Optional.of(marketplaceId);
        }

        return Optional.absent();
    }

    /**
     * Checks the deeplink url path against a list of blacklisted path prefixes.
     * @param deeplinkUri the deeplink url
     * @return the name of the blacklisted path prefix if a prefix matched the url otherwise absent.
     */
    Optional<String> blacklistedUrlPathReason(Uri deeplinkUri) {
        String marketplaceId = getMarketplaceId(deeplinkUri);

        if (marketplaceId == null) {
            return Optional.absent();
        }

        String instantBounceBackUrlPath = deeplinkUri.getPath();

        for (Map.Entry<String,String> entry : blacklistedPathPrefixes.entrySet()) {
            // Prefix match on the path. The entry key is returned as the reason, and when several
            // prefixes match, the map's iteration order picks which one.
            if (instantBounceBackUrlPath.startsWith(entry.getValue())) {
                return Optional.of(entry.getKey());
            }
        }

        return Optional.absent();
    }

    /**
     * Checks whether certain query flags must bypass the instant bounceback.
     * @param deeplinkUri the deeplink url
     * @return the value of the flag if present otherwise absent
     */
    Optional<String> urlOverrideReason(Uri deeplinkUri) {
        String marketplaceId = getMarketplaceId(deeplinkUri);

        if (marketplaceId == null) {
            return Optional.absent();
        }

        // Checked in this order: any value of nodl_android or nodl_all, even an empty one,
        // triggers the override.
        String nodlAndroid = deeplinkUri.getQueryParameter(NODL_ANDROID_TAG);
        if (nodlAndroid != null) {
            return Optional.of(nodlAndroid);
        }

        String nodlAll = deeplinkUri.getQueryParameter(NODL_ALL_TAG);
        if (nodlAll != null) {
            return Optional.of(nodlAll);
        }

        String nodl = deeplinkUri.getQueryParameter(NODL_TAG);
        // nodl triggers only when it equals "0" or contains "2"; for example "12" triggers, but
        // "1" does not.
        if (nodl != null && (nodl.equals(NODL_ALL_FLAG) || nodl.contains(NODL_ANDROID_FLAG))) {
            return Optional.of(nodl);
        }

        return Optional.absent();
    }

    private boolean isDebugAppWithDevelopmentUri(Uri deeplinkUri) {
        // A null host never counts as a development URI.
        return deeplinkUri.getHost() != null
                && deeplinkUri.getHost().contains(DEVELOPMENT_HOST_MARKER)
                && isDebugApp;
    }

    private String getMarketplaceId(Uri deeplinkUri) {
        String marketplaceId;
        try {
            // An unknown marketplace becomes null, which every check above treats as no reason.
            marketplaceId = localization.getMarketplaceForUri(deeplinkUri).getObfuscatedId();
        } catch (MarketplaceNotFoundException e) {
            marketplaceId = null;
        }
        return marketplaceId;
    }

    private String getCurrentMarketplaceId() {
        return localization.getCurrentMarketplace().getObfuscatedId();
    }
}
