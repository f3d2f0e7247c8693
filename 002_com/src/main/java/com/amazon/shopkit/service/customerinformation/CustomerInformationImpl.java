package com.amazon.shopkit.service.customerinformation;

import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.shopkit.service.customerinformation.api.CustomerInformation;

import android.content.Context;

/**
 * The customer information service of the service map: the customer is the account that the
 * account manager has signed in.
 */
public class CustomerInformationImpl implements CustomerInformation {

    @Override
    public boolean isSignedIn() {
        return SSOUtil.hasAmazonAccount();
    }

    @Override
    public String getDirectedId() {
        return SSOUtil.getCurrentAccount((Context) Platform.Factory.getInstance().getApplicationContext());
    }
}
