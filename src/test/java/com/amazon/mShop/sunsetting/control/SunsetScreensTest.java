/*
 * Drives the sunset screens and the sunset startup task inside the fully started app. Each test
 * first runs the start sequence and takes the home activity. It then either seeds the sunset
 * preferences and runs the startup task, or opens a sunset screen with forced and critical flags
 * in its intent. Finally it checks what the screen shows or whether a button closes it.
 */
package com.amazon.mShop.sunsetting.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;


import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.navigation.MainActivity;
import com.amazon.mShop.android.startupTask.api.TaskStateResolver;
import com.amazon.mShop.sunsetting.R;
import com.amazon.mShop.sunsetting.SunsetShopKitModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The sunset screens and the startup task that opens them, in the started program.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class SunsetScreensTest {

    /**
     * Runs the start sequence, takes the home activity it opened, and drains the main looper so
     * work queued during startup has run before the test goes on.
     */
    private static Activity startTheApp() {
        final Context context = RuntimeEnvironment.getApplication();
        FirstScreen.start();
        final Activity home = FirstScreen.activity(MainActivity.class);
        ShadowLooper.idleMainLooper();
        return home;
    }

    /**
     * Builds the screen through create, start and resume with an intent from the home activity;
     * the two boolean extras say whether the sunset is forced and whether it is critical.
     */
    private static Activity open(Class<? extends Activity> screen, Activity home, boolean forced, boolean critical) {
        return Robolectric.buildActivity(screen, new Intent(home, screen)
                .putExtra("com.amazon.mShop.sunsetting.FORCED", forced)
                .putExtra("com.amazon.mShop.sunsetting.CRITICAL", critical)).setup().get();
    }

    @Test
    public void theStartupTaskShowsAForcedSunsetAgainUntilItIsActedOn() {
        startTheApp();
        final SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("sunsetSharedPreferences", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the task run next sees a forced OS sunset as the last
        // shown experience.
        prefs.edit().putString("lastShownExperience", "osSunset").putBoolean("lastShownExperienceForced", true).commit();
        // A one-element array lets the anonymous resolver set a flag the test reads afterwards,
        // since locals captured by an inner class must be effectively final.
        final boolean[] succeeded = new boolean[1];

        new SunsetStartupTask().apply(new TaskStateResolver() {
            @Override
            public void success() {
                succeeded[0] = true;
            }

            @Override
            public void failure() {
            }
        }, null);

        assertTrue(succeeded[0]);
        assertTrue(prefs.getLong("interstitialLastShownTime", 0) > 0);
        // With a default of true, this passes only if the task actually stored false.
        assertFalse(prefs.getBoolean("forcedActionCompleted", true));
    }

    @Test
    public void aForcedOsSunsetBlocksShopping() {
        final Activity screen = open(OSSunsetActivity.class, startTheApp(), true, false);

        // When forced, the way back to shopping is hidden and the blocking title is shown.
        assertEquals(View.GONE, screen.findViewById(R.id.continue_shopping_button).getVisibility());
        assertEquals(screen.getString(R.string.os_deprecation_block_title),
                ((TextView) screen.findViewById(R.id.os_deprecation_prompt_title)).getText().toString());
    }

    @Test
    public void continueShoppingClosesAnOsSunsetThatIsNotForced() {
        final Activity screen = open(OSSunsetActivity.class, startTheApp(), false, false);

        screen.findViewById(R.id.continue_shopping_button).performClick();

        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCriticalUpgradeSaysSoAndAnOptionalOneClosesOnContinueShopping() {
        final Activity home = startTheApp();
        final Activity critical = open(SunsetUpgradeActivity.class, home, true, true);
        // The expected text is read from the sunset module's marketplace resources.
        assertEquals(SunsetShopKitModule.getSubcomponent().getMarketplaceResources()
                        .getString("com.amazon.mShop.sunsetting:string/critical_update_description"),
                ((TextView) critical.findViewById(R.id.upgrade_message)).getText().toString());

        final Activity optional = open(SunsetUpgradeActivity.class, home, false, false);
        optional.findViewById(R.id.continue_shopping).performClick();
        assertTrue(optional.isFinishing());
    }
}
