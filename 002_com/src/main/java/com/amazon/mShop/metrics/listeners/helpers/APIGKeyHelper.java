package com.amazon.mShop.metrics.listeners.helpers;

/**
 * Gives the API gateway key that the MMP proxy service client sends with each request.
 */
public interface APIGKeyHelper {

    /**
     * @return the gateway key, Base64 encoded
     */
    String getAPIGKey();

    /**
     * Loads the library that holds the key; must run before {@link #getAPIGKey()}.
     *
     * @param libraryName name of the library
     */
    void loadKeys(String libraryName);
}
