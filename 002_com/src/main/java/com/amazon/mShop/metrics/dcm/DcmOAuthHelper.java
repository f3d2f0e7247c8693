/*
 * Supplies the metrics transport with the signed-in account's access token, waiting on the token
 * manager and throwing when no token comes back.
 */
package com.amazon.mShop.metrics.dcm;

import com.amazon.client.metrics.transport.OAuthHelper;
import com.amazon.mShop.sso.AccessTokenManager;
import com.amazon.mShop.util.Util;

public class DcmOAuthHelper implements OAuthHelper {

    @Override
    public String getAccessToken() throws Exception {
        String accountAccessToken = AccessTokenManager.getInstance().getAccessTokenBlocking();
        // An empty token counts as no signed-in account, so it raises an exception instead of
        // being returned.
        if (Util.isEmpty(accountAccessToken)) {
            throw new IllegalStateException("no MAP account");
        }
        return accountAccessToken;
    }

}
