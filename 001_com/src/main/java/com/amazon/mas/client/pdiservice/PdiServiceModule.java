/*
 * Declares the Dagger module that makes PdiService injectable and pulls in the device-service,
 * authentication, locker and PDI logging modules. It binds the policy provider and the temporary
 * APK location generator to their default implementations, and complete = false lets Context come
 * from elsewhere.
 */
package com.amazon.mas.client.pdiservice;

import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.deviceservice.MasDsClientModule;
import com.amazon.mas.client.locker.inject.LockerModule;
import com.amazon.mas.client.pdiservice.metrics.PdiLoggerModule;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

@Module(
        includes = { MasDsClientModule.class, AuthenticationModule.class, LockerModule.class,
                PdiLoggerModule.class }, injects = { PdiService.class }, complete = false
)
public class PdiServiceModule {
    @Provides
    PdiPolicyProvider providePdiPolicy() {
        return new DefaultPdiPolicyProvider();
    }

    // Each call builds a new generator around the injected Context.
    @Provides
    TemporaryApkLocationGenerator provideApkLocationGenerator(final Context context) {
        return new ExternalStorageApkLocationGenerator(context);
    }
}
