/*
 * Holds one marketplace parsed from the Builder's raw strings. The constructor turns flag strings
 * into booleans, locale names such as "en_US" into Locale objects, and beta locale names into
 * BetaLocaleImpl entries tagged with the marketplace's beta weblab. The offered-locale getters
 * pass the plain and beta sets through a filter obtained from the LocaleFilterFactory on each
 * call, while the non-beta and beta getters return the raw sets. Because equality ignores every
 * other field, a hash set keeps only one of two builds that differ only in name or locales.
 */
package com.amazon.internationalization.service.localizationconfiguration.impl;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.internationalization.service.localizationconfiguration.impl.locale.BetaLocaleImpl;
import com.amazon.internationalization.service.localizationconfiguration.locale.BetaLocale;
import com.amazon.internationalization.service.localizationconfiguration.locale.LocaleFilterFactory;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

/**
 * A marketplace of the app's built-in table. Its offered locales are its supported locales as its locale
 * filter lets them through with its beta locales, which are gated by the marketplace's beta weblab. Two
 * marketplaces are equal when they share id and international flag.
 */
public final class MarketplaceImpl implements Marketplace {

    private final String mCountryName;
    private final String mDesignator;
    private final String mMarketplaceName;
    private final String mLanguageCodeCookieName;
    private final String mObfuscatedId;
    private final Locale mPrimaryLocale;
    private final String mSecureWebViewHost;
    private final boolean mNotSupported;
    private final String mBetaMarketplaceWeblab;
    private final String mDomain;
    private final boolean mInternationalShopping;
    private final String mConfigDomain;
    private final Set<Locale> mSupportedLocales;
    private final Set<Locale> mAisSupportedLocales;
    private final Set<BetaLocale> mBetaLocales;
    private final Set<BetaLocale> mAisBetaLocales;
    private final boolean mBypassDeviceLanguageCheckOnFirstStartUp;
    private final LocaleFilterFactory mLocaleFilterFactory;

    /**
     * Each raw value is converted once here, and the builder's arrays are read only at this point,
     * so changing them after build leaves this marketplace as it was.
     */
    private MarketplaceImpl(final Builder builder) {
        mCountryName = builder.mCountryName;
        mDesignator = builder.mDesignator;
        mMarketplaceName = builder.mMarketplaceName;
        mLanguageCodeCookieName = builder.mLanguageCodeCookieName;
        mObfuscatedId = builder.mObfuscatedId;
        // build has already rejected a null primary locale, so the split here never meets null.
        mPrimaryLocale = toLocale(builder.mPrimaryLocale);
        mSecureWebViewHost = builder.mSecureWebViewHost;
        // A flag string counts as set when it is non-null and non-empty, so any text at all, even
        // "false", turns the flag on.
        mNotSupported = isSet(builder.mNotSupported);
        mBetaMarketplaceWeblab = builder.mBetaMarketplaceWeblab;
        mDomain = builder.mDomain;
        mInternationalShopping = isSet(builder.mInternationalShopping);
        // An empty config domain is stored as null, so getConfigDomain never returns an empty
        // string.
        mConfigDomain = isSet(builder.mConfigDomain) ? builder.mConfigDomain : null;
        mSupportedLocales = toLocales(builder.mSupportedLocales);
        mAisSupportedLocales = toLocales(builder.mAisSupportedLocales);
        // Both beta sets are tagged with the same marketplace weblab.
        mBetaLocales = toBetaLocales(builder.mBetaLocales, builder.mBetaMarketplaceWeblab);
        mAisBetaLocales = toBetaLocales(builder.mAisBetaLocales, builder.mBetaMarketplaceWeblab);
        mBypassDeviceLanguageCheckOnFirstStartUp = isSet(builder.mBypassDeviceLanguageCheckOnFirstStartUp);
        // May be null, in which case offered skips filtering.
        mLocaleFilterFactory = builder.mLocaleFilterFactory;
    }

    public static Builder builder() {
        return new Builder();
    }

    private static boolean isSet(final String flag) {
        return flag != null && !flag.isEmpty();
    }

    /**
     * Splits on "_": "en_US" gives language en and country US, "fr" gives only a language, and any
     * part after the second is dropped. A null name throws NullPointerException.
     */
    private static Locale toLocale(final String localeName) {
        final String[] parts = localeName.split("_");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    /**
     * A null array yields an empty set. The table's order is kept, duplicates collapse into one
     * entry, and the result is read-only.
     */
    private static Set<Locale> toLocales(final String[] localeNames) {
        final Set<Locale> locales = new LinkedHashSet<Locale>();
        if (localeNames != null) {
            for (final String localeName : localeNames) {
                locales.add(toLocale(localeName));
            }
        }
        return Collections.unmodifiableSet(locales);
    }

    private static Set<BetaLocale> toBetaLocales(final String[] localeNames, final String weblab) {
        final Set<BetaLocale> locales = new LinkedHashSet<BetaLocale>();
        for (final Locale locale : toLocales(localeNames)) {
            // A null weblab becomes an empty string, so each BetaLocaleImpl is given non-null
            // text.
            locales.add(new BetaLocaleImpl(locale, weblab == null ? "" : weblab));
        }
        return Collections.unmodifiableSet(locales);
    }

    /**
     * Without a filter factory, the supported set is returned as is and the beta locales are left
     * out entirely. Otherwise, a filter chosen for the beta set decides, given the marketplace id,
     * which locales to offer. The filter is obtained on every call and is not cached.
     */
    private Set<Locale> offered(final Set<Locale> supported, final Set<BetaLocale> beta) {
        if (mLocaleFilterFactory == null) {
            return supported;
        }
        return mLocaleFilterFactory.obtain(beta).getSupportedLocales(supported, beta, mObfuscatedId);
    }

    /**
     * Strips the weblab tag and returns a new mutable set on each call, so callers that change it
     * do not affect this marketplace.
     */
    private static Set<Locale> localesOf(final Set<BetaLocale> betaLocales) {
        final Set<Locale> locales = new LinkedHashSet<Locale>();
        for (final BetaLocale betaLocale : betaLocales) {
            locales.add(betaLocale.getLocale());
        }
        return locales;
    }

    @Override
    public String getObfuscatedId() {
        return mObfuscatedId;
    }

    @Override
    public String getMarketplaceName() {
        return mMarketplaceName;
    }

    @Override
    public String getDomain() {
        return mDomain;
    }

    @Override
    public String getSecureWebViewHost() {
        return mSecureWebViewHost;
    }

    @Override
    public String getDesignator() {
        return mDesignator;
    }

    @Override
    public Set<Locale> getSupportedLocales() {
        return offered(mSupportedLocales, mBetaLocales);
    }

    @Override
    public String getCountryName() {
        return mCountryName;
    }

    @Override
    public String getConfigDomain() {
        return mConfigDomain;
    }

    @Override
    public String getLanguageCodeCookieName() {
        return mLanguageCodeCookieName;
    }

    @Override
    public Locale getPrimaryLocale() {
        return mPrimaryLocale;
    }

    @Override
    public Boolean isInternationalStore() {
        // The primitive flag is autoboxed, so this never returns null.
        return mInternationalShopping;
    }

    @Override
    public String getBetaMarketplaceWeblab() {
        return mBetaMarketplaceWeblab;
    }

    @Override
    public boolean notSupported() {
        return mNotSupported;
    }

    @Override
    public Set<Locale> getNonBetaLocales() {
        // Returns the read-only raw set and bypasses the locale filter.
        return mSupportedLocales;
    }

    @Override
    public Set<Locale> getBetaLocales() {
        // Rebuilt on each call from the tagged beta entries, in table order.
        return localesOf(mBetaLocales);
    }

    @Override
    public Set<Locale> getAisSupportedLocales() {
        // The same filtering as getSupportedLocales, applied to the Ais sets.
        return offered(mAisSupportedLocales, mAisBetaLocales);
    }

    @Override
    public Set<Locale> getAisNonBetaLocales() {
        return mAisSupportedLocales;
    }

    @Override
    public Set<Locale> getAisBetaLocales() {
        return localesOf(mAisBetaLocales);
    }

    @Override
    public boolean isBypassDeviceLanguageCheckOnFirstStartUp() {
        return mBypassDeviceLanguageCheckOnFirstStartUp;
    }

    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof MarketplaceImpl)) {
            return false;
        }
        final MarketplaceImpl that = (MarketplaceImpl) other;
        // Only the id and the international flag are compared, and hashCode below hashes the same
        // two fields, which keeps the equals contract.
        return Objects.equals(mObfuscatedId, that.mObfuscatedId) && mInternationalShopping == that.mInternationalShopping;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mObfuscatedId, mInternationalShopping);
    }

    @Override
    public String toString() {
        // For example, designator "X" with id "A1" and the international flag set gives "X A1
        // international".
        return mDesignator + " " + mObfuscatedId + (mInternationalShopping ? " international" : "");
    }

    /**
     * Collects a marketplace's attributes as the built-in tables hold them: texts, locale names such as
     * "en_US", and flags that are set when not empty.
     */
    public static final class Builder {
        /**
         * Everything is held as raw strings until build, and the setters validate nothing.
         */
        private String mCountryName;
        private String mDesignator;
        private String mMarketplaceName;
        private String mLanguageCodeCookieName;
        private String mObfuscatedId;
        private String mPrimaryLocale;
        private String mPrimaryCurrency;
        private String mSecureWebViewHost;
        private String mNotSupported;
        private String mBetaMarketplaceWeblab;
        private String mBetaMarketplaceWeblabTreatment;
        private String mDomain;
        private String mInternationalShopping;
        private String mConfigDomain;
        private String[] mSupportedLocales;
        private String[] mAisSupportedLocales;
        private String[] mBetaLocales;
        private String[] mAisBetaLocales;
        private String mBypassDeviceLanguageCheckOnFirstStartUp;
        private LocaleFilterFactory mLocaleFilterFactory;

        public Builder setCountryName(final String countryName) {
            mCountryName = countryName;
            return this;
        }

        public Builder setDesignator(final String designator) {
            mDesignator = designator;
            return this;
        }

        public Builder setMarketplaceName(final String marketplaceName) {
            mMarketplaceName = marketplaceName;
            return this;
        }

        public Builder setLanguageCodeCookieName(final String languageCodeCookieName) {
            mLanguageCodeCookieName = languageCodeCookieName;
            return this;
        }

        public Builder setObfuscatedId(final String obfuscatedId) {
            mObfuscatedId = obfuscatedId;
            return this;
        }

        public Builder setPrimaryLocale(final String primaryLocale) {
            mPrimaryLocale = primaryLocale;
            return this;
        }

        public Builder setPrimaryCurrency(final String primaryCurrency) {
            mPrimaryCurrency = primaryCurrency;
            return this;
        }

        /**
         * Stored as the host that getSecureWebViewHost returns.
         */
        public Builder setSecureWebViewHostUrl(final String secureWebViewHostUrl) {
            mSecureWebViewHost = secureWebViewHostUrl;
            return this;
        }

        public Builder setNotSupported(final String notSupported) {
            mNotSupported = notSupported;
            return this;
        }

        public Builder setBetaMarketplaceWeblab(final String betaMarketplaceWeblab) {
            mBetaMarketplaceWeblab = betaMarketplaceWeblab;
            return this;
        }

        public Builder setBetaMarketplaceWeblabTreatment(final String betaMarketplaceWeblabTreatment) {
            mBetaMarketplaceWeblabTreatment = betaMarketplaceWeblabTreatment;
            return this;
        }

        public Builder setDomain(final String domain) {
            mDomain = domain;
            return this;
        }

        public Builder setInternationalShopping(final String internationalShopping) {
            mInternationalShopping = internationalShopping;
            return this;
        }

        public Builder setConfigDomain(final String configDomain) {
            mConfigDomain = configDomain;
            return this;
        }

        public Builder setSupportedLocales(final String[] supportedLocales) {
            mSupportedLocales = supportedLocales;
            return this;
        }

        public Builder setAisSupportedLocales(final String[] aisSupportedLocales) {
            mAisSupportedLocales = aisSupportedLocales;
            return this;
        }

        public Builder setBetaLocales(final String[] betaLocales) {
            mBetaLocales = betaLocales;
            return this;
        }

        public Builder setAisBetaLocales(final String[] aisBetaLocales) {
            mAisBetaLocales = aisBetaLocales;
            return this;
        }

        public Builder setBypassDeviceLanguageCheckOnFirstStartUp(final String bypass) {
            mBypassDeviceLanguageCheckOnFirstStartUp = bypass;
            return this;
        }

        public Builder setLocaleFilterFactory(final LocaleFilterFactory localeFilterFactory) {
            mLocaleFilterFactory = localeFilterFactory;
            return this;
        }

        /**
         * @throws IllegalStateException when the id, designator or primary locale is missing
         */
        public MarketplaceImpl build() {
            // Only these three fields are required. Every other field may stay null, and the
            // constructor turns those into false flags, empty locale sets or null values.
            if (mObfuscatedId == null || mDesignator == null || mPrimaryLocale == null) {
                throw new IllegalStateException("A marketplace needs an id, a designator and a primary locale");
            }
            // Each call makes a new marketplace, so one builder can produce several equal
            // instances.
            return new MarketplaceImpl(this);
        }
    }
}
