/*
 * Opens the search debug settings screen after the app's start sequence and checks that its first
 * checkbox matches the static SearchMode debug flag and drives it: unchecked while the flag is
 * off, and each toggle sets the flag to the box's new state.
 */
package com.amazon.mShop.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.FirstScreen;
import com.amazon.search.resources.debug.SearchMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class SearchDebugSettingsActivityTest {

    @Test
    public void theDebugModeBoxSwitchesSearchsDebugMode() {
        // Resets the static flag first, so the unchecked start the test expects does not depend on
        // what an earlier test left.
        SearchMode.setDebugEnabled(false);
        // The user opens the app first: its home screen runs the start sequence.
        final Context context = RuntimeEnvironment.getApplication();
        FirstScreen.start();
        final SearchDebugSettingsActivity activity =
                Robolectric.buildActivity(SearchDebugSettingsActivity.class).setup().get();
        // Finds the box by position: the content frame's first child, then its first child as the
        // scroll, then that one's first child's first child; reordering the layout breaks these
        // casts.
        final ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        final ViewGroup scroll = (ViewGroup) root.getChildAt(0);
        final CheckBox debugMode = (CheckBox) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0);
        assertFalse(debugMode.isChecked());

        debugMode.setChecked(true);
        assertTrue(SearchMode.debugEnabled());
        debugMode.setChecked(false);
        assertFalse(SearchMode.debugEnabled());
    }
}
