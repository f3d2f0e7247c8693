/*
 * Opens the migration activity and its transparent modal subclass from one createIntent call,
 * retargeted at each class. It then checks which feature their fragment hosts, whether the screen
 * counts as modal, and that the modal variant clears the status bar colour. Each test goes through
 * open, which starts the program first and then builds and sets up the activity through
 * Robolectric.
 */
package com.amazon.mobile.ssnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mobile.ssnap.api.SsnapConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The SSNAP migration screens, opened with the intent of {@link SsnapMigrationActivity#createIntent}, whose
 * class {@code SsnapActivityMigrationUtils} sets to these screens in treatment T1 of the migration weblab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class SsnapMigrationScreensTest {

    /**
     * Builds the intent for the feature "ssnap-shell" and module "menu" with the given launch
     * attributes, then points it at the requested class, so the same extras reach either screen
     * whatever class createIntent chose.
     */
    private static <T extends SsnapMigrationActivity> T open(Class<T> screen, Bundle launchAttributes) {
        // The application returned here is used both as the intent's context and as the package
        // the target class is set in.
        final Application application = FirstScreen.start();
        final Intent intent = SsnapMigrationActivity.createIntent(application, "ssnap-shell", "menu", null, true,
                launchAttributes, null).setClass(application, screen);
        // setup() runs the activity through create, start and resume before it is handed back.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void theMigrationScreenHostsTheFeatureItIsLaunchedWith() {
        // No launch attributes are given, so nothing asks for a modal view.
        final SsnapMigrationActivity activity = open(SsnapMigrationActivity.class, null);

        assertEquals("ssnap-shell", ((SsnapMigrationFragment) activity.getFragment()).getLaunchFeatureName());
        // With no launch view requested, the plain migration screen is not modal.
        assertFalse(activity.isModal());
    }

    @Test
    public void theTransparentModalMigrationScreenShowsItsFeatureAsAModalUnderAClearStatusBar() {
        final Bundle launchAttributes = new Bundle();
        // The launch view is read from the launch attributes under the key "launchView"; here it
        // asks for a transparent modal.
        launchAttributes.putSerializable("launchView", SsnapConstants.LaunchView.TRANSPARENT_MODAL);
        final SsnapTransparentModalMigrationActivity activity =
                open(SsnapTransparentModalMigrationActivity.class, launchAttributes);

        assertEquals("ssnap-shell", ((SsnapMigrationFragment) activity.getFragment()).getLaunchFeatureName());
        assertTrue(activity.isModal());
        // A colour int of 0 has a zero alpha byte, so the status bar is fully transparent.
        assertEquals(0, activity.getWindow().getStatusBarColor());
    }
}
