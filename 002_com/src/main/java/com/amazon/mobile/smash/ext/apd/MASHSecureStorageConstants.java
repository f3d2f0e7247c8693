/*
 * Holds the log tag and the JSON argument keys that the secure storage plugin reads; the private
 * constructor prevents instances.
 */
package com.amazon.mobile.smash.ext.apd;

public final class MASHSecureStorageConstants {
    public static final String TAG = "MASHSecureStorage";
    public static final String ID = "id";
    public static final String AUTHENTICATION_TYPE = "authenticationType";
    public static final String AUTHENTICATION_VALIDITY_DURATION_SECONDS = "authenticationValidityDurationSeconds";
    public static final String FEATURE_ID = "featureId";
    public static final String TIME_TO_LIVE = "ttl";
    public static final String VALUE = "value";

    private MASHSecureStorageConstants(){

    }
}
