package com.amazon.identity.auth.device.api;

import android.content.Context;
import android.os.Bundle;

import java.util.EnumSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Stand-in for the sign-in service's store of customer attributes. The sign-in service is not part of this
 * program and no account is registered, so every attribute is unknown: a read fails with an error and a
 * peek finds nothing.
 */
public final class CustomerAttributeStore {

    /** The bundle key of an attribute's value. */
    public static final String KEY_VALUE = "value_key";
    /** The bundle key of an attribute's default value. */
    public static final String KEY_DEFAULT_VALUE = "defaultValue";
    static final String KEY_ERROR_MESSAGE = "com.amazon.dcp.sso.ErrorMessage";

    /**
     * Ways to read an attribute.
     */
    public enum GetAttributeOptions {
        ForceRefresh
    }

    private static CustomerAttributeStore sInstance;

    private CustomerAttributeStore() {
    }

    public static synchronized CustomerAttributeStore getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new CustomerAttributeStore();
        }
        return sInstance;
    }

    /**
     * @return the attribute's value, else its default value, from a result bundle; null when neither is there
     */
    public static String getValueOrAttributeDefault(final Bundle result) {
        if (result == null) {
            return null;
        }
        final String value = result.getString(KEY_VALUE);
        return value != null ? value : result.getString(KEY_DEFAULT_VALUE);
    }

    /**
     * Reads the account's attribute; the callback, when given, hears the outcome too.
     */
    public MAPFuture<Bundle> getAttribute(final String account, final String attributeKey, final Callback callback) {
        final Bundle error = new Bundle();
        error.putString(KEY_ERROR_MESSAGE, "No account holds the attribute " + attributeKey);
        if (callback != null) {
            callback.onError(error);
        }
        return new FailedFuture(error);
    }

    /**
     * Reads the account's attribute with these options; no option changes the outcome here.
     */
    public MAPFuture<Bundle> getAttribute(final String account, final String attributeKey, final Callback callback,
            final EnumSet<GetAttributeOptions> options) {
        return getAttribute(account, attributeKey, callback);
    }

    /**
     * @return the attribute as known on the device without asking the service: an empty bundle
     */
    public Bundle peekAttribute(final String account, final String attributeKey) {
        return new Bundle();
    }

    private static final class FailedFuture implements MAPFuture<Bundle> {
        private final CompletableFuture<Bundle> mFuture = new CompletableFuture<Bundle>();

        FailedFuture(final Bundle error) {
            mFuture.completeExceptionally(new IllegalStateException(error.getString(KEY_ERROR_MESSAGE)));
        }

        @Override
        public boolean cancel(final boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return true;
        }

        @Override
        public Bundle get() throws InterruptedException, ExecutionException {
            return mFuture.get();
        }

        @Override
        public Bundle get(final long timeout, final TimeUnit unit)
                throws InterruptedException, ExecutionException, TimeoutException {
            return mFuture.get(timeout, unit);
        }
    }
}
