package com.amazon.mShop.menu.rdc.model;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;

import java.util.Locale;
import java.util.Objects;

/**
 * The marketplace and locale that menu data was requested for. Two contexts are equal when both
 * match, so pages of another context can be told apart.
 */
public class DataRequestContext {

    private final Marketplace mMarketplace;
    private final Locale mLocale;

    public DataRequestContext(final Marketplace marketplace, final Locale locale) {
        mMarketplace = marketplace;
        mLocale = locale;
    }

    public Marketplace getMarketplace() {
        return mMarketplace;
    }

    public Locale getLocale() {
        return mLocale;
    }

    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof DataRequestContext)) {
            return false;
        }
        final DataRequestContext context = (DataRequestContext) other;
        return Objects.equals(mMarketplace, context.mMarketplace) && Objects.equals(mLocale, context.mLocale);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mMarketplace, mLocale);
    }
}
