/*
 * Starts the second data usage popup with a deep link in its PARAMS extra and taps agree. It then
 * checks that the agreement flag is stored and that the next started intent carries exactly that
 * link as its data. That intent must resolve to an alias whose target is the startup activity, and
 * the popup must finish.
 */
package com.amazon.mShop.popover;

import static org.junit.Assert.assertEquals;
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
public class DataUsageSecondPopupStartTest {

    @Test
    public void agreeingFromTheSecondPopupOpensTheLinkItWasGiven() {
        final MShopApplication application = (MShopApplication) FirstScreen.start();
        // The link begins with the listener's deep linking prefix, and the test expects it back
        // unchanged as the next intent's data string.
        final String link = DataUsageSecondPopupOnShowListener.DEEPLINKING_PREFIX + "/dp/B000000001";
        final Intent start = new Intent(application, DataUsageSecondPopupActivity.class)
                .putExtra(DataUsageSecondPopupActivity.PARAMS, link);
        final DataUsageSecondPopupActivity activity =
                Robolectric.buildActivity(DataUsageSecondPopupActivity.class, start).setup().get();
        // Idling the main looper commits the fragment transaction so the sheet exists before it is
        // read from the manager.
        shadowOf(Looper.getMainLooper()).idle();
        final DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);

        sheet.getDialog().findViewById(R.id.data_usage_agree_button).performClick();

        assertTrue(AndroidPlatform.getInstance().getDataStore().getBoolean("isDataUsagePopupAgreed", false));
        final Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(link, next.getDataString());
        // ActivityInfo.targetActivity is only set for an activity alias, so this checks that the
        // link resolves through an alias pointing at StartupActivity rather than at
        // StartupActivity directly.
        assertEquals(StartupActivity.class.getName(),
                application.getPackageManager().resolveActivity(next, 0).activityInfo.targetActivity);
        assertTrue(activity.isFinishing());
    }
}
