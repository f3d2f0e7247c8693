package com.amazon.identity.auth.device.api;

/**
 * Names of the tokens the sign-in service hands out.
 */
public final class TokenKeys {

    static final String ACCESS_TOKEN = "com.amazon.dcp.sso.token.oauth.amazon.access_token";

    private TokenKeys() {
    }

    /**
     * Options of token requests.
     */
    public static final class Options {

        public static final String KEY_FORCE_REFRESH_OAUTH_TOKEN =
                "com.amazon.identity.auth.device.api.TokenKeys.Options.ForceRefreshOAuthToken";

        private Options() {
        }
    }

    /**
     * @return the name of the access token that apps of this package get
     */
    public static String getAccessTokenKeyForPackage(final String packageName) {
        return ACCESS_TOKEN;
    }
}
