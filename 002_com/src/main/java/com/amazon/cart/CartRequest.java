/*
 * Carries the inputs of a cart count call as an immutable value. The Builder collects them through
 * chainable setters, and build copies them into a new CartRequest that exposes only getters.
 * Nothing is checked at build time, so unset strings stay null and the flags stay false.
 * AAPICartClient skips null or empty strings when it forms the headers and the query, so leaving
 * them unset simply omits them.
 */
package com.amazon.cart;

import android.content.Context;

import java.util.Locale;

/**
 * What a cart count call sends: the service to call and who asks. Made through {@link Builder}.
 */
public final class CartRequest {
    private final Context mContext;
    /**
     * Base address to which AAPICartClient appends the count path; it must be set, because the
     * client parses it to build the address.
     */
    private final String mServiceUrl;
    /**
     * Sent as the x-amz-session-id header when non-empty.
     */
    private final String mSessionId;
    /**
     * The device id, the ubid and the version string go out the same way, as the x-amz-device-id,
     * x-amz-ubid and x-amz-app-version headers.
     */
    private final String mDeviceId;
    private final String mUbid;
    private final String mVersionStr;
    /**
     * Added as the marketplaceId query parameter only when non-empty.
     */
    private final String mMarketplaceId;
    /**
     * Already a language tag, sent as the Accept-Language header.
     */
    private final String mLocale;
    /**
     * Both flags are always sent as query parameters and are false when never set.
     */
    private final boolean mIncludeFresh;
    /**
     * Sent as the cartStoreIdentifier query parameter, and omitted when null or empty.
     */
    private final String mCartStoreIdentifier;
    private final boolean mIncludeLuxury;

    /**
     * Copies each builder field once, so later setter calls on the same builder change only
     * requests built afterwards.
     */
    private CartRequest(Builder builder) {
        mContext = builder.mContext;
        mServiceUrl = builder.mServiceUrl;
        mSessionId = builder.mSessionId;
        mDeviceId = builder.mDeviceId;
        mUbid = builder.mUbid;
        mVersionStr = builder.mVersionStr;
        mMarketplaceId = builder.mMarketplaceId;
        mLocale = builder.mLocale;
        mIncludeFresh = builder.mIncludeFresh;
        mCartStoreIdentifier = builder.mCartStoreIdentifier;
        mIncludeLuxury = builder.mIncludeLuxury;
    }

    public Context getContext() {
        return mContext;
    }

    public String getServiceUrl() {
        return mServiceUrl;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getUbid() {
        return mUbid;
    }

    public String getVersionStr() {
        return mVersionStr;
    }

    public String getMarketplaceId() {
        return mMarketplaceId;
    }

    public String getLocale() {
        return mLocale;
    }

    public boolean isIncludeFresh() {
        return mIncludeFresh;
    }

    public String getCartStoreIdentifier() {
        return mCartStoreIdentifier;
    }

    public boolean isIncludeLuxury() {
        return mIncludeLuxury;
    }

    public static final class Builder {
        private Context mContext;
        private String mServiceUrl;
        private String mSessionId;
        private String mDeviceId;
        private String mUbid;
        private String mVersionStr;
        private String mMarketplaceId;
        private String mLocale;
        private boolean mIncludeFresh;
        private String mCartStoreIdentifier;
        private boolean mIncludeLuxury;

        /**
         * Private, so instance is the one way to start a builder.
         */
        private Builder() {
        }

        public static Builder instance() {
            return new Builder();
        }

        public Builder context(Context context) {
            mContext = context;
            return this;
        }

        public Builder serviceUrl(String serviceUrl) {
            mServiceUrl = serviceUrl;
            return this;
        }

        public Builder sessionId(String sessionId) {
            mSessionId = sessionId;
            return this;
        }

        public Builder deviceId(String deviceId) {
            mDeviceId = deviceId;
            return this;
        }

        public Builder ubid(String ubid) {
            mUbid = ubid;
            return this;
        }

        public Builder versionStr(String versionStr) {
            mVersionStr = versionStr;
            return this;
        }

        public Builder marketplaceId(String marketplaceId) {
            mMarketplaceId = marketplaceId;
            return this;
        }

        /** The locale goes out as its language tag, such as en-US. */
        public Builder locale(Locale locale) {
            // Converted when set, so a null locale throws NullPointerException here rather than at
            // build.
            mLocale = locale.toLanguageTag();
            return this;
        }

        public Builder includeFresh(boolean includeFresh) {
            mIncludeFresh = includeFresh;
            return this;
        }

        public Builder cartStoreIdentifier(String cartStoreIdentifier) {
            mCartStoreIdentifier = cartStoreIdentifier;
            return this;
        }

        public Builder includeLuxury(boolean includeLuxury) {
            mIncludeLuxury = includeLuxury;
            return this;
        }

        /**
         * Can be called more than once; each call yields a separate request holding the builder's
         * current values.
         */
        public CartRequest build() {
            return new CartRequest(this);
        }
    }
}
