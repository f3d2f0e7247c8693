/*
 * Pairs a fetched value with where it came from (asset, cache or remote) and the Uri it was
 * fetched by, and can describe the source and location as JSON; Feature.Metadata nests two of
 * these JSON objects.
 */
package com.amazon.mobile.ssnap.clientstore.featurestore;

import android.net.Uri;

import com.amazon.mobile.ssnap.util.Log;
import com.google.common.base.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generic class which contains the FetchSource along with the content requested
 */
public class FetchResponse<T> {
    private static final String TAG = FetchResponse.class.getSimpleName();

    static final String FROM_KEY = "from";
    static final String LOCATION_KEY = "location";

    private final T mResponse;
    private final Uri mUri;

    /**
     * Feature.hasCachedAssets counts ASSET and CACHE as already on the device and only REMOTE as
     * downloaded.
     */
    public enum FetchSource {
        ASSET,
        CACHE,
        REMOTE};
    private final FetchSource mFetchSource;

    /**
     * All three arguments are required; a null one throws IllegalArgumentException with the
     * matching message.
     */
    public FetchResponse(T response, FetchSource fetchSource, Uri uri) {
        Preconditions.checkArgument(response != null, "response shouldn't be null.");
        Preconditions.checkArgument(fetchSource != null, "fetchSource shouldn't be null.");
        Preconditions.checkArgument(uri != null, "uri shouldn't be null.");
        mResponse = response;
        mFetchSource = fetchSource;
        mUri = uri;
    }

    /**
     * For the callers that also give how long the download took, which the response does not keep.
     */
    public FetchResponse(T response, FetchSource fetchSource, long downloadTime, Uri uri) {
        this(response, fetchSource, uri);
    }

    public T getResponse() {
        return mResponse;
    }

    public FetchSource getFetchSource() {
        return mFetchSource;
    }

    public Uri getUri() {
        return mUri;
    }

    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        // The source is written as its enum constant name, such as REMOTE; a failure on the second
        // put leaves the "from" entry in the returned object.
        try {
            jsonObject.put(FROM_KEY, getFetchSource().name());
            jsonObject.put(LOCATION_KEY, getUri());
        } catch (JSONException e) {
            Log.w(TAG, "Generate JSONObject failed, return an empty one", e);
        }

        return jsonObject;
    }
}
