/*
 * Runs the data usage popup in the started application and taps its agree button. It then checks
 * that the agreement flag lands in the platform data store, that the startup activity is launched
 * next and that the popup finishes. A second launch after agreeing shows no sheet and finishes at
 * once.
 */
package com.amazon.mShop.popover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.splashscreen.StartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import androidx.fragment.app.DialogFragment;

@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class DataUsagePopupStartTest {

    @Test
    public void agreeingToTheTermsStoresTheAgreementAndOpensTheStartupScreen() {
        FirstScreen.start();
        final DataUsagePopupActivity activity = Robolectric.buildActivity(DataUsagePopupActivity.class).setup().get();
        // Idling the main looper lets the pending fragment transaction run, so the dialog fragment
        // is in the manager before index 0 is read.
        shadowOf(Looper.getMainLooper()).idle();
        final DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The flag must start false, or the later true check would pass without the click doing
        // anything; false is also the value returned when the key is absent.
        assertFalse(AndroidPlatform.getInstance().getDataStore().getBoolean("isDataUsagePopupAgreed", false));
        sheet.getDialog().findViewById(R.id.data_usage_agree_button).performClick();

        assertTrue(AndroidPlatform.getInstance().getDataStore().getBoolean("isDataUsagePopupAgreed", false));
        // The next started intent is read from the activity's shadow, so it is the one the click
        // caused.
        final Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // With the flag now stored, this launch skips the sheet entirely and finishes right after
        // setup.
        final DataUsagePopupActivity again = Robolectric.buildActivity(DataUsagePopupActivity.class).setup().get();
        assertFalse(again.getSupportFragmentManager().getFragments().size() > 0);
        assertTrue(again.isFinishing());
    }
}
