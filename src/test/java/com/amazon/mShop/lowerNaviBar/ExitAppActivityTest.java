/*
 * Launches the exit activity with no exit configuration set up. It must finish at once without
 * showing any dialog.
 */
package com.amazon.mShop.lowerNaviBar;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExitAppActivityTest {

    @Test
    public void finishesAtOnceWithoutAPromptWhenTheExitConfigIsOff() {
        // setup runs create, start and resume, so finishing has to happen within those steps.
        Activity activity = Robolectric.buildActivity(ExitAppActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
