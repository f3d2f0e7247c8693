/*
 * Checks that the history screen forwards at once to the recently viewed items screen and
 * finishes. It also checks that the items screen, built from that forwarded intent, lists an item
 * id added to the view history.
 */
package com.amazon.mShop.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HistoryActivityTest {

    @Test
    public void theHistoryScreenOpensTheRecentlyViewedItemsWhichListTheViewedItems() {
        // Only create() runs, and that is enough for the forward and the finish to happen.
        final HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).create().get();
        final Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(RecentlyViewedItemsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(history.isFinishing());

        // Added before the items screen is built, so its list already holds the id.
        ViewHistory.add(RuntimeEnvironment.getApplication(), "B000000001");
        final RecentlyViewedItemsActivity items =
                Robolectric.buildActivity(RecentlyViewedItemsActivity.class, next).create().get();
        // The list is expected as the first child of the content view.
        final ListView list = (ListView) ((ViewGroup) items.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("B000000001", list.getItemAtPosition(0));
    }
}
