/*
 * Chooses how to get the customer's access token from four injected suppliers: no signed-in
 * account yields null, a token reported valid comes from the non-blocking supplier, and otherwise
 * the blocking one fetches it. Instances are made only through the Builder, which hands over each
 * supplier as it was set.
 */
package com.amazon.mobile.notifications.spear.reportingservice;

import com.google.common.base.Supplier;

/**
 * Hands out the customer's access token for the push frontend calls: the cached one while it is
 * still valid, else one fetched anew (which blocks), together with the account it belongs to.
 */
public class OAuthLifeCycleManager {
    private final Supplier<String> mAccessTokenNonBlockingSupplier;
    private final Supplier<String> mAccessTokenBlockingSupplier;
    private final Supplier<Boolean> mAccessTokenValiditySupplier;
    private final Supplier<String> mAccountIdSupplier;

    private OAuthLifeCycleManager(Builder builder) {
        mAccessTokenNonBlockingSupplier = builder.accessTokenNonBlockingSupplier;
        mAccessTokenBlockingSupplier = builder.accessTokenBlockingSupplier;
        mAccessTokenValiditySupplier = builder.accessTokenValiditySupplier;
        mAccountIdSupplier = builder.accountIdSupplier;
    }

    /**
     * @return the access token, or null when no customer is signed in
     */
    String getAccessToken() {
        // A null account id means nobody is signed in, so neither token supplier is called.
        if (mAccountIdSupplier.get() == null) {
            return null;
        }
        // Boolean.TRUE.equals treats a null validity answer like false, so an unknown validity
        // falls through to the blocking fetch.
        if (Boolean.TRUE.equals(mAccessTokenValiditySupplier.get())) {
            return mAccessTokenNonBlockingSupplier.get();
        }
        // May hold up the calling thread until a fresh token arrives.
        return mAccessTokenBlockingSupplier.get();
    }

    public static class Builder {
        private Supplier<String> accessTokenNonBlockingSupplier;
        private Supplier<String> accessTokenBlockingSupplier;
        private Supplier<Boolean> accessTokenValiditySupplier;
        private Supplier<String> accountIdSupplier;

        public Builder setAccessTokenNonBlockingSupplier(Supplier<String> accessTokenNonBlockingSupplier) {
            this.accessTokenNonBlockingSupplier = accessTokenNonBlockingSupplier;
            return this;
        }

        public Builder setAccessTokenBlockingSupplier(Supplier<String> accessTokenBlockingSupplier) {
            this.accessTokenBlockingSupplier = accessTokenBlockingSupplier;
            return this;
        }

        public Builder setAccessTokenValiditySupplier(Supplier<Boolean> accessTokenValiditySupplier) {
            this.accessTokenValiditySupplier = accessTokenValiditySupplier;
            return this;
        }

        public Builder setAccountIdSupplier(Supplier<String> accountIdSupplier) {
            this.accountIdSupplier = accountIdSupplier;
            return this;
        }

        /**
         * Checks nothing; a supplier left unset stays null and throws a NullPointerException only
         * when getAccessToken reaches it.
         */
        public OAuthLifeCycleManager build() {
            return new OAuthLifeCycleManager(this);
        }
    }
}
