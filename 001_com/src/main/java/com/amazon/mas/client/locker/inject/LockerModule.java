package com.amazon.mas.client.locker.inject;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.locker.LockerBroadcaster;
import com.amazon.mas.client.locker.LockerProvider;
import com.amazon.mas.client.locker.service.DefaultLockerPolicyProvider;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;

import dagger.Module;
import dagger.Provides;

/**
 * Dagger module of the locker: the provider that holds the customer's apps, entitlements and
 * content metadata, and the policy it follows.
 */
@Module(
        includes = { ContextModule.class },
        injects = { LockerProvider.class, LockerBroadcaster.class },
        complete = false,
        library = true
)
public class LockerModule {

    @Provides
    public LockerPolicyProvider provideLockerPolicyProvider(final DefaultLockerPolicyProvider impl) {
        return impl;
    }
}
