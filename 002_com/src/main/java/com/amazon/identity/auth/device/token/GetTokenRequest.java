/*
 * Wraps one plain token fetch, keyed by client id and scope, as a TokenRequestQueue request;
 * execute forwards the captured fields and the queue's callback to TokenManager.performGetToken.
 */
package com.amazon.identity.auth.device.token;

import android.os.Bundle;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.TokenListener;
import com.amazon.identity.auth.device.StringUtils;

class GetTokenRequest implements TokenRequestQueue.TokenRequest {
    final String clientId;
    final Bundle options;
    final String scope;
    final TokenListener listener;
    final TokenManager tokenManager;

    GetTokenRequest(TokenManager tokenManager, String clientId, String scope, Bundle options, TokenListener listener) {
        this.tokenManager = tokenManager;
        this.clientId = clientId;
        this.scope = scope;
        this.options = options;
        this.listener = listener;
    }

    @Override
    public void execute(Callback reqCb) {
        this.tokenManager.performGetToken(this.clientId, this.scope, this.options, reqCb, this.listener);
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public String getDescription() {
        // Only scope appears in the label, so two requests for the same scope but different
        // clients read alike, e.g. "GetToken:profile".
        return StringUtils.newStringBuilder("GetToken:").append(this.scope).toString();
    }
}
