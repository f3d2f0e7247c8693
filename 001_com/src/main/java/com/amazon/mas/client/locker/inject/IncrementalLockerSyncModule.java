/*
 * Makes an IncrementalLockerSyncer the source for three injectable types: LockerSyncer,
 * EntitlementSyncer and AppsSyncer. Each provider method returns its argument unchanged, which
 * works because IncrementalLockerSyncer can be assigned to each of those types.
 */
package com.amazon.mas.client.locker.inject;

import com.amazon.mas.client.locker.service.lockersync.syncer.AppsSyncer;
import com.amazon.mas.client.locker.service.lockersync.syncer.EntitlementSyncer;
import com.amazon.mas.client.locker.service.lockersync.syncer.IncrementalLockerSyncer;
import com.amazon.mas.client.locker.service.lockersync.syncer.LockerSyncer;

import dagger.Module;
import dagger.Provides;

@Module(
        complete = true,
        library = true
)
public class IncrementalLockerSyncModule {

    @Provides
    public LockerSyncer provideIncrementalSyncer(IncrementalLockerSyncer syncer) {
        return syncer;
    }

    @Provides
    public EntitlementSyncer provideEntitlementSyncer(IncrementalLockerSyncer syncer) {
        return syncer;
    }

    @Provides
    public AppsSyncer provideAppsSyncer(IncrementalLockerSyncer syncer) {
        return syncer;
    }
}
