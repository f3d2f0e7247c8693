package com.amazon.mShop.minerva;

import android.content.Context;

import com.amazon.mShop.sso.SSOUtil;
import com.amazon.minerva.client.common.api.CustomerIdProvider;

/**
 * Gives the metrics client the signed-in customer's id.
 */
class MShopNonAnonymousCustomerIdProvider implements CustomerIdProvider {
    private final Context mContext;

    MShopNonAnonymousCustomerIdProvider(final Context context) {
        mContext = context;
    }

    /**
     * @return the current account, or null when no customer is signed in
     */
    @Override
    public String getCustomerId() {
        return SSOUtil.getCurrentAccount(mContext);
    }
}
