package com.amazon.mShop.securestorage.util;

import android.util.Log;

import com.amazon.mShop.securestorage.NonRetryableException;
import com.amazon.mShop.securestorage.crypto.CryptoMaterialProvider;
import com.amazon.mShop.securestorage.metric.MetricsHelper;
import com.amazon.mShop.securestorage.storage.DataStore;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * Utility class which provides interface to clear the secure storage
 */

public class SecureStorageCleaner {

    private static final String TAG = SecureStorageCleaner.class.getName();

    private DataStore dataStore;
    private CryptoMaterialProvider cryptoMaterialProvider;
    private MetricsHelper metricsHelper;

    @Inject
    public SecureStorageCleaner(DataStore dataStore,
                                CryptoMaterialProvider cryptoMaterialProvider,
                                MetricsHelper metricsHelper) {
        this.dataStore = dataStore;
        this.cryptoMaterialProvider = cryptoMaterialProvider;
        this.metricsHelper = metricsHelper;
    }

    /**
     * This method helps clear all the items in secure storage for all the features with their corresponding encrypted keys,
     * which are stored in Key Store.
     */
    public void clearSecureStorageAndKeys() {
        Log.i(TAG, "Deleting complete data from data store.");
        // Data is wiped first, and key deletion failures are only counted and logged, so the store
        // ends up empty even if some keys remain.
        dataStore.clearDataStore();

        List<String> secretKeyAliases = cryptoMaterialProvider.getSecretNames();

        Log.i(TAG, "Deleting keys from key Store for secretKeys: " + secretKeyAliases.toString());

        // Each alias is deleted on its own; a NonRetryableException for one is recorded and the
        // loop goes on with the rest.
        for (String secretKey: secretKeyAliases) {
            deleteSecret(secretKey);
        }
    }

    /**
     * This method helps clear all the items in secure storage for particular features with their corresponding encrypted keys,
     * which are stored in Key Store.
     */
    public void clearFeatureStorageAndKeys(final Set<String> featureIdsSet) {

        for (String featureId: featureIdsSet) {
            Log.i(TAG, "Deleting data from data store for featureId: " + featureId);
            Log.i(TAG, "Deleting keys from key store for secretKey: " + featureId);

            // The feature id is also used as the secret name, so a feature's items and its key go
            // together. An empty set does nothing.
            dataStore.clearItems(featureId);
            deleteSecret(featureId);
        }
    }

    /*Delete secret of the given secret name*/
    private void deleteSecret(final String secretKey) {
        // Only NonRetryableException is caught: it adds 1.0 to DELETE_SECRET_ERROR and is logged.
        // An unchecked exception propagates and ends the caller's loop early.
        try {
            cryptoMaterialProvider.deleteSecret(secretKey);
        } catch (NonRetryableException e) {
            metricsHelper.recordCounterMetric("DELETE_SECRET_ERROR", 1.0);
            Log.e(TAG, "Error occurred while deleting keys from Key Store for secretKey: " + secretKey, e);
        }
    }
}
