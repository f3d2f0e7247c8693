package com.amazon.mShop.deeplink.util;

import android.net.Uri;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * General utility methods for working with providing deeplink specific functionality
 */
public class SmartLinkUtils {
    /**
     * Parameters that steer the smart link itself. They stay on the incoming uri and are never
     * copied into the target url, even when the target lacks them.
     */
    private static final Set<String> smartLinkParameters = Collections.unmodifiableSet(
            new HashSet<String>(Arrays.<String>asList("url",
                    "campaignId", "clientToken",
                    "failureMode", "ignoreCustomerPreferences",
                    "timeoutOverride", "customFallbackUrl",
                    "milestoneId")));

    private SmartLinkUtils() {
        // private constructor for utility classes
    }

    /**
     * Persist all third party parameters from incoming uri into target (url) uri.
     *
     * If target uri already contain key, persist uri will be untouched.
     *
     * @param incomingUri the incoming uri to parse for third party parameters.
     * @return the updated incomingURI with updated "url" param
     */
    public static Uri persistThirdPartyParameters(final Uri incomingUri) {
        // Without a "url" parameter there is no target to carry parameters into, so the incoming
        // uri is returned as is.
        final String uriStr = incomingUri.getQueryParameter("url");
        if(uriStr == null) {
            return incomingUri;
        }

        final Uri baseUri = Uri.parse(uriStr);
        Uri.Builder builder = baseUri.buildUpon();
        for (final String key:incomingUri.getQueryParameterNames()) {
            // append query param if not already set and if not a smart link parameter
            if(baseUri.getQueryParameter(key) == null && !isSmartLinkParameter(key)) {
                // getQueryParameter gives only the first value of a repeated key, so only that
                // first value is carried over.
                builder.appendQueryParameter(key, incomingUri.getQueryParameter(key));
            }
        }
        final Uri updatedUri = builder.build();
        // When nothing was appended, the incoming instance is returned instead of rebuilding its
        // query.
        if(updatedUri.equals(baseUri)) {
            return incomingUri;
        }
        return URIUtils.updateQueryString(incomingUri, "url", updatedUri.toString());
    }

    private static boolean isSmartLinkParameter(String key) {
        return smartLinkParameters.contains(key);
    }

}
