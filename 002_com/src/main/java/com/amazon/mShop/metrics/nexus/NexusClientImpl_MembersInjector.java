/*
 * Sets the optional MBP service field of a NexusClientImpl from a provider, either through an
 * injector instance that stores the provider or through the static injectMMBPService helper that
 * takes it per call.
 */
package com.amazon.mShop.metrics.nexus;

import com.amazon.mbp.api.MBPService;
import com.amazon.shopkit.runtime.OptionalService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * This class is used to field inject the NexusClient with dependencies from the
 * shopKit modules.
 */
public final class NexusClientImpl_MembersInjector implements MembersInjector<NexusClientImpl> {
    private final Provider<OptionalService<MBPService>> mMBPServiceProvider;

    public NexusClientImpl_MembersInjector(Provider<OptionalService<MBPService>> mMBPServiceProvider) {
        // Only checked with assertions enabled; otherwise a null provider fails later inside
        // injectMembers.
        assert mMBPServiceProvider != null;
        this.mMBPServiceProvider = mMBPServiceProvider;
    }

    @Override
    public void injectMembers(NexusClientImpl instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mMBPService = mMBPServiceProvider.get();
    }

    public static MembersInjector<NexusClientImpl> create(Provider<OptionalService<MBPService>> mMBPServiceProvider) {
        return new NexusClientImpl_MembersInjector(mMBPServiceProvider);
    }

    /**
     * Unlike injectMembers this has no null check, so a null instance fails with a plain
     * NullPointerException on the field write.
     */
    public static void injectMMBPService(NexusClientImpl instance, Provider<OptionalService<MBPService>> mMBPServiceProvider) {
        instance.mMBPService = mMBPServiceProvider.get();
    }
}
