/*
 * Once the app is ready for user interaction, runs the data retention policy if the feature lever
 * reports the device supported and the feature on.
 */
package com.amazon.mShop.securestorage.listener;

import android.support.annotation.Keep;

import com.amazon.mShop.securestorage.config.FeatureLever;
import com.amazon.mShop.securestorage.config.SecureStorageComponentProvider;
import com.amazon.mShop.securestorage.dataretention.DataRetentionPolicyExecutor;
import com.amazon.mShop.startup.AppStartupListener;
import com.amazon.mShop.util.DebugUtil;

import javax.inject.Inject;

/**
 * Listener to invoke Data Retention Policy on onReadyForUserInteraction.
 */
@Keep
public class SecureStorageStartupListener extends AppStartupListener {

    private static final String TAG = "SecureStorageStartupListener";

    @Inject
    DataRetentionPolicyExecutor dataRetentionPolicyExecutor;
    @Inject
    FeatureLever featureLever;

    @Override
    public void onReadyForUserInteraction() {
        // Both injected fields stay null until this call, so it must come before they are read.
        SecureStorageComponentProvider.getComponent().inject(this);
        DebugUtil.Log.i(TAG, "Invoked as part of onReadyForUserInteraction");

        // The executor runs only when both checks pass.
        if (featureLever.isDeviceSupported() && featureLever.isOn()) {
            dataRetentionPolicyExecutor.execute();
        }
    }
}
