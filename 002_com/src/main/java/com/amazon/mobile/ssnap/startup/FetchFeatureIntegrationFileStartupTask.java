package com.amazon.mobile.ssnap.startup;

import com.amazon.mobile.ssnap.debug.DebugSettings;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.metrics.SsnapMetricName;
import com.amazon.mobile.ssnap.mshop.featureintegration.FeatureIntegrationFileManager;
import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule;

import javax.inject.Inject;

/**
 * Downloads the feature integration file and keeps it on disk for the next start. Debug builds
 * download it only when the debug settings ask for it.
 */
public class FetchFeatureIntegrationFileStartupTask extends TimedStartupTask {
    public static final String ID = "SSNAP-" + FetchFeatureIntegrationFileStartupTask.class.getSimpleName();

    @Inject
    FeatureIntegrationFileManager mFeatureIntegrationFileManager;

    @Inject
    DebugSettings mDebugSettings;

    @Inject
    Debuggability mDebuggability;

    @Override
    public void applyTimed() {
        SsnapShopKitModule.getSubcomponent().inject(this);
        if (!mDebuggability.isDebugBuild() || mDebugSettings.isDownloadFifEnabled()) {
            mFeatureIntegrationFileManager.writeToDisk(mFeatureIntegrationFileManager.downloadFeatureIntegFileAsync());
        }
    }

    @Override
    SsnapMetricName getDurationMetricName() {
        return SsnapMetricName.TASK_DURATION_FETCH_FEATURE_INTEGRATION_FILE;
    }
}
