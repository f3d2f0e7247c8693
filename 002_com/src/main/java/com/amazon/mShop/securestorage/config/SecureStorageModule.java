package com.amazon.mShop.securestorage.config;

import android.content.Context;

import com.amazon.mShop.metrics.dcm.DcmUtil;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.securestorage.crypto.Crypter;
import com.amazon.mShop.securestorage.crypto.CryptoMaterialProvider;
import com.amazon.mShop.securestorage.crypto.KeyStoreCryptoMaterialProvider;
import com.amazon.mShop.securestorage.dataretention.DataRetentionPolicyExecutor;
import com.amazon.mShop.securestorage.impl.Validator;
import com.amazon.mShop.securestorage.killswitch.KillSwitchLever;
import com.amazon.mShop.securestorage.metric.MetricsHelper;
import com.amazon.mShop.securestorage.storage.DataStore;
import com.amazon.mShop.securestorage.storage.sqlite.SQLiteDataStore;
import com.amazon.mShop.securestorage.storage.sqlite.SecureDataBase;
import com.amazon.mShop.securestorage.util.SecureStorageCleaner;

import dagger.Provides;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.inject.Singleton;

@dagger.Module
public class SecureStorageModule {

    /**
     * Expose the DataStore instance as singleton
     *
     * @return SQLiteDataStore instance
     */
    @Provides
    @Singleton
    public DataStore providesDataStore(SecureDataBase database, MetricsHelper metricsHelper, Executor executor) {
        // Builds the store on the DAO of the shared database and queues its work on the shared
        // single-thread executor.
        return new SQLiteDataStore(database.getSecureDataDao(), metricsHelper, executor);
    }

    /**
     * Expose the Crypter instance as singleton
     *
     * @return Crypter instance
     */
    @Provides
    @Singleton
    public Crypter providesCrypter(CryptoMaterialProvider cryptoMaterialProvider,
                                   MetricsHelper metricsHelper) {
        return new Crypter(cryptoMaterialProvider, metricsHelper);
    }

    /**
     * @return a framework specific provider for encryption material backed by the Android keystore
     * provider
     */
    @Provides
    @Singleton
    public CryptoMaterialProvider providesCryptoMaterialProvider(Context context, MetricsHelper metricsHelper) {
        return new KeyStoreCryptoMaterialProvider(context, metricsHelper);
    }

    /**
     * @return MetricsHelper instance
     */
    @Provides
    @Singleton
    public MetricsHelper providesMetricsHelper() {
        return new MetricsHelper(DcmUtil.getDcmMetricsFactory(AndroidPlatform.getInstance().getApplicationContext()));
    }

    /**
     * Helper method to create and return the database instance as Singleton
     *
     * @return SecureDataBase instance
     */
    @Provides
    @Singleton
    public SecureDataBase providesSecureDataBase(Context application) {
        // Defers to SecureDataBase.getInstance with the application context rather than opening a
        // database here.
        return SecureDataBase.getInstance(application);
    }

    /**
     * Helper method to create and return application context
     *
     * @return Context
     */
    @Provides
    @Singleton
    public Context providesContext() {
        // Hands out the application context, which lives as long as the process, so the long-lived
        // instances built from it can hold it.
        AndroidPlatform instance = AndroidPlatform.getInstance();
        return instance.getApplicationContext();
    }

    /**
     * @return Return single threaded executor service
     */
    @Provides
    @Singleton
    public Executor providesExecutor() {
        // A single thread runs tasks one at a time in submission order. Since it is shared through
        // the component, every user waits behind the others' queued work.
        return Executors.newSingleThreadExecutor();
    }

    /**
     * @return Returns a DataRetentionPolicyExecutor instance
     */
    @Provides
    @Singleton
    public DataRetentionPolicyExecutor providesDataRetentionPolicyExecutor(DataStore datastore, Executor executor, MetricsHelper metricsHelper){
        return new DataRetentionPolicyExecutor(datastore, executor, metricsHelper);
    }

    /**
     * @return Returns a KillSwitchLever instance
     */
    @Provides
    @Singleton
    public KillSwitchLever providesKillSwitchLever() {
        return new KillSwitchLever();
    }

    /**
     * @return Returns a FeatureLever instance
     */
    @Provides
    @Singleton
    public FeatureLever providesFeatureLever() {
        return new FeatureLever();
    }

    /**
     * @return Returns a validator instance
     */
    @Provides
    @Singleton
    public Validator providesValidator() {
        return new Validator();
    }

    /**
     * @return Returns an instance of SecureStorageCleaner
     */
    @Provides
    @Singleton
    public SecureStorageCleaner providesSecureStorageCleaner(DataStore datastore, CryptoMaterialProvider cryptoMaterialProvider, MetricsHelper metricsHelper) {
        return new SecureStorageCleaner(datastore, cryptoMaterialProvider, metricsHelper);
    }
}
