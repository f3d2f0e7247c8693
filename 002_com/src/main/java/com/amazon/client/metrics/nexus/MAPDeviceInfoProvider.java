/*
 * Answers device and account questions by turning asynchronous SSO callbacks into blocking calls.
 * The serial, type, marketplace and country getters resolve the current account, then ask the
 * customer attribute store for one keyed attribute, while the OAuth getter asks token management
 * for the access token. Each lookup waits on a one-count latch for up to 15 seconds, and the
 * callback thread hands its result over through an AtomicReference. Null comes back when there is
 * no account, on error, on timeout or on interruption. Software version and customer id are read
 * directly without waiting.
 */
package com.amazon.client.metrics.nexus;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenManagement;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

/**
 * Gets the device information from the SSO APIs.
 */
class MAPDeviceInfoProvider implements DeviceInfoProvider {

    private final TokenManagement mTokenManagement;
    private final MAPAccountManager mMAPAccountManager;
    /**
     * Assigned only in the constructor, like the two final clients.
     */
    private CustomerAttributeStore mCustomerAttributeStore;

    /**
     * All three SSO clients are built from the same context, which Dagger supplies through the
     * inject adapter.
     */
    @Inject
    public MAPDeviceInfoProvider(final Context context) {
        mCustomerAttributeStore = CustomerAttributeStore.getInstance(context);
        mMAPAccountManager = new MAPAccountManager(context);
        mTokenManagement = new TokenManagement(context);
    }

    @Override
    public String getDSN() {
        return getAttributeBlocking("com.amazon.dcp.sso.token.device.deviceserialname");
    }

    @Override
    public String getDeviceType() {
        return getAttributeBlocking("com.amazon.dcp.sso.token.devicedevicetype");
    }

    @Override
    public String getMarketplaceId() {
        return getAttributeBlocking("PFM");
    }

    @Override
    public String getCountryOfResidence() {
        return getAttributeBlocking("COR");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSoftwareVersion() {
        // Taken from the platform build info, so this getter never touches SSO and never blocks.
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getOAuthToken() {
        return getOAuthTokenBlocking();
    }

    @Override
    public String getCustomerId() {
        // Returns the account straight from the account manager, the same value the blocking
        // lookups check for null before querying.
        return mMAPAccountManager.getAccount();
    }

    private String getAttributeBlocking(final String attributeKey) {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final AtomicReference<String> attributeValue = new AtomicReference<String>();

        // With no account the method returns before registering a callback, so the caller does not
        // wait.
        final String account = mMAPAccountManager.getAccount();
        if (account == null) {
            return null;
        }

        mCustomerAttributeStore.getAttribute(account, attributeKey, new Callback() {
            @Override
            public void onSuccess(final Bundle result) {
                // The value is stored before the count-down, so the waiting thread sees it once
                // await returns; it can still be null if the bundle has no such key.
                attributeValue.set(result.getString("value_key"));
                countDownLatch.countDown();
            }

            @Override
            public void onError(final Bundle errorBundle) {
                final String errorCode = errorBundle.getString("error_code_key");
                final String errorMessage = errorBundle.getString("error_message_key");

                Log.e(Constants.TAG, String.format("Error getting customer attribute (%s). %s: %s",
                        attributeKey, errorCode, errorMessage));
                // The error path also counts down, so the waiter wakes at once instead of sitting
                // out the full timeout, and the value stays null.
                countDownLatch.countDown();
            }
        });

        try {
            // await returns false once 15 seconds pass without a callback; the reference is read
            // either way, so a late callback's value is never returned.
            boolean success = countDownLatch.await(15, TimeUnit.SECONDS);
            if (!success) {
                Log.e(Constants.TAG, "Timed out getting customer attribute: " + attributeKey);
            }
        } catch (InterruptedException ex) {
            Log.e(Constants.TAG, "Interrupted getting customer attribute: " + attributeKey, ex);
            // Restores the interrupt flag that the caught exception cleared, so callers can still
            // see the interruption.
            Thread.currentThread().interrupt();
        }

        return attributeValue.get();
    }

    /**
     * Same latch-and-reference pattern as the attribute lookup, but for the OAuth access token,
     * with different error bundle keys and warnings instead of errors for timeout and
     * interruption.
     */
    private String getOAuthTokenBlocking() {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final AtomicReference<String> token = new AtomicReference<String>();

        final String account = mMAPAccountManager.getAccount();
        if (account == null) {
            return null;
        }

        // The null third argument passes no options with the token request.
        mTokenManagement.getToken(account, "com.amazon.dcp.sso.token.oauth.amazon.access_token", null,
                new Callback() {
                    @Override
                    public void onSuccess(final Bundle result) {
                        final String access_token = result.getString("value_key");
                        token.set(access_token);
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onError(final Bundle errorBundle) {
                        // Token errors use these keys, unlike the error_code_key and
                        // error_message_key read on the attribute path.
                        final String errorCode = errorBundle.getString("com.amazon.dcp.sso.ErrorCode");

                        final String errorMessage;

                        errorMessage = errorBundle.getString("com.amazon.dcp.sso.ErrorMessage");

                        Log.e(Constants.TAG, String.format("Error getting customer access token. %s: %s", errorCode,
                                                 errorMessage));
                        countDownLatch.countDown();
                    }
                });

        try {
            boolean success = countDownLatch.await(15, TimeUnit.SECONDS);
            if (!success) {
                Log.w(Constants.TAG, "Timed out getting access token");
            }
        } catch (InterruptedException ex) {
            Log.w(Constants.TAG, "Interrupted getting access token", ex);
            Thread.currentThread().interrupt();
        }

        // Null unless onSuccess ran before the wait ended.
        return token.get();
    }
}
