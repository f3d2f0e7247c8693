/*
 * Builds SecureStorage instances for callers. getInstance first validates the configuration, then
 * wraps it in a new SecureStorageImpl together with the factory's collaborators. Those
 * collaborators come either from field injection through the component (no-argument constructor)
 * or from the constructor arguments. An IllegalArgumentException from validation is turned into a
 * NonRetryableException with INVALID_INPUT.
 */
package com.amazon.mShop.securestorage.impl;

import android.content.Context;

import androidx.annotation.Keep;

import com.amazon.mShop.securestorage.ErrorCode;
import com.amazon.mShop.securestorage.NonRetryableException;
import com.amazon.mShop.securestorage.api.SecureStorage;
import com.amazon.mShop.securestorage.api.SecureStorageFactory;
import com.amazon.mShop.securestorage.config.FeatureLever;
import com.amazon.mShop.securestorage.config.SecureStorageComponentProvider;
import com.amazon.mShop.securestorage.crypto.Crypter;
import com.amazon.mShop.securestorage.killswitch.KillSwitchLever;
import com.amazon.mShop.securestorage.metric.MetricsHelper;
import com.amazon.mShop.securestorage.model.SecureStorageConfiguration;
import com.amazon.mShop.securestorage.storage.DataStore;
import com.amazon.mShop.securestorage.util.SecureStorageCleaner;

import javax.inject.Inject;

@Keep
public class SecureStorageFactoryImpl implements SecureStorageFactory {

    @Inject
    Crypter crypter;

    @Inject
    DataStore dataStore;

    @Inject
    MetricsHelper metricsHelper;

    @Inject
    KillSwitchLever killSwitchLever;

    @Inject
    FeatureLever featureLever;

    @Inject
    Context context;

    @Inject
    SecureStorageCleaner secureStorageCleaner;

    @Inject
    Validator validator;

    public SecureStorageFactoryImpl() {
        SecureStorageComponentProvider.getComponent().inject(this);
    }

    /**
     * Takes collaborators directly from the arguments instead of looking them up through the
     * component.
     */
    @Inject
    public SecureStorageFactoryImpl(Crypter crypter, DataStore dataStore, MetricsHelper metricsHelper,
                                    KillSwitchLever killSwitchLever, Context context,
                                    FeatureLever featureLever, SecureStorageCleaner secureStorageCleaner) {
        this.crypter = crypter;
        this.dataStore = dataStore;
        this.metricsHelper = metricsHelper;
        this.killSwitchLever = killSwitchLever;
        this.context = context;
        this.featureLever = featureLever;
        this.secureStorageCleaner = secureStorageCleaner;
    }

    /**
     * Gets an instance of secure storage.
     * @param configuration
     * @param type
     * @return {@link SecureStorage}
     * @throws NonRetryableException
     */
    @Override
    public <T> SecureStorage<T> getInstance(SecureStorageConfiguration configuration,
                                            Class<T> type) throws NonRetryableException {
        // Validate configuration.
        try {
            // Only IllegalArgumentException, which Validator's checkArgument calls throw, is
            // translated. Example: a blank feature id fails with "featureId cannot be blank.", and
            // that text becomes the NonRetryableException message. Any other runtime exception
            // propagates unchanged.
            validator.validateConfiguration(configuration);
        } catch (IllegalArgumentException e) {
            throw new NonRetryableException(e.getMessage(), ErrorCode.INVALID_INPUT);
        }
        // Each call creates a new instance, but every instance from one factory receives the same
        // collaborator objects, so they share the crypter, data store, levers and cleaner.
        return new SecureStorageImpl<T>(configuration,
                context, crypter, dataStore, validator, metricsHelper, killSwitchLever, featureLever, secureStorageCleaner);
    }

}
