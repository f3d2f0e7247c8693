/*
 * Collects optional client settings through chained with-methods, each returning the builder, and
 * then buildV2 creates a LoggingMinervaClient. Each setting left unset is filled from the
 * process-wide AmazonMinervaServiceInitializer. The region has no such default and is passed on as
 * given. build() and buildV2() return the same kind of client.
 */
package com.amazon.minerva.client.common.api;

import android.content.Context;

import com.amazon.minerva.client.thirdparty.compliance.ChildProfileVerifier;
import com.amazon.minerva.client.thirdparty.compliance.UserControlVerifier;
import com.amazon.minerva.client.thirdparty.transport.OAuthProvider;

/*
 * Stand-in for the Minerva metrics client library (not served by any registry here).
 */

/**
 * Builds a metrics client; what is not given comes from {@link AmazonMinervaServiceInitializer}.
 */
public final class AmazonMinervaClientBuilder {
    /**
     * Null until withRegion is called, and never defaulted, so the client's log prefix reads
     * "[null]" when it is unset.
     */
    private String mRegion;
    private String mDeviceType;
    private OAuthProvider mOAuthProvider;
    private ChildProfileVerifier mChildProfileVerifier;
    private UserControlVerifier mUserControlVerifier;
    private String mNonAnonymousDeviceId;
    private CustomerIdProvider mNonAnonymousCustomerIdProvider;

    /**
     * Builders are made only through standard().
     */
    private AmazonMinervaClientBuilder() {
    }

    /**
     * Each call returns a new builder with no settings.
     */
    public static AmazonMinervaClientBuilder standard(final Context context) {
        return new AmazonMinervaClientBuilder();
    }

    public AmazonMinervaClientBuilder withRegion(final String region) {
        mRegion = region;
        return this;
    }

    public AmazonMinervaClientBuilder withDeviceType(final String deviceType) {
        mDeviceType = deviceType;
        return this;
    }

    public AmazonMinervaClientBuilder withOAuthProvider(final OAuthProvider oAuthProvider) {
        mOAuthProvider = oAuthProvider;
        return this;
    }

    public AmazonMinervaClientBuilder withChildProfileVerifier(final ChildProfileVerifier childProfileVerifier) {
        mChildProfileVerifier = childProfileVerifier;
        return this;
    }

    public AmazonMinervaClientBuilder withUserControlVerifier(final UserControlVerifier userControlVerifier) {
        mUserControlVerifier = userControlVerifier;
        return this;
    }

    public AmazonMinervaClientBuilder withNonAnonymousDeviceId(final String nonAnonymousDeviceId) {
        mNonAnonymousDeviceId = nonAnonymousDeviceId;
        return this;
    }

    public AmazonMinervaClientBuilder withNonAnonymousCustomerIdProvider(final CustomerIdProvider provider) {
        mNonAnonymousCustomerIdProvider = provider;
        return this;
    }

    /**
     * Returns the same client as buildV2, typed without the record overload that takes a callback.
     */
    public AmazonMinerva build() {
        return buildV2();
    }

    public AmazonMinervaV2 buildV2() {
        final AmazonMinervaServiceInitializer defaults = AmazonMinervaServiceInitializer.getInstance();
        // Holding the initializer's lock, which its synchronized initialize also takes, means all
        // defaults are read either before or after a concurrent initialize, never half of each.
        synchronized (defaults) {
            // Each argument is the builder's value when it is set, else the initializer's. For
            // example, if only withDeviceType("x") was called, the client gets "x" plus the
            // initializer's verifiers, customer-id provider and device id, all null if initialize
            // never ran.
            return new LoggingMinervaClient(mRegion,
                    mDeviceType != null ? mDeviceType : defaults.mDeviceType,
                    mChildProfileVerifier != null ? mChildProfileVerifier : defaults.mChildProfileVerifier,
                    mUserControlVerifier != null ? mUserControlVerifier : defaults.mUserControlVerifier,
                    mNonAnonymousCustomerIdProvider != null
                            ? mNonAnonymousCustomerIdProvider : defaults.mNonAnonymousCustomerIdProvider,
                    mNonAnonymousDeviceId != null ? mNonAnonymousDeviceId : defaults.mNonAnonymousDeviceId);
        }
    }
}
