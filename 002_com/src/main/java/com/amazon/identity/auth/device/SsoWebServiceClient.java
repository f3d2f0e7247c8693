/*
 * Sends an authentication request through a caller creator taken from the context's system
 * services and forwards the outcome to an AuthResponseListener. The constructor resolves the
 * context through DeviceContextHelper and looks up the creator by service name. executeRequest
 * wraps the listener in a ResponseCallback that relays success, network error, authentication
 * failure and bad response one-to-one.
 */
package com.amazon.identity.auth.device;

import android.content.Context;

public class SsoWebServiceClient implements SsoRequestHandler
{
    private static final String TAG = SsoWebServiceClient.class.getName();

    private final SsoWebServiceCallerCreator webServiceCaller;
    private final Context mContext;

    public SsoWebServiceClient(final Context context)
    {
        mContext = DeviceContextHelper.getSafeContext(context);
        // The cast requires the service registered under this name to be an
        // SsoWebServiceCallerCreator.
        webServiceCaller = (SsoWebServiceCallerCreator)mContext.getSystemService("sso_webservice_caller_creator");
    }

    @Override
    public void executeRequest(String endPointUrl, final AuthRequest request, final AuthResponseListener listener, RequestParams extraParams)
    {
        final ResponseCallback callback = new ResponseCallback()
        {
            @Override
            public void onResponse(final Object result)
            {
                // A result that is not an AuthResponse throws ClassCastException here, before the
                // listener is called.
                final AuthResponse response = (AuthResponse) result;
                listener.onSuccess(response);
            }

            @Override
            public void onNetworkError()
            {
                listener.onNetworkError();
            }

            @Override
            public void onAuthenticationFailed()
            {
                listener.onAuthenticationFailed();
            }

            @Override
            public void onBadResponse()
            {
                listener.onBadResponse();
            }
        };

        final AuthRequestBody requestMethod = new AuthRequestBody();
        // Builds a caller for the endpoint and extra params, sends the request with a new
        // AuthRequestBody and the relaying callback, then starts it.
        webServiceCaller.createCaller(endPointUrl, extraParams).send(request, requestMethod, callback).start();

    }

}
