/*
 * Shows a debug screen with the current session and device ids and lets three boolean shared
 * preferences be toggled. The layout is inflated, handed to pushView, and each control is then
 * read from and written to by looking it up inside that view. Every control starts from its stored
 * value, defaulting to false when the key is absent, and writes each change back with commit. The
 * keys are string literals, so any code reading these flags must use the same spelling.
 */
package com.amazon.vsearch.debug;

import android.os.Bundle;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.vsearch.R;
import com.amazon.vsearch.config.VSearchApp;

/**
 * Activity for showing debug settings for ScanIt.
 */
public class ScanItDebugActivity extends AmazonActivity {

    private static final String TAG = ScanItDebugActivity.class.getSimpleName();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view animator is passed only as the layout parent, with attachToRoot false; pushView
        // is the call that hands the view on.
        LinearLayout debugView =
                (LinearLayout) getLayoutInflater().inflate(R.layout.activity_scan_it_debug,
                        getViewAnimator(), false);
        // The lookups below search debugView itself, so they do not depend on what pushView does
        // with it.
        pushView(debugView);

        String sessionId = CookieBridge.getCurrentSessionId();
        String deviceId = VSearchApp.getInstance().getDeviceId();

        ((TextView) debugView.findViewById(R.id.session_id)).setText(sessionId);
        ((TextView) debugView.findViewById(R.id.device_id)).setText(deviceId);

        Log.i(TAG, "Device Id = " + deviceId);
        Log.i(TAG, "Session Id = " + sessionId);

        RadioButton metricsModeTest = (RadioButton) debugView.findViewById(R.id.metrics_mode_test);
        // The state is restored before the group listener is registered, so restoring it does not
        // write the value straight back.
        metricsModeTest.setChecked(VSearchApp.getSharedPreferences().getBoolean("scan_it_metrics_mode_test_enabled", false));

        RadioGroup metricsMode = (RadioGroup) debugView.findViewById(R.id.metrics_mode);
        metricsMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // This reads the group's current selection rather than checkedId, and any button
                // other than the test one stores false.
                boolean isTestMode = radioGroup.getCheckedRadioButtonId() == R.id.metrics_mode_test;
                // commit writes synchronously, so the new value is stored by the time the callback
                // returns.
                VSearchApp.getSharedPreferences().edit().putBoolean("scan_it_metrics_mode_test_enabled", isTestMode)
                        .commit();
            }
        });

        CheckBox betaMode = (CheckBox) debugView.findViewById(R.id.beta_mode_checkbox);
        // As with the radio group, the stored value is set before the listener exists, so the
        // initial check fires no write.
        betaMode.setChecked(VSearchApp.getSharedPreferences().getBoolean("scan_it_beta_mode_enabled", false));

        betaMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean enabled) {
                VSearchApp.getSharedPreferences().edit().putBoolean("scan_it_beta_mode_enabled", enabled)
                        .commit();
            }
        });

        //Expose the CheckBox to toggle the Animation behaviour
        CheckBox diableAnimation = (CheckBox) debugView.findViewById(R.id.checkbox_disable_mode_animation);
        // The default is false, so animation stays enabled until this box has been ticked once.
        diableAnimation.setChecked(VSearchApp.getSharedPreferences().getBoolean("scan_it_disable_animation_enabled", false));
        diableAnimation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VSearchApp.getSharedPreferences().edit().putBoolean("scan_it_disable_animation_enabled", isChecked)
                        .commit();
            }
        });

    }

}
