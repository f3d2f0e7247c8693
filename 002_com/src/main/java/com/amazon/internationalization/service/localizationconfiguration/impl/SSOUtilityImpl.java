/*
 * Answers the sign-in questions of SSOUtility by handing the context given at construction to the
 * SSOUtil helpers: an account pool's own lookup, and a peek at the current account's pool.
 */
package com.amazon.internationalization.service.localizationconfiguration.impl;

import android.content.Context;

import com.amazon.mShop.sso.SSOUtil;

/**
 * Reads the sign-in facts from the app's sign-in helpers.
 */
public class SSOUtilityImpl implements SSOUtility {

    private final Context mContext;

    public SSOUtilityImpl(final Context context) {
        mContext = context;
    }

    @Override
    public String authPoolIdentifier(final SSOUtil.AuthPool authPool) {
        return authPool.getAuthPool(mContext);
    }

    @Override
    public String peekAuthPoolFromAccount() {
        // Gets the current account first, then asks SSOUtil for that account's pool.
        return SSOUtil.peekAuthPoolFromAccount(SSOUtil.getCurrentAccount(mContext), mContext);
    }
}
