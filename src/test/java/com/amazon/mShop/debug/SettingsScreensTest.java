/*
 * Starts the app's first screen before each test, then opens two settings screens through
 * Robolectric. On the menu-version screen, a radio choice confirmed by clicking the screen's first
 * child must survive into a freshly built instance of the same activity. The video settings screen
 * must show a single frame layout as its current view.
 */
package com.amazon.mShop.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.aiv.AIVSettingsActivity;
import com.amazon.mShop.gno.GNODebugSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The settings screens, opened once the program's first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class SettingsScreensTest {

    @Before
    public void showTheFirstScreen() {
        FirstScreen.start();
    }

    /**
     * The radio group is taken as the third child of the current view, so inserting views above it
     * shifts this index.
     */
    private static RadioGroup menuVersions(GNODebugSettingsActivity settings) {
        return (RadioGroup) ((ViewGroup) settings.getCurrentView()).getChildAt(2);
    }

    @Test
    public void theChosenMenuVersionIsSavedForTheNextStart() {
        final GNODebugSettingsActivity settings = Robolectric.buildActivity(GNODebugSettingsActivity.class).setup().get();
        // The third option starts checked; the second is then picked and the first child of the
        // current view clicked to store the choice.
        assertTrue(((RadioButton) menuVersions(settings).getChildAt(2)).isChecked());
        ((RadioButton) menuVersions(settings).getChildAt(1)).setChecked(true);
        ((ViewGroup) settings.getCurrentView()).getChildAt(0).performClick();

        // A second, separate activity instance can only show "v2" checked if the choice was
        // persisted rather than kept in the first instance's views.
        final GNODebugSettingsActivity again = Robolectric.buildActivity(GNODebugSettingsActivity.class).setup().get();
        assertEquals("v2", ((RadioButton) menuVersions(again).getChildAt(1)).getText());
        assertTrue(((RadioButton) menuVersions(again).getChildAt(1)).isChecked());
    }

    @Test
    public void theVideoSettingsScreenShowsItsLayout() {
        final AIVSettingsActivity settings = Robolectric.buildActivity(AIVSettingsActivity.class).setup().get();
        assertEquals(1, settings.getViewAnimator().getChildCount());
        assertTrue(settings.getCurrentView() instanceof android.widget.FrameLayout);
    }
}
