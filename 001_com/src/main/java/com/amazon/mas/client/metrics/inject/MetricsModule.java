package com.amazon.mas.client.metrics.inject;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.metrics.MASLogger;
import com.amazon.mas.client.metrics.availabilitysdk.AccountSummaryIdentityProvider;
import com.amazon.mas.client.metrics.availabilitysdk.MASLoggerAvailabilitySdk;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Binds {@link MASLogger} to the availability SDK logger, one per process, with the signed-in
 * account as its identity. The logger injects its device type annotator itself, so it is listed
 * in injects.
 */
@Module(includes = { ContextModule.class, AuthenticationModule.class, DeviceInformationModule.class },
        injects = MASLoggerAvailabilitySdk.class,
        library = true)
public class MetricsModule {

    @Provides
    @Singleton
    MASLogger provideMASLogger(final MASLoggerAvailabilitySdk logger) {
        return logger;
    }

    @Provides
    MASLoggerAvailabilitySdk.IdentityProvider provideIdentityProvider(final AccountSummaryIdentityProvider provider) {
        return provider;
    }
}
