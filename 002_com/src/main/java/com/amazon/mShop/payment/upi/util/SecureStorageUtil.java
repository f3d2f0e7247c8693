/*
 * Stores a string payload in secure storage under a caller-chosen key with a time-to-live.
 * moveIntentStringToSecureStorage wraps the payload in a JSON object and builds a configuration
 * scoped to the given feature, with no authentication type and a string-to-JSON attribute
 * transformer. It obtains a SecureStorage instance from the ShopKit factory for that configuration
 * and puts the item. RetryableException and NonRetryableException from these calls propagate to
 * the caller, as does JSONException.
 */
package com.amazon.mShop.payment.upi.util;

import android.util.Log;

import com.amazon.mShop.securestorage.NonRetryableException;
import com.amazon.mShop.securestorage.RetryableException;
import com.amazon.mShop.securestorage.api.SecureStorage;
import com.amazon.mShop.securestorage.api.SecureStorageFactory;
import com.amazon.mShop.securestorage.model.AuthenticationOptions;
import com.amazon.mShop.securestorage.model.AuthenticationType;
import com.amazon.mShop.securestorage.model.FeatureInfo;
import com.amazon.mShop.securestorage.model.SecureItem;
import com.amazon.mShop.securestorage.model.SecureStorageConfiguration;
import com.amazon.mShop.securestorage.ssnap.StringToJsonObjectConverter;
import com.amazon.platform.service.ShopKitProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class SecureStorageUtil {
    private static final String TAG = "SecureStorageUtil";

    /**
     * A new factory lookup is made on every store; no instance is cached.
     */
    private static SecureStorageFactory providesSecureStorageFactory(){
        return ShopKitProvider.getService(SecureStorageFactory.class);
    }

    private static SecureStorageConfiguration getSecureStorageConfiguration(final FeatureInfo featureInfo, final AuthenticationOptions authenticationOptions) {
        // Convert to return Json Object for Secure Storage Support
        final SecureStorageConfiguration upiSecureStorageConfig = SecureStorageConfiguration.builder().featureInfo(featureInfo).
                attributeTransformer(new StringToJsonObjectConverter()).authenticationOptions(authenticationOptions).build();
        return upiSecureStorageConfig;
    }

    private static AuthenticationOptions getAccessibilityOptions() {
        final AuthenticationOptions.AuthenticationOptionsBuilder builder = AuthenticationOptions.builder();
        // Sets the authentication type to NONE for the configuration built from these options.
        builder.authenticationType(AuthenticationType.NONE);
        return builder.build();
    }

    // Return SecureStorage instance
    private static <T> SecureStorage getSecureStorageInstance(final FeatureInfo featureInfo, final AuthenticationOptions authenticationOptions)
            throws NonRetryableException {
        // Associate SecureStorageConfiguration to instance of SecureStorage Interface
        final SecureStorageConfiguration upiSecureStorageConfig = getSecureStorageConfiguration(featureInfo, authenticationOptions);
        // JSONObject.class types the instance's values, matching the JSONObject item that
        // moveIntentStringToSecureStorage puts.
        return providesSecureStorageFactory().getInstance(upiSecureStorageConfig, JSONObject.class);
    }

    // Temporary Persistence For storage and use of mandate.
    public static void moveIntentStringToSecureStorage(String uriKey, String payload, long conservativeTTLInMillis, String featureID) throws RetryableException, NonRetryableException, JSONException {
        // The payload is nested under the key "payload", so the stored value has the form
        // {"payload":"<payload>"}.
        final JSONObject mJsonObject = new JSONObject();
        final FeatureInfo featureInfo = FeatureInfo.builder().featureId(featureID).build();
        mJsonObject.put("payload", payload);
        // The TTL is in milliseconds and the item ID is uriKey, the same key that appears in the
        // log line below.
        final SecureItem upiMandateIntentSecureItem = SecureItem.builder().id(uriKey).timeToLive(conservativeTTLInMillis).value(mJsonObject).build();
        // A fresh storage instance is built for each call from the given feature ID.
        final SecureStorage mSecureStorage = getSecureStorageInstance(featureInfo, getAccessibilityOptions());
        // Accessing put JSON API of SecureStore
        mSecureStorage.put(upiMandateIntentSecureItem);
        // Logs only the key at verbose level and never the payload; the line is reached only if
        // put did not throw.
        Log.v(TAG, "UPI mandate URI successfully stored in secure storage with key: " + uriKey);
    }
}
