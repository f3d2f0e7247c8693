package com.amazon.platform.navigation.api.result;

/**
 * Holds {@link NavigationResult}s by request id until the screen that asked for them takes them.
 */
public interface ResultProvider {

    /**
     * Keeps the result under its request id, replacing an earlier one.
     */
    void putResult(NavigationResult result);

    /**
     * @return true if a result is kept under the request id
     */
    boolean containsResult(String requestId);

    /**
     * Takes the result kept under the request id.
     *
     * @return the result, or null when there is none
     */
    NavigationResult removeResult(String requestId);
}
