/*
 * When the app becomes ready for user interaction, asks the emergency lever whether to start the
 * MDCS service and connects if so; otherwise, when runtime config is enabled, it has the service
 * send its error notification. With neither lever set, nothing happens.
 */
package com.amazon.mShop.mdcs;

import androidx.annotation.Keep;

import com.amazon.mShop.mdcs.utils.MDCSEmergencyLever;
import com.amazon.mShop.startup.AppStartupListener;
import com.amazon.mShop.util.DebugUtil;

/**
 * The Listener initiates the MDCS service after the app is ready for user interaction.
 */
@Keep
public class MDCSAppStartupListener extends AppStartupListener {
    private static final String TAG = MDCSAppStartupListener.class.getSimpleName();

    @Override
    public void onReadyForUserInteraction() {
        DebugUtil.Log.i(TAG, "onReadyForUserInteraction");

        if (MDCSEmergencyLever.getInstance().shouldStartMDCSService()) {
            MDCSServiceImpl.getInstance().connectAfterStartup();
        } else if (MDCSEmergencyLever.getInstance().shouldEnableRuntimeConfig()){
            MDCSServiceImpl.getInstance().notifyOnErrorMessage();
        }
    }
}
