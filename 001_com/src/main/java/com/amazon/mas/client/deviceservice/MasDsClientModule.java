package com.amazon.mas.client.deviceservice;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Provides the device service client to the app store client.
 */
@Module(library = true)
public class MasDsClientModule {
    @Provides
    @Singleton
    MasDsClient provideMasDsClient() {
        return new UnreachableMasDsClient();
    }
}
