/*
 * Dagger members injector that sets MShopCrashDetectionHelper's mFireDeviceContextService field
 * from a provider, either through injectMembers on an instance or through the static helper. The
 * provider is kept from construction and queried on each injection, so the field gets whatever it
 * yields at that moment.
 */
package com.amazon.mobile.ssnap.internal;

import com.amazon.mShop.firedevicecontext.FireDeviceContextService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the FireDeviceContextService into MShopCrashDetectionHelper.
 */
public final class MShopCrashDetectionHelper_MembersInjector implements MembersInjector<MShopCrashDetectionHelper> {
    private final Provider<FireDeviceContextService> mFireDeviceContextServiceProvider;

    public MShopCrashDetectionHelper_MembersInjector(Provider<FireDeviceContextService> mFireDeviceContextServiceProvider) {
        // The assert runs only when assertions are enabled; otherwise a null provider is stored
        // and fails later, on the first injection.
        assert mFireDeviceContextServiceProvider != null;
        this.mFireDeviceContextServiceProvider = mFireDeviceContextServiceProvider;
    }

    public static MembersInjector<MShopCrashDetectionHelper> create(
            Provider<FireDeviceContextService> mFireDeviceContextServiceProvider) {
        return new MShopCrashDetectionHelper_MembersInjector(
                mFireDeviceContextServiceProvider);
    }

    @Override
    public void injectMembers(MShopCrashDetectionHelper instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mFireDeviceContextService = this.mFireDeviceContextServiceProvider.get();
    }

    public static void injectMFireDeviceContextService(
            MShopCrashDetectionHelper instance,
            Provider<FireDeviceContextService> mFireDeviceContextServiceProvider) {
        // Unlike injectMembers, this helper does not check instance for null, so a null instance
        // throws NullPointerException at the field write.
        instance.mFireDeviceContextService = mFireDeviceContextServiceProvider.get();
    }

}
