package com.amazon.mShop.kiang;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Switch;

/**
 * Debug screen of the device registration: a switch that enables or disables the receiver that
 * registers the device once it is on a Wi-Fi network.
 */
public class KiangDebugSettingsActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Switch toggle = new Switch(this);
        toggle.setText("Register this device over Wi-Fi");
        toggle.setChecked(getPackageManager().getComponentEnabledSetting(
                new ComponentName(this, DeviceRegistrationReceiver.class))
                != PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        toggle.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                DeviceRegistrationReceiver.enableReceiver(this);
            } else {
                DeviceRegistrationReceiver.disableReceiver(this);
            }
        });
        setContentView(toggle);
    }
}
