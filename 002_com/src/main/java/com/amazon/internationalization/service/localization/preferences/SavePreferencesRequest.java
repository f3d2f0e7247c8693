/*
 * An immutable request holder whose two constructors fill the same fields, with the shorter one
 * leaving currency null. A null callback is replaced by a shared no-op, so getCallback never
 * returns null and callers can report the outcome without a null check.
 */
package com.amazon.internationalization.service.localization.preferences;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;

import java.util.Currency;
import java.util.Locale;

/**
 * The preferences to save for the customer: the marketplace, and optionally the locale and currency.
 */
public class SavePreferencesRequest {

    /**
     * One shared no-op callback stands in for every request built without a callback, and both of
     * its methods ignore the message.
     */
    private static final CustomerPreferencesSaverCallback NO_CALLBACK = new CustomerPreferencesSaverCallback() {
        @Override
        public void onSuccess(final String message) {
        }

        @Override
        public void onFail(final String message) {
        }
    };

    private final Marketplace mMarketplace;
    private final Locale mLocale;
    private final Currency mCurrency;
    private final CustomerPreferencesSaverCallback mCallback;
    private final boolean mLongTimeoutEnabled;

    public SavePreferencesRequest(final Marketplace marketplace, final Locale locale, final boolean longTimeoutEnabled) {
        // Delegates with no currency and no callback, so this request reports to the no-op
        // callback.
        this(marketplace, locale, null, null, longTimeoutEnabled);
    }

    /**
     * @param callback told of the outcome; without one the outcome is not reported
     */
    public SavePreferencesRequest(final Marketplace marketplace, final Locale locale, final Currency currency,
            final CustomerPreferencesSaverCallback callback, final boolean longTimeoutEnabled) {
        mMarketplace = marketplace;
        mLocale = locale;
        mCurrency = currency;
        mCallback = callback == null ? NO_CALLBACK : callback;
        // The timeout flag is only stored here and returned as is; this class does not act on it.
        mLongTimeoutEnabled = longTimeoutEnabled;
    }

    public Marketplace getMarketplace() {
        return mMarketplace;
    }

    public Locale getLocale() {
        return mLocale;
    }

    public Currency getCurrency() {
        return mCurrency;
    }

    public CustomerPreferencesSaverCallback getCallback() {
        return mCallback;
    }

    public boolean isLongTimeoutEnabled() {
        return mLongTimeoutEnabled;
    }
}
