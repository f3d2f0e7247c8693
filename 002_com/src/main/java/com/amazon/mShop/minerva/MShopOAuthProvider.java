package com.amazon.mShop.minerva;

import com.amazon.mShop.sso.AccessTokenManager;
import com.amazon.minerva.client.thirdparty.transport.OAuthProvider;

/**
 * Gives the metrics client the signed-in customer's access token.
 */
public class MShopOAuthProvider implements OAuthProvider {

    /**
     * Blocks while the token is fetched; null when no customer is signed in.
     */
    @Override
    public String getAccessToken() throws Exception {
        return AccessTokenManager.getInstance().getAccessTokenBlocking();
    }
}
