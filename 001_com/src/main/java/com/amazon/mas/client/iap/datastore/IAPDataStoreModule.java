package com.amazon.mas.client.iap.datastore;

import android.content.Context;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.util.encryption.Obfuscator;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Binds the IAP data store, one per process over the one database.
 */
@Module(includes = ContextModule.class, complete = false, library = true)
public class IAPDataStoreModule {

    @Provides
    @Singleton
    public IAPDataStore getIAPDataStore(final Context context, final Obfuscator obfuscator) {
        return new IAPDataStoreImpl(context, obfuscator);
    }
}
