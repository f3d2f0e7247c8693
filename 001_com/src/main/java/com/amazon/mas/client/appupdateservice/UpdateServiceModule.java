/*
 * Declares the Dagger module that injects UpdateService, includes the device-service and
 * device-information modules, and provides one shared DefaultAppUpdatesPolicy, which allows every
 * update.
 */
package com.amazon.mas.client.appupdateservice;

import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.deviceservice.MasDsClientModule;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(complete = true, includes = { MasDsClientModule.class, DeviceInformationModule.class },
        injects = UpdateService.class)
public class UpdateServiceModule {

    @Provides
    @Singleton
    AppUpdatesPolicy provideAppUpdatesPolicy() {
        return new DefaultAppUpdatesPolicy();
    }
}
