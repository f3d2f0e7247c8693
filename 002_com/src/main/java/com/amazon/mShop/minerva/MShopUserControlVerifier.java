package com.amazon.mShop.minerva;

import com.amazon.minerva.client.thirdparty.compliance.UserControlVerifier;

/**
 * The app offers no setting that turns usage collection off, so it is always on.
 */
public class MShopUserControlVerifier implements UserControlVerifier {

    @Override
    public boolean isUsageCollectionEnabled() {
        return true;
    }
}
