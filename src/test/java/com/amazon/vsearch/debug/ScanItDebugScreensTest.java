/*
 * Checks, under Robolectric with the full application, that ticking the beta checkbox and the test
 * metrics radio button on the scan-it debug screen writes both flags as true into the visual
 * search shared preferences, and that unticking the checkbox writes false back under the same key.
 */
package com.amazon.vsearch.debug;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.FirstScreen;
import com.amazon.vsearch.R;
import com.amazon.vsearch.config.VSearchApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The scan-it debug screen, opened in the started program.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class ScanItDebugScreensTest {

    @Test
    public void theBetaAndMetricsSwitchesStoreTheirPreferences() {
        final Context context = RuntimeEnvironment.getApplication();
        // The program is started before the activity is built, so the preferences object the
        // screen writes to is set up when its views are first touched.
        FirstScreen.start();
        final ScanItDebugActivity screen = Robolectric.buildActivity(ScanItDebugActivity.class).setup().get();

        ((CheckBox) screen.findViewById(R.id.beta_mode_checkbox)).setChecked(true);
        ((RadioButton) screen.findViewById(R.id.metrics_mode_test)).setChecked(true);

        // The default passed here is false, so this passes only if the key was written as true,
        // not merely if it exists.
        assertTrue(VSearchApp.getSharedPreferences().getBoolean("scan_it_beta_mode_enabled", false));
        assertTrue(VSearchApp.getSharedPreferences().getBoolean("scan_it_metrics_mode_test_enabled", false));
        ((CheckBox) screen.findViewById(R.id.beta_mode_checkbox)).setChecked(false);
        // Here the default is true, so passing needs an explicit false stored under the key; a
        // missing key would fail the check.
        assertFalse(VSearchApp.getSharedPreferences().getBoolean("scan_it_beta_mode_enabled", true));
    }
}
