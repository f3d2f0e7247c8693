package com.amazon.identity.auth.device.api;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Stand-in for the sign-in service's connections that carry an account's token. The sign-in service is not
 * part of this program and no account is registered, so no token can be had and no such connection opens.
 */
public final class AuthenticatedURLConnection {

    private AuthenticatedURLConnection() {
    }

    public static URLConnection openConnection(final URL url, final AuthenticationMethod method) throws IOException {
        throw new IOException("No token for " + method + ": the sign-in service is not reachable");
    }
}
