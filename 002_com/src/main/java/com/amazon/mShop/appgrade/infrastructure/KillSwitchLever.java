package com.amazon.mShop.appgrade.infrastructure;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.amazon.mShop.appgrade.ui.AppgradeKillSwitchActivity;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * A lever to know whether killswitch is enabled/disabled.
 */
public class KillSwitchLever {
    private Context context;

    @SuppressFBWarnings(justification = "generated code")
    public KillSwitchLever(final Context context) {
        this.context = context;
    }

    /**
     * Method return true if killswitch is enabled and return false if killswitch is disabled.
     * @return whether the kill switch activity component is explicitly enabled
     */
    public boolean isOn() {
        // Only an explicit ENABLED state counts. COMPONENT_ENABLED_STATE_DEFAULT, which defers to
        // the manifest, reads as off even when the manifest enables the activity.
        return PackageManager.COMPONENT_ENABLED_STATE_ENABLED == context.getPackageManager()
                .getComponentEnabledSetting(
                        new ComponentName(context,AppgradeKillSwitchActivity.class));
    }
}
