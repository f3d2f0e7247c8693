/*
 * Fills the two injectable fields of a WarmingStartupTask, its Availability and its
 * ReactInstanceManagerFactory, by taking one value from each held Provider. injectMembers sets
 * both fields in one call. The static helpers each set a single field from a Provider passed in
 * with that call. Fields are assigned directly, so they must stay non-private and non-final on the
 * task.
 */
package com.amazon.mobile.ssnap.startup.stagedTask;

import com.amazon.mobile.ssnap.internal.core.ReactInstanceManagerFactory;
import com.amazon.mobile.ssnap.util.Availability;

import dagger.MembersInjector;

import java.util.Objects;

import javax.inject.Provider;

public final class SSNAPOnReadyForUserInteractionStagedTask_WarmingStartupTask_MembersInjector implements MembersInjector<SSNAPOnReadyForUserInteractionStagedTask.WarmingStartupTask> {
    /**
     * Providers are stored, not queried here. get() runs again on every injection, so the
     * providers decide whether two tasks share one Availability.
     */
    private final Provider<Availability> mAvailabilityProvider;

    private final Provider<ReactInstanceManagerFactory> mReactInstanceManagerFactoryProvider;

    public SSNAPOnReadyForUserInteractionStagedTask_WarmingStartupTask_MembersInjector(Provider<Availability> mAvailabilityProvider, Provider<ReactInstanceManagerFactory> mReactInstanceManagerFactoryProvider) {
        this.mAvailabilityProvider = mAvailabilityProvider;
        this.mReactInstanceManagerFactoryProvider = mReactInstanceManagerFactoryProvider;
    }

    public static MembersInjector<SSNAPOnReadyForUserInteractionStagedTask.WarmingStartupTask> create(Provider<Availability> mAvailabilityProvider, Provider<ReactInstanceManagerFactory> mReactInstanceManagerFactoryProvider) {
        return new SSNAPOnReadyForUserInteractionStagedTask_WarmingStartupTask_MembersInjector(mAvailabilityProvider, mReactInstanceManagerFactoryProvider);
    }

    @Override public void injectMembers(SSNAPOnReadyForUserInteractionStagedTask.WarmingStartupTask instance) {
        // A null task fails at once with a NullPointerException carrying this message, before any
        // provider is queried.
        Objects.requireNonNull(instance, "Cannot inject members into a null reference");
        instance.mAvailability = mAvailabilityProvider.get();
        instance.mReactInstanceManagerFactory = mReactInstanceManagerFactoryProvider.get();
    }

    public static void injectMAvailability(SSNAPOnReadyForUserInteractionStagedTask.WarmingStartupTask instance,
            Provider<Availability> mAvailabilityProvider) {
        instance.mAvailability = mAvailabilityProvider.get();
    }

    public static void injectMReactInstanceManagerFactory(
            SSNAPOnReadyForUserInteractionStagedTask.WarmingStartupTask instance,
            Provider<ReactInstanceManagerFactory> mReactInstanceManagerFactoryProvider) {
        instance.mReactInstanceManagerFactory = mReactInstanceManagerFactoryProvider.get();
    }
}
