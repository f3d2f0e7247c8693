package com.amazon.minerva.client.thirdparty.transport;

/*
 * Stand-in for the Minerva metrics client library's OAuth hook (the library is not served by any
 * registry here): the client asks it for the token that its uploads would carry.
 */

/**
 * Gives the access token of the signed-in customer.
 */
public interface OAuthProvider {

    /**
     * @return the access token, or null when no customer is signed in
     */
    String getAccessToken() throws Exception;
}
