/*
 * Holds one localization provider and, on each injectMembers call, writes its result straight into
 * the controller's field, rejecting a null controller before the provider is touched.
 */
package com.amazon.mShop.menu.rdc.service;

import com.amazon.shopkit.service.localization.Localization;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * This class is used to inject instances of {@link Localization} into {@link RDCInternalController}.
 */
public final class RDCInternalController_MembersInjector implements MembersInjector<RDCInternalController> {
    private final Provider<Localization> mLocalizationServiceProvider;

    public RDCInternalController_MembersInjector(Provider<Localization> mLocalizationServiceProvider) {
        // Asserts are skipped unless enabled at run time, so this does not stop a null provider in
        // normal runs.
        assert mLocalizationServiceProvider != null;
        this.mLocalizationServiceProvider = mLocalizationServiceProvider;
    }

    @Override
    public void injectMembers(RDCInternalController instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each injection asks the provider again, so repeated injections may receive different
        // objects.
        instance.mLocalizationService = mLocalizationServiceProvider.get();
    }

    public static MembersInjector<RDCInternalController> create(Provider<Localization> mLocalizationServiceProvider) {
        return new RDCInternalController_MembersInjector(mLocalizationServiceProvider);
    }
}
