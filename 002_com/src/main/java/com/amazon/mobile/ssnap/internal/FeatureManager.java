package com.amazon.mobile.ssnap.internal;

import com.amazon.mobile.ssnap.fif.FeatureIntegrationFileManager;
import com.google.common.collect.ImmutableMap;

/**
 * Keeps the features of the feature integration file that {@link FeatureIntegrationFileManager}
 * holds, and takes them again when that manager merges a newly downloaded file.
 */
public class FeatureManager {
    private final FeatureIntegrationFileManager mFileManager;

    private ImmutableMap<String, FeatureProfile> mFeatures;

    public FeatureManager(final FeatureIntegrationFileManager fileManager) {
        mFileManager = fileManager;
        updateFeatures();
    }

    /**
     * Takes the features of the file manager's current file.
     */
    public void updateFeatures() {
        mFeatures = mFileManager.getFeatureIntegrationFile().getFeatures();
    }
}
