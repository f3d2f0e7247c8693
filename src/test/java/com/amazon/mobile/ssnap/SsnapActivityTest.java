/*
 * Checks, under Robolectric with the program's application class, that an activity built from
 * SsnapActivity.createIntent for the feature "ssnap-shell" and module "menu" hosts an
 * SsnapFragmentImpl and reports a content type made from both names.
 */
package com.amazon.mobile.ssnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.mShop.MShopApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The program's screens run in the startup sequence that only the program's start sets up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class SsnapActivityTest {

    @Test
    public void theActivityHostsTheFeatureItIsLaunchedWith() {
        // setup() drives the activity through create, start and resume, so its fragment exists
        // before the assertions read it.
        final SsnapActivity activity = Robolectric.buildActivity(SsnapActivity.class, SsnapActivity.createIntent(
                RuntimeEnvironment.getApplication(), "ssnap-shell", "menu", null, true, null, null)).setup().get();

        assertTrue(activity.getFragment() instanceof SsnapFragmentImpl);
        // The expected value is the feature name and the module name joined with hyphens behind an
        // "ssnap-" prefix.
        assertEquals("ssnap-ssnap-shell-menu", activity.getContentType());
    }
}
