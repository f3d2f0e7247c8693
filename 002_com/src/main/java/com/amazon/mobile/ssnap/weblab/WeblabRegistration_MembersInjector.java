/*
 * Fills WeblabRegistration's three injectable fields, its feature integration file manager,
 * metrics helper and debuggability, from held Providers. injectMembers sets all three in one call
 * after a null check. The static helpers each set one field from a Provider given with that call.
 * Fields are assigned directly, so they must stay non-private on WeblabRegistration.
 */
package com.amazon.mobile.ssnap.weblab;

import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.mshop.featureintegration.FeatureIntegrationFileManager;

import dagger.MembersInjector;

import java.util.Objects;

import javax.inject.Provider;

public final class WeblabRegistration_MembersInjector implements MembersInjector<WeblabRegistration> {
    private final Provider<FeatureIntegrationFileManager> mFeatureIntegrationFileManagerProvider;

    private final Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider;

    private final Provider<Debuggability> mDebuggabilityProvider;

    /**
     * Providers are stored, not queried. Each injection calls get() afresh, so the providers
     * decide whether instances are shared between registrations.
     */
    public WeblabRegistration_MembersInjector(
            Provider<FeatureIntegrationFileManager> mFeatureIntegrationFileManagerProvider,
            Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider,
            Provider<Debuggability> mDebuggabilityProvider) {
        this.mFeatureIntegrationFileManagerProvider = mFeatureIntegrationFileManagerProvider;
        this.mSsnapMetricsHelperProvider = mSsnapMetricsHelperProvider;
        this.mDebuggabilityProvider = mDebuggabilityProvider;
    }

    public static MembersInjector<WeblabRegistration> create(
            Provider<FeatureIntegrationFileManager> mFeatureIntegrationFileManagerProvider,
            Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider,
            Provider<Debuggability> mDebuggabilityProvider) {
        return new WeblabRegistration_MembersInjector(mFeatureIntegrationFileManagerProvider, mSsnapMetricsHelperProvider, mDebuggabilityProvider);
    }

    @Override public void injectMembers(WeblabRegistration instance) {
        // A null instance fails with a NullPointerException carrying this message before any
        // provider is queried.
        Objects.requireNonNull(instance, "Cannot inject members into a null reference");
        // Fields are set in this order. A provider that throws leaves the fields after it unset.
        instance.mFeatureIntegrationFileManager = mFeatureIntegrationFileManagerProvider.get();
        instance.mSsnapMetricsHelper = mSsnapMetricsHelperProvider.get();
        instance.mDebuggability = mDebuggabilityProvider.get();
    }

    public static void injectMFeatureIntegrationFileManager(WeblabRegistration instance,
            Provider<FeatureIntegrationFileManager> mFeatureIntegrationFileManagerProvider) {
        instance.mFeatureIntegrationFileManager = mFeatureIntegrationFileManagerProvider.get();
    }

    public static void injectMSsnapMetricsHelper(WeblabRegistration instance,
            Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider) {
        instance.mSsnapMetricsHelper = mSsnapMetricsHelperProvider.get();
    }

    public static void injectMDebuggability(WeblabRegistration instance,
            Provider<Debuggability> mDebuggabilityProvider) {
        instance.mDebuggability = mDebuggabilityProvider.get();
    }
}
