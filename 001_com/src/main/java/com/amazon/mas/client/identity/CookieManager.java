package com.amazon.mas.client.identity;

import java.util.List;

/**
 * Callers depend on this interface for cookie lookup. CookieService is the implementation in this
 * package.
 */
public interface CookieManager {
    /**
     * Returns a List of cookies in Strings for the given arguments.
     * The cookie will be returned in the form of 'name=value'
     * @param directedId directedId of the user to retrieve cookies for.
     * @param deviceId deviceId of the device to retrieve cookies for.
     * @param marketPlace market place to retrieve cookies for.
     * @return A List of name-value cookies.
     * @throws IdentityException if the request fails.
     */
    public List<String> getCookies(String directedId, String deviceId, String marketPlace) throws IdentityException;
}
