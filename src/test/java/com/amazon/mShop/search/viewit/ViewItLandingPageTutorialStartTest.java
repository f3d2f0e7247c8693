/*
 * Starts the app, gives the scan session the application as its context, and checks that the
 * tutorial's stored flag starts false. Clicking Get started on the tutorial must then finish it
 * with RESULT_OK and leave the flag true in the platform data store under
 * "keyTutorialScreenDisplayed".
 */
package com.amazon.mShop.search.viewit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.search.viewit.common.ScanItApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The scan landing page's tutorial, opened once the program has started and the scan screen has
 * given the scan session its context: Get started stores that the tutorial was seen and closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class ViewItLandingPageTutorialStartTest {

    @Test
    public void getStartedStoresTheTutorialAsSeenAndClosesWithOk() {
        final Application app = RuntimeEnvironment.getApplication();
        FirstScreen.start();
        // The tutorial runs in the scan session, which needs its context set before the activity
        // is built; here the test sets it as the scan screen does.
        ScanItApplication.getInstance().setContext(app);
        assertFalse(Platform.Factory.getInstance().getDataStore().getBoolean("keyTutorialScreenDisplayed"));

        final ViewItLandingPageTutorialActivity tutorial = Robolectric.buildActivity(
                ViewItLandingPageTutorialActivity.class, new Intent(app, ViewItLandingPageTutorialActivity.class))
                .setup().get();
        tutorial.findViewById(R.id.get_started).performClick();

        assertTrue(tutorial.isFinishing());
        // Robolectric's shadow exposes the result code the activity set before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(tutorial).getResultCode());
        assertTrue(Platform.Factory.getInstance().getDataStore().getBoolean("keyTutorialScreenDisplayed"));
    }
}
