package com.amazon.mShop.appStart;

import android.util.Log;

import com.amazon.mShop.advertising.AdvertisingUtils;
import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;

/**
 * Queries the device's advertising id and opt-out flag off the main thread; the query blocks on
 * Google Play Services.
 */
public class AdsIdentityInitTask extends StagedTask {

    private static final String TAG = "AdsIdentityInitTask";

    @Override
    protected String getTaskID() {
        return "AdsIdentity.init";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        final AdvertisingUtils.AndroidAdvertisingInfo info = new AdvertisingUtils().getAdvertisingInfo(context.getApplication());
        Log.d(TAG, info == null ? "No advertising id available"
                : "Advertising id available, limit ad tracking: " + info.isLimitAdTrackingEnabled());
    }
}
