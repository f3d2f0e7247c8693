/*
 * Holds one set of Minerva client defaults per process in a single eagerly created instance. The
 * first initialize call fills it and later calls leave it unchanged. Builders read the
 * package-visible fields under this object's lock when they build a client, so a client built
 * before initialize gets null for every default.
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
 * Keeps, once per process, the device type, providers and verifiers that clients use when their
 * builder is not given their own.
 */
public final class AmazonMinervaServiceInitializer {
    /**
     * Created when the class loads, and getInstance always returns this object.
     */
    private static final AmazonMinervaServiceInitializer INSTANCE = new AmazonMinervaServiceInitializer();

    /**
     * Set only at the end of the first initialize, and it blocks every later one.
     */
    private boolean mInitialized;
    String mDeviceType;
    OAuthProvider mOAuthProvider;
    ChildProfileVerifier mChildProfileVerifier;
    UserControlVerifier mUserControlVerifier;
    CustomerIdProvider mCustomerIdProvider;
    /**
     * The builder takes its customer-id default from this field, not from mCustomerIdProvider.
     */
    CustomerIdProvider mNonAnonymousCustomerIdProvider;
    String mNonAnonymousDeviceId;

    private AmazonMinervaServiceInitializer() {
    }

    public static AmazonMinervaServiceInitializer getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isInitialized() {
        return mInitialized;
    }

    /**
     * Only the first call is kept.
     */
    public synchronized void initialize(final Context context, final String deviceType,
                                        final OAuthProvider oAuthProvider,
                                        final ChildProfileVerifier childProfileVerifier,
                                        final UserControlVerifier userControlVerifier,
                                        final CustomerIdProvider customerIdProvider,
                                        final CustomerIdProvider nonAnonymousCustomerIdProvider,
                                        final String nonAnonymousDeviceId) {
        // Even a first call with null arguments counts, leaving those defaults null for the rest
        // of the process.
        if (mInitialized) {
            return;
        }
        mDeviceType = deviceType;
        mOAuthProvider = oAuthProvider;
        mChildProfileVerifier = childProfileVerifier;
        mUserControlVerifier = userControlVerifier;
        mCustomerIdProvider = customerIdProvider;
        mNonAnonymousCustomerIdProvider = nonAnonymousCustomerIdProvider;
        mNonAnonymousDeviceId = nonAnonymousDeviceId;
        mInitialized = true;
    }
}
