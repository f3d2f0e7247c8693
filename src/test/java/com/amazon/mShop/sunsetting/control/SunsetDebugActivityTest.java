/*
 * Checks that the sunset debug screen's save button writes the chosen config addresses and the
 * refresh interval into the preferences the downloader uses. One radio button is chosen per
 * config. The stored values are then compared with the string resources those choices stand for.
 */
package com.amazon.mShop.sunsetting.control;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.RadioButton;

import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.sunsetting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class SunsetDebugActivityTest {

    @Test
    public void savingStoresTheChosenUrlsAndTheIntervalInSecondsUnderTheDownloadersKeys() {
        // The user opens the app first: its home screen runs the start sequence.
        final Context context = RuntimeEnvironment.getApplication();
        FirstScreen.start();
        // setup() runs create, start and resume, so the views exist and respond to clicks.
        final SunsetDebugActivity activity = Robolectric.buildActivity(SunsetDebugActivity.class).setup().get();
        ((RadioButton) activity.findViewById(R.id.rbtn_sunset_config_debug_url)).setChecked(true);
        ((RadioButton) activity.findViewById(R.id.rbtn_version_update_config_prod_url)).setChecked(true);
        ((RadioButton) activity.findViewById(R.id.rbtn_black_days_debug_url)).setChecked(true);
        ((EditText) activity.findViewById(R.id.et_config_refresh_interval)).setText("60");

        activity.findViewById(R.id.btn_save).performClick();

        final SharedPreferences prefs = activity.getSharedPreferences("sunsetSharedPreferences", Context.MODE_PRIVATE);
        assertEquals(activity.getString(R.string.urlSunsetConfigDebug), prefs.getString("sunsetConfigUrl", null));
        assertEquals(activity.getString(R.string.urlVersionUpdateConfigProd),
                prefs.getString("sunsetConfigVersionUpdateUrl", null));
        assertEquals(activity.getString(R.string.urlBlackDaysConfigDebug), prefs.getString("sunsetConfigBlackDaysUrl", null));
        // The interval is typed in seconds and stored in milliseconds: 60 becomes 60 × 1000 =
        // 60000, under both the config and the black days interval keys.
        assertEquals(60000L, prefs.getLong("sunsetConfigRefreshInterval", 0));
        assertEquals(60000L, prefs.getLong("sunsetBlackDaysConfigRefreshInterval", 0));
    }
}
