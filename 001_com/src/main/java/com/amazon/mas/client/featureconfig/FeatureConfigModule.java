/*
 * Supplies the feature config locator and the named preferences it stores data in. The locator
 * method returns the injected BasicFeatureConfigLocator under the abstract type as a singleton.
 * The preferences method wraps the private preference file featureConfigSharedPreferences in
 * EncryptedPreferences together with the injected helper.
 */
package com.amazon.mas.client.featureconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.deviceservice.MasDsClientModule;
import com.amazon.mas.client.serviceconfig.ServiceConfigModule;
import com.amazon.mas.client.util.encryption.Obfuscator;
import com.amazon.mas.client.util.persistence.EncryptedPreferences;
import com.amazon.mas.client.util.persistence.PersistenceModule;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Dagger module for feature config stuff.
 *
 */
@Module(
        injects = { ServiceConfigModule.class, FeatureConfigService.class,
                FeatureConfigResetReceiver.class },
        includes = { ContextModule.class, MasDsClientModule.class, PersistenceModule.class },
        complete = false)
public class FeatureConfigModule {

    @Provides
    @Singleton
    public FeatureConfigLocator provideFeatureConfigService(final BasicFeatureConfigLocator impl) {
        // Returning the concrete instance means every injector that asks for FeatureConfigLocator
        // receives the preference-backed implementation.
        return impl;
    }

    @Named("featureConfigSharedPreferences")
    @Provides
    public SharedPreferences providesSharedPreferences(final Context context, final Obfuscator obfuscator) {
        // MODE_PRIVATE limits the file to this application's user ID.
        return new EncryptedPreferences(
                context.getSharedPreferences("featureConfigSharedPreferences", Context.MODE_PRIVATE),
                obfuscator
        );
    }
}
