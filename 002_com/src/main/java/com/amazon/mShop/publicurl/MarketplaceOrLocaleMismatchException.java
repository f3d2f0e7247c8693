package com.amazon.mShop.publicurl;

import java.util.Locale;

/**
 * Thrown when a public URL belongs to another marketplace or locale than the current one; it names
 * the marketplace and locale to switch to.
 */
public class MarketplaceOrLocaleMismatchException extends PublicURLProcessException {

    private final String mMarketplaceId;
    private final Locale mLocale;
    private final boolean mInternationalShoppingMode;

    public MarketplaceOrLocaleMismatchException(final String marketplaceId, final Locale locale,
            final boolean internationalShoppingMode) {
        super(PublicURLErrorCode.ERROR_CODE_NEED_SWITCH_LOCALE);
        mMarketplaceId = marketplaceId;
        mLocale = locale;
        mInternationalShoppingMode = internationalShoppingMode;
    }

    /**
     * @return the obfuscated id of the marketplace to switch to
     */
    public String getMarketplaceId() {
        return mMarketplaceId;
    }

    /**
     * @return the locale to switch to, or null to keep the current one
     */
    public Locale getLocale() {
        return mLocale;
    }

    public boolean isInternationalShoppingMode() {
        return mInternationalShoppingMode;
    }
}
