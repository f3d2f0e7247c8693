/*
 * Starts the program through FirstScreen, then opens the SSNAP screen with a feature name and a
 * launch point. The first test checks that the fragment in the screen's container carries both
 * values. The second pauses and resumes the screen and reads visibility from the controller held
 * by the CompositionRoot singleton.
 */
package com.amazon.mShop.appgrade.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.appgrade.R;
import com.amazon.mShop.appgrade.infrastructure.CompositionRoot;
import com.amazon.mobile.ssnap.SsnapFragmentImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The app upgrade's SSNAP screen, opened after the program's start with the intent that its SSNAP
 * view command builds: it hosts the command's feature from the feature integration file.
 */
@RunWith(RobolectricTestRunner.class)
public class AppgradeSsnapActivityStartTest {

    @Test
    public void showsTheCommandsFeatureInItsContainer() {
        // FirstScreen.start returns the started Application, and the intent is built from that
        // context.
        final Application application = FirstScreen.start();
        final AppgradeSsnapActivity activity = Robolectric.buildActivity(AppgradeSsnapActivity.class,
                AppgradeSsnapActivity.createIntent(application, "ssnap-shell", "AppgradeWall")).setup().get();

        final SsnapFragmentImpl fragment = (SsnapFragmentImpl) activity.getSupportFragmentManager()
                .findFragmentById(R.id.appgrade_ssnap_fragment_container);
        // Both values travel from createIntent through the intent into the fragment unchanged.
        assertEquals("ssnap-shell", fragment.getLaunchFeatureName());
        assertEquals("AppgradeWall", fragment.getLaunchPoint());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theScreenCountsAsVisibleAgainWhenItResumesAfterAPause() {
        final Application application = FirstScreen.start();
        final ActivityController<AppgradeSsnapActivity> screen = Robolectric.buildActivity(AppgradeSsnapActivity.class,
                AppgradeSsnapActivity.createIntent(application, "ssnap-shell", "AppgradeWall")).setup();

        screen.pause().resume();

        // The controller comes from the shared CompositionRoot instance, not from the activity, so
        // resuming the screen must update that shared state.
        assertTrue(CompositionRoot.getInstance().getControllerProvider().getController().isVisible());
    }
}
