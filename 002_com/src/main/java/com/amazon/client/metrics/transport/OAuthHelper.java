package com.amazon.client.metrics.transport;

/**
 * Supplies the account's access token that non-anonymous metric uploads are signed with.
 */
public interface OAuthHelper {

    /**
     * @return the token; throws when no account token is available.
     */
    String getAccessToken() throws Exception;
}
