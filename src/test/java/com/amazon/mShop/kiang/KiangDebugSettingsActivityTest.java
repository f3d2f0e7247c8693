/*
 * Opens KiangDebugSettingsActivity and takes the switch that is the first child of its content
 * view. It checks that the switch starts on, and that turning it off disables the
 * DeviceRegistrationReceiver component in the package manager.
 */
package com.amazon.mShop.kiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KiangDebugSettingsActivityTest {

    @Test
    public void theSwitchTurnsTheWifiRegistrationReceiverOff() {
        final KiangDebugSettingsActivity activity = Robolectric.buildActivity(KiangDebugSettingsActivity.class).setup().get();
        // The switch is found by position, so it must stay the first view in the content frame.
        final Switch toggle = (Switch) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(toggle.isChecked());

        toggle.setChecked(false);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, activity.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(activity, DeviceRegistrationReceiver.class)));
    }
}
