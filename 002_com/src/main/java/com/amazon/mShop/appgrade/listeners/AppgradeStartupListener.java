/*
 * Runs the appgrade command resolved from CompositionRoot once startup reports the app ready for
 * user interaction, unless the kill switch or the feature lever disables appgrade.
 */
package com.amazon.mShop.appgrade.listeners;

import androidx.annotation.Keep;

import com.amazon.mShop.appgrade.infrastructure.CompositionRoot;
import com.amazon.mShop.appgrade.infrastructure.FeatureLever;
import com.amazon.mShop.appgrade.infrastructure.KillSwitchLever;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.startup.AppStartupListener;
import com.amazon.mShop.util.DebugUtil;

@Keep
public class AppgradeStartupListener extends AppStartupListener {
    private final static String TAG = "AppgradeStartupListener";

    // Feature lever for the appgrade service
    private final FeatureLever lever = new FeatureLever();
    // Kill switch for appgrade
    private final KillSwitchLever killSwitchLever = new KillSwitchLever(AndroidPlatform.getInstance().getApplicationContext());

    @Override
    public void onReadyForUserInteraction() {
        DebugUtil.Log.i(TAG, "onReadyForUserInteraction()");
        // Both levers are queried on each callback rather than read once at construction; when
        // either disables appgrade, only the log line above is written.
        if (killSwitchLever.isOn() || lever.isOff()) {
            // Skip main action.
        } else {
            CompositionRoot.getInstance().resolve().execute();
        }
    }
}
