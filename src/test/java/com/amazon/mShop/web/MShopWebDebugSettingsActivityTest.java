/*
 * Checks that the web debug settings screen's inspection switch keeps its state across two
 * separate instances of the screen.
 */
package com.amazon.mShop.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MShopWebDebugSettingsActivityTest {

    @Test
    public void theInspectionSwitchStaysOnForTheNextVisit() {
        final Switch toggle = firstSwitch(Robolectric.buildActivity(MShopWebDebugSettingsActivity.class).setup().get());
        assertFalse(toggle.isChecked());
        toggle.setChecked(true);

        // A fresh activity is built for the second visit, so a checked switch here means the
        // change outlived the first instance.
        assertTrue(firstSwitch(Robolectric.buildActivity(MShopWebDebugSettingsActivity.class).setup().get())
                .isChecked());
    }

    /**
     * Takes the first child of the content root and casts it to Switch; the cast throws if
     * anything else comes first.
     */
    private static Switch firstSwitch(MShopWebDebugSettingsActivity activity) {
        final android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        return (Switch) content.getChildAt(0);
    }
}
