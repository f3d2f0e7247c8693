package com.amazon.mobile.ssnap.debug;

import com.amazon.mobile.ssnap.clientstore.featureintegration.FeatureManager;
import com.amazon.mobile.ssnap.clientstore.featurestore.FeatureStore;
import com.amazon.mobile.ssnap.clientstore.filestore.FileStore;
import com.amazon.mobile.ssnap.internal.core.CoreManager;
import com.amazon.mobile.ssnap.internal.core.ReactInstanceManagerFactory;
import com.amazon.mobile.ssnap.mshop.featureintegration.FeatureIntegrationFileManager;
import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Utility class that provides API to reset SSNAP
 */
public class DebugUtils {

    /**
     * Fields are package-private so the injector in this package can assign them.
     */
    @Inject
    FeatureManager mFeatureManager;

    @Inject
    ReactInstanceManagerFactory mReactInstanceManagerFactory;

    @Inject
    @Named("CertificateStore")
    FileStore mCertificateStore;

    @Inject
    @Named("SignatureStore")
    FileStore mSignatureStore;

    @Inject
    @Named("FeatureIntegFileStore")
    FileStore mFeatureIntegFileStore;

    @Inject
    FeatureStore mFeatureStore;

    @Inject
    CoreManager mCoreManager;

    @Inject
    FeatureIntegrationFileManager mFeatureIntegrationFileManager;


    public DebugUtils() {
        // All fields are filled here, so resetSSNAP() can be called on any constructed instance.
        SsnapShopKitModule.getSubcomponent().inject(this);
    }

    /**
     * Reset the state of SSNAP:
     *   - Reset feature integration files and their manager
     *   - Reset FeatureManager and FeatureStore
     *   - Clear signatures and certificates
     *   - Reset the React instance manager factory and warm the shell feature
     *   - Reset CoreManager
     */
    public void resetSSNAP() {
        // Stops at the first step that throws, leaving the later stores and managers untouched.
        mFeatureIntegFileStore.reset();
        mFeatureIntegrationFileManager.reset();
        mFeatureManager.reset();
        mFeatureStore.reset();
        mSignatureStore.reset();
        mCertificateStore.reset();
        mReactInstanceManagerFactory.reset();
        // Runs after the factory reset so the warmed shell belongs to the reset factory.
        mReactInstanceManagerFactory.warmFeature("ssnap-shell");
        mCoreManager.reset();
    }

    /**
     * Resets the feature integration files and their manager only, the first step of
     * {@link #resetSSNAP()}.
     */
    public void resetFeatureIntegrationFile() {
        mFeatureIntegFileStore.reset();
        mFeatureIntegrationFileManager.reset();
    }
}
