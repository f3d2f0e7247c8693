/*
 * Carries one switch request as an immutable value: callers set fields on the Builder in any order
 * and build() copies them into a new request. build() checks nothing, so any field left unset,
 * marketplace and locale included, reaches the getters as null.
 */
package com.amazon.shopkit.service.localization.marketplace;

import android.content.Intent;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;

import java.util.Currency;
import java.util.Locale;

/**
 * Asks to switch the app to a marketplace, locale and currency.
 */
public final class SwitchMarketplaceRequest {

    private final Marketplace mMarketplace;
    private final Locale mLocale;
    private final Currency mCurrency;
    private final Intent mStartActivityIntent;

    /**
     * Copies the builder's fields once, so reassigning them on the builder after build() does not
     * alter requests already made.
     */
    private SwitchMarketplaceRequest(Builder builder) {
        mMarketplace = builder.mMarketplace;
        mLocale = builder.mLocale;
        mCurrency = builder.mCurrency;
        mStartActivityIntent = builder.mStartActivityIntent;
    }

    public Marketplace getMarketplace() {
        return mMarketplace;
    }

    public Locale getLocale() {
        return mLocale;
    }

    /**
     * @return The currency, or null to keep the marketplace's default.
     */
    public Currency getCurrency() {
        return mCurrency;
    }

    /**
     * @return The intent of the activity the switch starts from, or null.
     */
    public Intent getStartActivityIntent() {
        return mStartActivityIntent;
    }

    /**
     * Builds a request.
     */
    public static final class Builder {
        /**
         * Each setter overwrites its field and returns the same builder, so calls chain and the
         * last value wins; for example locale(a).locale(b) builds with b.
         */
        private Marketplace mMarketplace;
        private Locale mLocale;
        private Currency mCurrency;
        private Intent mStartActivityIntent;

        public Builder marketplace(Marketplace marketplace) {
            mMarketplace = marketplace;
            return this;
        }

        public Builder locale(Locale locale) {
            mLocale = locale;
            return this;
        }

        public Builder currency(Currency currency) {
            mCurrency = currency;
            return this;
        }

        public Builder startActivityIntent(Intent startActivityIntent) {
            mStartActivityIntent = startActivityIntent;
            return this;
        }

        /**
         * Each call makes a separate request from the builder's current fields.
         */
        public SwitchMarketplaceRequest build() {
            return new SwitchMarketplaceRequest(this);
        }
    }
}
