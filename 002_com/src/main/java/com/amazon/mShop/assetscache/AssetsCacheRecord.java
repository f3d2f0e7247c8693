/*
 * Holds a fetched asset's body, joined response headers and content type, from which the assets
 * cache builds each WebResourceResponse.
 */
package com.amazon.mShop.assetscache;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Object to hold an Asset's contents, its headers and its content-type.
 */
public class AssetsCacheRecord {
    private byte[] data;
    private Map<String, String> headers;
    private String contentType;

    public AssetsCacheRecord(@Nonnull byte[] data, @Nonnull Map<String, String> headers, @Nonnull String contentType) {
        // References are stored as given, so the caller's array and map are shared with the
        // record.
        this.data = data;
        this.headers = headers;
        this.contentType = contentType;
    }

    @Nullable
    public byte[] getData() {
        return data;
    }

    @Nullable
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Nonnull
    public String getContentType() {
        return contentType;
    }
}
