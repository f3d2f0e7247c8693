package com.amazon.mas.client.identity;

import android.os.Bundle;

import com.amazon.identity.auth.device.api.MAPCallbackErrorException;
import com.amazon.identity.auth.device.api.MAPFuture;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.logging.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;

/**
 * MAPService for managing calls into the MAP framework.
 * 
 **/
public class MAPCookieRetriever {

    private static final Logger logger = com.amazon.logging.Logger
            .getLogger(MAPCookieRetriever.class);

    @Inject
    TokenManagement tokenManagement;

    /**
     * Returns a List of cookies for a given directedId and domain
     * 
     * @param directedId directedId of the user to retrieve cookies for.
     * @param domain auth portal domain to retrieve cookies for.
     * 
     * @return A List of cookies in strings. Null is returned if MAP returns
     *         no result or reports an error.
     * @throws MAPCallbackErrorException if the request fails.
     * @throws ExecutionException 
     * @throws InterruptedException 
     * 
     */
    public List<String> getCookies(String directedId, String domain)
            throws MAPCallbackErrorException, InterruptedException,
            ExecutionException {
        // This stays null unless MAP returns a result that carries no error code.
        List<String> cookiesStrings = null;

        // Blank means null, empty or whitespace only. Both checks run before any MAP call.
        if (StringUtils.isBlank(directedId)) {
            throw new IllegalArgumentException("directedId can not be blank.");
        }

        if (StringUtils.isBlank(domain)) {
            throw new IllegalArgumentException("domain can not be blank.");
        }

        // specify force refresh or not
        Bundle options = new Bundle();
        // false asks MAP for its current cookies instead of forcing a refresh.
        options.putBoolean(
                "com.amazon.identity.auth.device.api.cookiekeys.options.forcerefresh",
                false);

        // With a null callback, the result is available only through the returned future.
        MAPFuture<Bundle> future = tokenManagement.getCookies(directedId,
                getMapDomain(domain),
                options, null);

        if (future != null) {
            // Blocks the calling thread until MAP finishes.
            Bundle result = future.get();
            // An error code in the result is logged, and the method then returns null instead of
            // throwing.
            if (result.containsKey("com.amazon.dcp.sso.ErrorCode")) {
                int errorCode = result
                        .getInt("com.amazon.dcp.sso.ErrorCode");
                String errorMessage = result
                        .getString("com.amazon.dcp.sso.ErrorMessage");
                logger.e(String
                        .format("Error retrieving cookies. errorCode: %s, errorMessage: %s",
                                errorCode, errorMessage));
            } else {
                String[] cookies = result.getStringArray(
                        "com.amazon.identity.auth.device.api.cookiekeys.all");
                // The list is a fixed-size view over the array, so callers cannot add or remove
                // entries.
                cookiesStrings = Arrays.asList(cookies);
            }
        }

        return cookiesStrings;
    }

    /**
     * Prefixes the domain with 'www' when it does not already start with it.
     * 
     * @param authPortalDomain the auth portal domain
     * @return the domain to pass to MAP
     */
    private String getMapDomain(String authPortalDomain) {
        return authPortalDomain.startsWith("www") ? authPortalDomain : "www"
                + authPortalDomain;
    }
}
