package com.amazon.identity.auth.device.metric.minerva.client;

import com.amazon.minerva.client.thirdparty.transport.OAuthProvider;

/**
 * An OAuth provider for use with Minerva transport which supplies no access token.
 */
class MinervaOAuthProvider implements OAuthProvider {
    /**
     * Always null, so transport gets no access token from here.
     */
    @Override
    public String getAccessToken() throws Exception {
        return null;
    }
}
