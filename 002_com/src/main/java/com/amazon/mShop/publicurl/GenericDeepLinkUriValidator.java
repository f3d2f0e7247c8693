package com.amazon.mShop.publicurl;

import android.net.Uri;

import com.amazon.mShop.util.Util;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Validates the uri
 */
public class GenericDeepLinkUriValidator {

    private static final String TAG = GenericDeepLinkUriValidator.class.getSimpleName();

    public static boolean isValidDeepLinkUri(final Uri uri) {
        return uri != null ? isValidDeepLinkUri(uri.toString()) : false;
    }

    public static boolean isValidDeepLinkUri(final String uriStr) {
        try {
            if (uriStr != null ) {
                // simply check if URI has a valid host name.  for valid amazon.com host names, this
                // is what we care about.
                final URI deepLinkUri = new URI(uriStr);
                return !Util.isEmpty(deepLinkUri.getHost());
            }
        } catch (URISyntaxException e) {
            // swallow
        }
        return false;
    }
}
