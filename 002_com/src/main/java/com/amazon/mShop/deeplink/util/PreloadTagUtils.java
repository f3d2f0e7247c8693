package com.amazon.mShop.deeplink.util;

import com.amazon.mShop.platform.AndroidPlatform;

/**
 * The associate tags that deep links of a preloaded app carry, one a marketplace. The table is
 * the string array {@code preload_tags}, whose items read {@code marketplaceName=tag}.
 */
public final class PreloadTagUtils {

    private PreloadTagUtils() {
    }

    /**
     * @param marketplaceName the name of a marketplace
     * @return the preload tag of that marketplace, or null when the table has none
     */
    public static String getPreloadTagFromMarketplaceName(final String marketplaceName) {
        if (marketplaceName == null) {
            return null;
        }
        final String[] entries = AndroidPlatform.getInstance().getApplicationContext().getResources().getStringArray(R.array.preload_tags);
        for (final String entry : entries) {
            final int separator = entry.indexOf('=');
            if (separator > 0 && marketplaceName.equals(entry.substring(0, separator))) {
                return entry.substring(separator + 1);
            }
        }
        return null;
    }
}
