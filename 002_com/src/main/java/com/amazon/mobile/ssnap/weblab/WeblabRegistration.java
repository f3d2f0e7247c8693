/*
 * Registers with the weblab controller every weblab named by the feature integration file. It
 * gathers each feature's launch weblab and native weblabs into one set and adds each with control
 * as its default. Registration stops at the first weblab the controller refuses. That failure is
 * logged, and in debug builds it is also thrown.
 */
package com.amazon.mobile.ssnap.weblab;

import com.amazon.mShop.weblab.RedstoneWeblabController;
import com.amazon.mobile.ssnap.dagger.SsnapComponentProvider;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.mshop.featureintegration.FeatureIntegrationFileManager;
import com.amazon.mobile.ssnap.mshop.featureintegration.MShopFeatureProfile;
import com.amazon.platform.util.Log;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

public class WeblabRegistration {
    private static final String TAG = WeblabRegistration.class.getSimpleName();
    private final RedstoneWeblabController mRedstoneWeblabController;

    @Inject
    FeatureIntegrationFileManager mFeatureIntegrationFileManager;
    @Inject
    SsnapMetricsHelper mSsnapMetricsHelper;
    @Inject
    Debuggability mDebuggability;

    public WeblabRegistration() {
        this(RedstoneWeblabController.getInstance());
    }

    /**
     * Field injection runs first, so the file manager and debuggability are set before any method
     * uses them. The public constructor passes the shared controller instance.
     */
    WeblabRegistration(final RedstoneWeblabController controller) {
        SsnapComponentProvider.create().getComponent().inject(this);
        mRedstoneWeblabController = controller;
    }

    private Set<String> getWeblabsFromFeatureIntegrationFile() {
        // A set, so a weblab named by several features, or named as both a launch and a native
        // weblab, is added only once. Its iteration order is not defined.
        final Set<String> weblabs = new HashSet<String>();
        for (final MShopFeatureProfile ssnapFeatureProfile : mFeatureIntegrationFileManager.getFeatureIntegrationFile().getFeatures().values()) {
            if (ssnapFeatureProfile.getLaunchWeblabName() != null) {
                weblabs.add(ssnapFeatureProfile.getLaunchWeblabName());
            }
            weblabs.addAll(ssnapFeatureProfile.getNativeWeblabNames());
        }
        Log.d(TAG, String.format("Fetched %d weblabs from the ssnap FIF version %s", weblabs.size(), mFeatureIntegrationFileManager.getFeatureIntegrationFile().getVersion()));
        return weblabs;
    }

    public void registerWeblabs() {
        for (final String weblabName : getWeblabsFromFeatureIntegrationFile()) {
            Log.d(TAG, "Adding ssnap dynamic weblab " + weblabName);
            if (!mRedstoneWeblabController.addWeblab(weblabName, SsnapWeblab.C)) {
                final Exception e = new RuntimeException("Failed to add ssnap dynamic weblab " + weblabName);
                logErrorAndCrashDebugBuild(TAG, e, e.getMessage());
                // Weblabs that come after the refused one in the set's order are not registered on
                // this call.
                return; /* We don't want to crash in release version, just stop here */
            }
        }
    }

    /**
     * In a release build this only logs and returns. In a debug build it throws a RuntimeException
     * that wraps the exception passed in.
     */
    void logErrorAndCrashDebugBuild(final String tag, final Exception fe, final String message) {
        Log.e(tag, message, fe);
        if (mDebuggability.isDebugBuild()) {
            throw new RuntimeException(message, fe); /* Only crash in debug builds */
        }
    }
}
