/*
 * Wraps one actor-token fetch as a TokenRequestQueue request: the constructor captures every
 * argument, and when the queue calls execute, the stored values go unchanged to
 * TokenManager.performGetActorToken along with the queue's callback.
 */
package com.amazon.identity.auth.device.token;

import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.TokenListener;
import com.amazon.identity.auth.device.StringUtils;

class GetActorTokenRequest implements TokenRequestQueue.TokenRequest {
    final Context context;
    final String clientId;
    final Bundle options;
    final String scope;
    final String actorId;
    final String deviceId;
    final TokenListener listener;
    final TokenManager tokenManager;

    GetActorTokenRequest(TokenManager tokenManager, Context context, String clientId, String scope, String actorId, String deviceId, Bundle options, TokenListener listener) {
        this.tokenManager = tokenManager;
        this.context = context;
        this.clientId = clientId;
        this.scope = scope;
        this.actorId = actorId;
        this.deviceId = deviceId;
        this.options = options;
        this.listener = listener;
    }

    @Override
    public void execute(Callback reqCb) {
        // Both the queue's reqCb and the stored listener go to TokenManager, and this class itself
        // never invokes either.
        this.tokenManager.performGetActorToken(this.context, this.clientId, this.scope, this.actorId, this.deviceId, this.options, reqCb, this.listener);
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public String getDescription() {
        // The label is a fixed prefix plus actorId, so actor "a1" gives "GetActorToken:a1".
        return StringUtils.newStringBuilder("GetActorToken:").append(this.actorId).toString();
    }
}
