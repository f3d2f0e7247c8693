// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt.
package com.amazon.iap.client.util;

import javax.inject.Inject;

/** How the client's requests are authenticated. */
public class WebRequestConfiguration {

    @Inject
    public WebRequestConfiguration() {
    }

    /**
     * Whether the sign-in service signs the requests; it does not here (the sign-in stand-in has no
     * credentials to sign with), so the client signs them itself with the device's credentials.
     */
    public boolean isMapSignedRequests() {
        return false;
    }
}
