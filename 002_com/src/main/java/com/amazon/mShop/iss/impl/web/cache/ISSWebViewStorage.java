/*
 * Persists cached web responses in the platform data store as strings, keyed by URL with a fixed
 * prefix. Objects are Java-serialized, and the bytes are mapped to a string with ISO-8859-1, which
 * turns each byte into one char and back, so the round trip keeps every byte. A separate key holds
 * the set of URLs cached last time, so removePreviouslyCached can delete those entries.
 * getAccessor wraps the shared data store in a new instance on every call.
 */
package com.amazon.mShop.iss.impl.web.cache;

import com.amazon.mShop.platform.Platform;
import com.amazon.rio.j2me.client.persistence.DataStore;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;

import org.apache.commons.lang3.SerializationUtils;

/**
 * Stores cached web responses for the ISS web view.
 *
 */
public class ISSWebViewStorage {

    /**
     * Key for the stored URL set, built with the same prefix that response keys use.
     */
    private final static String PREVIOUSLY_CACHED_URLS = getPrefixedKey("previous_urls");

    private final DataStore dataStoreConnector;

    private static String getPrefixedKey(String key) {
        return "ISSWebView_" + key;
    }

    public static ISSWebViewStorage getAccessor() {
        return new ISSWebViewStorage(Platform.Factory.getInstance().getDataStore());
    }

    private ISSWebViewStorage(DataStore dataStoreConnector) {
        this.dataStoreConnector = dataStoreConnector;
    }

    public void setResponse(String url, ResourceResponse response) {
        String serializedResponse = serialize(response);
        dataStoreConnector.putString(getPrefixedKey(url), serializedResponse);
    }

    public ResourceResponse getResponse(String url) {
        String result = dataStoreConnector.getString(getPrefixedKey(url));
        // Returns null when nothing was stored for this url.
        if (result != null) {
            return (ResourceResponse) deserialize(result);
        } else {
            return null;
        }
    }

    public void setPreviouslyCached(HashSet<String> urls) {
        String serialized = serialize(urls);
        dataStoreConnector.putString(PREVIOUSLY_CACHED_URLS, serialized);
    }

    public void removePreviouslyCached() {
        String preCach = dataStoreConnector.getString(PREVIOUSLY_CACHED_URLS);
        if (preCach != null) {
            // The cast relies on this key holding only what setPreviouslyCached wrote. The URL set
            // itself stays stored; only the response entries it names are removed.
            HashSet<String> urls = (HashSet<String>) deserialize(preCach);
            for (String url : urls) {
                dataStoreConnector.remove(getPrefixedKey(url));
            }
        }
    }

    private String serialize(Serializable object) {
        byte[] b = SerializationUtils.serialize(object);
        // For example, byte 0xFF becomes char U+00FF, and getBytes with the same charset restores
        // 0xFF.
        return new String(b, StandardCharsets.ISO_8859_1);

    }

    private Serializable deserialize(String objectAsString) {
        return SerializationUtils.deserialize(objectAsString.getBytes(StandardCharsets.ISO_8859_1));
    }

}
