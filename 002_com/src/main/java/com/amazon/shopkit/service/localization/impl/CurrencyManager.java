package com.amazon.shopkit.service.localization.impl;

import com.amazon.shopkit.service.localization.exception.UnauthorizedAccessException;

import java.util.Currency;

/**
 * Holds one pending currency and its sync flag; volatile fields let other threads see the latest
 * mark or reset.
 */
public class CurrencyManager {

    private static final String TAG = CurrencyManager.class.getSimpleName();

    private volatile boolean mCurrencySyncRequired;
    private volatile Currency mCurrencyToSync;

    public CurrencyManager() {
        this.mCurrencySyncRequired = false;
        this.mCurrencyToSync = null;
    }

    /**
     *
     * Obtains the Currency to sync.
     * This will be set following an invocation of markCurrencyToSync with a non null currency
     *
     * @return Currency to sync
     */
    public Currency getCurrencyToSync(){
        return mCurrencyToSync;
    }

    /**
     *  Marks the provided currency to be synced, set the sync flag
     *  Null is ignored
     */
    public void markCurrencyToSync(final Currency currency) throws UnauthorizedAccessException {
        // Null leaves an earlier pending currency in place, so a switch without a currency never
        // clears it.
        if (currency != null) {
            mCurrencyToSync = currency;
            mCurrencySyncRequired = true;
        }
    }

    /**
     *
     * @return true, if markCurrencyToSync has been called with a non null currency param
     */
    public boolean isCurrencySyncRequired() {
        return mCurrencySyncRequired;
    }

    public void resetCurrencyToSync() {
        mCurrencySyncRequired = false;
        mCurrencyToSync = null;
    }
}
