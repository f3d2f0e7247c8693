package com.amazon.identity.auth.device.authorization;

import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.endpoint.HttpResponse;
import com.amazon.identity.auth.device.endpoint.Response;

/**
 * Wraps the redirect response; the result bundle is built from its Location header.
 */
class AuthPortalOAuth2GetResponse implements Response {

    private HttpResponse mHttpResponse;
    private String[] mRequestedScopes;
    private Bundle mResult;

    /**
     * Create the response object by using Http response and requested scopes.
     * 
     * @param httpResponse original http response.
     * @param requestedScopes requested scopes.
     */
    public AuthPortalOAuth2GetResponse(final HttpResponse httpResponse, final String[] requestedScopes) {
        mHttpResponse = httpResponse;
        // Cloned, so later changes to the caller's array do not alter the scopes used in parsing.
        // A null array throws here.
        mRequestedScopes = requestedScopes.clone();
    }

    @Override
    public void parse() throws AuthError {
        final String amazonRedirectUrl = mHttpResponse.getRedirectLocation();
        // getOAuthResult returns null until parse has run.
        mResult = new AuthorizationResponseParser().extractResultsBundle(amazonRedirectUrl, mRequestedScopes);
    }

    @Override
    public int getStatusCode() {
        return mHttpResponse.getResponseCode();
    }

    /**
     * Get the parsed OAuth response.
     * 
     * @return OAuth result bundle.
     */
    public Bundle getOAuthResult() {
        return mResult;
    }
}
