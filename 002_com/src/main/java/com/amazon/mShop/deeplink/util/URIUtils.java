package com.amazon.mShop.deeplink.util;

import android.net.Uri;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.Set;

/**
 * General utility methods for working with URIs
 */
public final class URIUtils {

    private static final String TAG = "URIUtils";

    private URIUtils() {
        // private constructor for utility classes
    }

    /**
     * Append query strings to a Uri.
     *
     * If a query string with the same key already exists in the uri,
     * the existing value will be preserved.
     *
     * @param uri the uri to append query strings to
     * @param queryStrings the query strings to append to the uri
     * @return the updated uri
     */
    public static Uri appendQueryStrings(final Uri uri, final Map<String,String> queryStrings) {
        // Names are read from the uri before anything is appended, so each key is checked only
        // against the original query. Existing values always win.
        final Set<String> currentQueryParams = uri.getQueryParameterNames();
        final Uri.Builder builder = uri.buildUpon();

        for(final Map.Entry<String,String> queryString : queryStrings.entrySet()) {
            final String key   = queryString.getKey();
            final String value = queryString.getValue();
            if(currentQueryParams.contains(key)) {
                continue;
            }
            builder.appendQueryParameter(key, value);
        }

        return builder.build();
    }

    /**
     * Append query strings to a Uri, taking into account any embedded dataUrl.
     *
     * @param uri          the uri to append query strings to
     * @param queryStrings the query strings to append to the uri
     * @return the updated uri
     * @see URIUtils#appendQueryStrings(Uri, Map)
     */
    public static Uri deepAppendQueryStrings(final Uri uri, final Map<String,String> queryStrings) {
        // When a dataUrl parameter is present, the strings go into that embedded url rather than
        // the outer uri. The outer uri's own parameters are left untouched.
        final String dataUrl = uri.getQueryParameter("dataUrl");
        Uri finalUri = appendQueryStrings((dataUrl != null ? Uri.parse(dataUrl) : uri), queryStrings);

        // We may need to replace dataUrl
        if(dataUrl != null){
            // The outer uri is rebuilt with dataUrl replaced by the extended embedded url. Without
            // dataUrl, the directly extended uri is returned.
            finalUri = URIUtils.updateQueryString(uri, "dataUrl", finalUri.toString());
        }

        return finalUri;
    }

    /**
     * Updates the param value with the specified key to the newValue.
     *
     * @param uri the uri to update
     * @param key the query string parameter key
     * @param newValue the new query string value
     * @return the updated uri
     */
    public static Uri updateQueryString(Uri uri, String key, String newValue) {
        final Uri.Builder uriBuilder = uri.buildUpon();
        final Set<String> queryStringParams = uri.getQueryParameterNames();
        // The query is cleared and rebuilt one value per name. A repeated key keeps only its first
        // value. If key is not present, newValue is not added and the query comes back with the
        // same names.
        uriBuilder.clearQuery();
        for(final String queryParamKey : queryStringParams){
            uriBuilder.appendQueryParameter(queryParamKey, queryParamKey.equals(key) ? newValue : uri.getQueryParameter(queryParamKey));
        }
        uri = uriBuilder.build();
        return uri;
    }

    /**
     * Simply checks that a Uri is valid by using it to create a URI object.
     * It WILL NOT make sure it is correct, only that it is well formed.
     * @param uri the uri to check
     * @return the original uri if it is well formed, otherwise null
     */
    public static Uri parseUri(final Uri uri){
        // A null uri gives null, the same result as a malformed one.
        if(uri == null){
            return null;
        }

        try{
            // java.net.URI is used only for its stricter syntax check and then discarded. The
            // Android Uri passed in is what gets returned.
            new URI(uri.toString());
            return uri;
        }catch(final URISyntaxException e){
            MetricsUtils.logMetric(TAG, "parseUri.URISyntaxException:" + uri.toString());
            return null;
        }
    }

    /**
     *
     * @param uri The uri that contains the query param to be removed.
     * @param keyToRemove The query param key to be removed.
     * @return The original uri with the query param identified by the specified {@code keyToRemove} removed.
     */
    public static Uri removeUriQueryParameter(final Uri uri, final String keyToRemove){
        final Set<String> uniqueParams = uri.getQueryParameterNames();
        // Unlike updateQueryString, every value of a repeated key is kept. Removing a key that is
        // absent rebuilds the same query.
        final Uri.Builder builder = uri.buildUpon().clearQuery();
        for (final String key : uniqueParams) {
            if (!key.equals(keyToRemove)) {
                for(final String value : uri.getQueryParameters(key)) {
                    builder.appendQueryParameter(key, value);
                }
            }
        }
        return builder.build();
    }

}
