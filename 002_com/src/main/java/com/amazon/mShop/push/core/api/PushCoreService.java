/*
 * Declares how push code gets a connection factory authenticated with an access token, and the
 * base, PFE and KFE endpoint URLs.
 */
package com.amazon.mShop.push.core.api;

import com.amazon.CoralAndroidClient.Connector.HttpURLConnectionFactory;

/**
 * An entry point for push-core api.
 */

public interface PushCoreService {
    HttpURLConnectionFactory getAuthenticatedHttpURLConnectionFactory(String accessToken);

    String getServiceBaseUrl();
    String getPFEEndpointUrl();
    String getKFEEndpointUrl();
}
