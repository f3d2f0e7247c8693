package com.amazon.mobile.ssnap.mshop.featureintegration;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.amazon.mobile.ssnap.dagger.SsnapComponentProvider;
import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent;
import com.amazon.mobile.ssnap.metrics.SsnapMetricName;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.platform.extension.core.NoOpActivityLifecycleCallbacks;

import javax.inject.Inject;

/**
 * Counts, once a launch, the version of the feature integration file that the app started with:
 * when the first activity is created, then stops listening.
 */
public class FIFLaunchMetricLogger extends NoOpActivityLifecycleCallbacks {

    @Inject
    Application mApplication;

    @Inject
    FeatureIntegrationFileManager mFIFManager;

    @Inject
    SsnapMetricsHelper mSsnapMetricsHelper;

    @Override
    public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
        SsnapComponentProvider.create().getComponent().inject(this);
        mApplication.unregisterActivityLifecycleCallbacks(this);
        mSsnapMetricsHelper.logCounter(new SsnapMetricEvent.Builder(SsnapMetricName.FIF_LAUNCH)
                .appendToMetricName(mFIFManager.getFeatureIntegrationFile().getVersion())
                .build());
    }
}
