package com.amazon.identity.auth.device.authorization;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.endpoint.AbstractHTTPSRequest;
import com.amazon.identity.auth.device.endpoint.HttpResponse;
import com.amazon.identity.auth.device.endpoint.Response;
import com.amazon.identity.auth.device.utils.NetworkUtils;
import com.amazon.identity.auth.map.device.utils.MAPLog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

public class AuthPortalOAuth2GetRequest extends AbstractHTTPSRequest
{
    private final String mAtnaToken;
    private final Bundle mParam;
    private final Context mContext;
    private final String[] mRequestScopes;

    /**
     * param must be non-null, since scopes are read from it here; the packageName and clientId
     * keys are read later when the URL is built.
     */
    public AuthPortalOAuth2GetRequest(final String atnaToken, final Bundle param, final Context context)
    {
        mAtnaToken = atnaToken;
        mParam     = param;
        mContext   = context;
        mRequestScopes = mParam.getStringArray("scopes");
    }

    @Override
    protected String getRequestUrl() throws MalformedURLException
    {

        final String packageName = mParam.getString("packageName");
        final String apiKey      = mParam.getString("clientId");

        // A fresh random UUID string is generated each time, so two calls never produce the same
        // URL.
        final String callbackURL = AuthorizationHelper.getOAuth2Url(mContext, packageName, apiKey, mRequestScopes,
                UUID.randomUUID().toString(), false, true, mParam, null);
        final Uri authPortalUrl = Uri.parse(callbackURL);

        MAPLog.pii(AuthPortalOAuth2GetRequest.class.getSimpleName(), "AuthPortal GET request URL", authPortalUrl.toString());

        return authPortalUrl.toString();
    }

    @Override
    protected Response generateResponse(final HttpResponse response)
    {
        return new AuthPortalOAuth2GetResponse(response, mRequestScopes);
    }

    @Override
    protected void initializeHeaders()
    {
        // The header value is the token wrapped in quotes after the atn prefix.
        headers.add(new Pair<String, String>("Authorization", "atn \"" + mAtnaToken + "\""));
    }

    @Override
    protected void setHttpMethod(final HttpsURLConnection httpsURLConnection) throws ProtocolException
    {
        httpsURLConnection.setRequestMethod("GET");
    }

    @Override
    protected AuthPortalOAuth2GetResponse retryAndGetResponse(HttpsURLConnection httpsURLConnection) throws AuthError, IOException
    {
        // Automatic redirect following is turned off so that each 3xx response reaches this loop
        // and its Location can be inspected.
        httpsURLConnection.setInstanceFollowRedirects(false);
        int retryCount = 0;
        int redirectCount = 0;
        HttpResponse httpResponse;

        while (true)
        {
            httpResponse = HttpResponse.readResponse(httpsURLConnection);

            MAPLog.pii(AuthPortalOAuth2GetRequest.class.getSimpleName(), "Get response.",
                    "Response code: " + httpResponse.getResponseCode());

            final URL previousUrl = httpsURLConnection.getURL();
            if(NetworkUtils.hasReceived300(httpResponse.getResponseCode()))
            {
                final String redirectUrl = httpResponse.getRedirectLocation();
                MAPLog.pii(AuthPortalOAuth2GetRequest.class.getSimpleName(), "Redirect url", redirectUrl);
                // A redirect without a location is treated as a server response error.
                if(redirectUrl == null)
                {
                    MAPLog.e(AuthPortalOAuth2GetRequest.class.getSimpleName(), "Missing redirect URL");
                    throw new AuthError("MissingRedirectURL", AuthError.ERROR_TYPE.ERROR_SERVER_REPSONSE);
                }
                else if (redirectUrl.startsWith("amzn://"))
                {
                    MAPLog.i(AuthPortalOAuth2GetRequest.class.getSimpleName(), "Successfully get amazon redirected url.");
                    //Successfully get the redirectURL, just break out of the loop and return
                    break;
                }
                else
                {
                    // We don't reach the amazon url in 5 tries.  Give up
                    MAPLog.pii(AuthPortalOAuth2GetRequest.class.getSimpleName(), "continuing redirecting: ",redirectUrl);
                    // The count is checked before following, so five non-amzn redirects are
                    // followed (counts 0 to 4) and a sixth throws RedirectExceed.
                    if ( redirectCount >= 5)
                    {
                        MAPLog.e(AuthPortalOAuth2GetRequest.class.getSimpleName(), "Redirecting exceeding limits 5");
                        throw new AuthError("RedirectExceed", AuthError.ERROR_TYPE.ERROR_SERVER_REPSONSE);
                    }
                    // continue redirecting
                    httpsURLConnection = initializeHttp(redirectUrl);
                    //Make sure its not follow redirects logic won't consume everything
                    httpsURLConnection.setInstanceFollowRedirects(false);
                    redirectCount++;
                }

            }
            else if(NetworkUtils.hasReceived200(httpResponse.getResponseCode()))
            {
                // A 200 means a page was served instead of a redirect to the app scheme, which is
                // reported as missing customer consent.
                throw new AuthError("NoCustomerConsent", AuthError.ERROR_TYPE.ERROR_UNAUTHORIZED_CLIENT);
            }
            else if(NetworkUtils.hasReceived500(httpResponse.getResponseCode()))
            {
                MAPLog.w(AuthPortalOAuth2GetRequest.class.getSimpleName(), "Received " + httpResponse.getResponseCode() +
                        " error on request attempt " + (retryCount + 1) + " of 1");
                // At most one retry, and only when mClientRetry is false. previousUrl is the URL
                // that produced the 5xx, which may be a redirect target rather than the first URL.
                if (retryCount < 1 && !mClientRetry)
                {
                    httpsURLConnection = waitAndRetry(previousUrl.toString());
                    httpsURLConnection.setInstanceFollowRedirects(false);
                    retryCount++;
                }
                else
                {
                    MAPLog.e(AuthPortalOAuth2GetRequest.class.getSimpleName(), "Stop retrying.");
                    break;
                }
            }
            else
            {
                // Any other status ends the loop, and the response class interprets it.
                break;
            }
        }

        return new AuthPortalOAuth2GetResponse(httpResponse, mRequestScopes);
    }

    @Override
    protected void logRequest()
    {
        // Logs the token through the pii logger.
        MAPLog.pii(AuthPortalOAuth2GetRequest.class.getSimpleName(),
                "Executing authorization request to AuthPortal with access token=",
                mAtnaToken);
    }
}
