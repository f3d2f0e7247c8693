/*
 * Runs an authorization that needs no UI. SSOUtils.fetchATNATokenAndAuthorize gets the request's
 * context, directed id and listener plus a callback. When that callback's authorize runs, it sends
 * an OAuth2 GET request with the request's params to the given URL. The parsed result goes to the
 * listener as a cancel if it carries a cause id, or as a success if the params ask for the return
 * code. Otherwise it is first exchanged for a token. An AuthError from the request is logged and
 * passed to onError.
 */
package com.amazon.identity.auth.device.authorization;

import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;
import com.amazon.identity.auth.device.authorization.appid.FirstPartyAppIdentifier;
import com.amazon.identity.auth.device.dcp.SSOUtils;
import com.amazon.identity.auth.device.endpoint.AbstractHTTPSRequest;
import com.amazon.identity.auth.device.endpoint.FirstPartyTokenVendor;
import com.amazon.identity.auth.map.device.utils.MAPLog;

class AuthzNonUIRequestRunnable implements Runnable {
    final AuthzNonUIRequest authzRequest;

    AuthzNonUIRequestRunnable(final AuthzNonUIRequest request) {
        authzRequest = request;
    }

    @Override
    public void run() {
        final AuthzNonUIRequest nonUIRequest = authzRequest;
        // The caller's package name is read once here and is used only for the code-for-token
        // exchange.
        final String clientPackageName = nonUIRequest.getParams().getString("packageName");
        SSOUtils.fetchATNATokenAndAuthorize(authzRequest.mContext, authzRequest.mDirectedId, false,
                authzRequest.getListener(),
                new IAuthorizationHandler() {

                    @Override
                    public void authorize(String authorizeUrl,
                            String appId, AuthorizationListener listener) {
                        final AbstractHTTPSRequest<AuthPortalOAuth2GetResponse> httpRequest = new AuthPortalOAuth2GetRequest(
                                authorizeUrl, nonUIRequest.getParams(), nonUIRequest.mContext);
                        AuthPortalOAuth2GetResponse resp;

                        // submit the request to AuthPortal
                        try {
                            // The response is parsed before its OAuth result is read.
                            resp = httpRequest.submit();
                            resp.parse();

                            // process the AuthPortal response
                            final Bundle oAuthResult = resp.getOAuthResult();
                            // A cause id in the AuthPortal result marks a cancelled authorization,
                            // so no success path is taken.
                            if (oAuthResult.containsKey(AuthzConstants.BUNDLE_KEY.CAUSE_ID.val)) {
                                listener.onCancel(oAuthResult);
                            } else {
                                final Bundle params = nonUIRequest.getParams();
                                // Bundle.getBoolean returns false when the key is absent, so a
                                // request that never set the return-code flag goes on to the token
                                // exchange below.
                                if (params
                                        .getBoolean(AuthzConstants.BUNDLE_KEY.RETURN_CODE.val)) {
                                    listener.onSuccess(oAuthResult);
                                } else {
                                    final AuthorizationHelper dctHelper = new AuthorizationHelper();
                                    // Wraps the outer listener and forwards each outcome
                                    // unchanged, so the exchange reports to the same listener as
                                    // the rest of this method.
                                    final AuthorizationListener dctListener = new AuthorizationListener() {
                                        @Override
                                        public void onSuccess(Bundle response) {
                                            listener.onSuccess(response);
                                        }

                                        @Override
                                        public void onError(AuthError ae) {
                                            listener.onError(ae);
                                        }

                                        @Override
                                        public void onCancel(Bundle cancelResponse) {
                                            listener.onCancel(cancelResponse);
                                        }
                                    };

                                    // Trades the returned code for a token, using the client's
                                    // package name, the directed id and first-party vendor and app
                                    // identifier instances.
                                    dctHelper.doCodeForTokenExchange(
                                            nonUIRequest.mContext, clientPackageName,
                                            oAuthResult, true, nonUIRequest.mDirectedId,
                                            new FirstPartyTokenVendor(),
                                            new FirstPartyAppIdentifier(),
                                            dctListener);
                                }
                            }
                        } catch (AuthError e) {
                            MAPLog.e("AuthzNonUIRequest",
                                    "Fail getting OAuth code from AuthPortal", e);

                            // The same listener that would receive success or cancel receives the
                            // AuthError, so each submitted request ends in one callback.
                            listener.onError(e);
                        }
                    }
                });
    }
}
