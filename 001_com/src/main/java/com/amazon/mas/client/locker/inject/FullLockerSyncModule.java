package com.amazon.mas.client.locker.inject;

import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.deviceservice.MasDsClientModule;
import com.amazon.mas.client.locker.service.lockersync.syncer.FullLockerSyncer;
import com.amazon.mas.client.locker.service.lockersync.syncer.LockerSyncer;

import dagger.Module;
import dagger.Provides;

@Module(
        includes = {AuthenticationModule.class, MasDsClientModule.class},
        complete = true,
        library = true
)
public class FullLockerSyncModule {

    // The locker sync delegates' LockerSyncer: a full sync of every page of the locker.
    @Provides
    public LockerSyncer provideFullSyncer(FullLockerSyncer syncer) {
        return syncer;
    }
}
