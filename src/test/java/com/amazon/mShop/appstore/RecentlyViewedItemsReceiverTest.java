/*
 * Sends viewed-item broadcasts to the receiver and reads the resulting history back from
 * ViewHistory.
 */
package com.amazon.mShop.appstore;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.amazon.mShop.history.ViewHistory;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecentlyViewedItemsReceiverTest {

    @Test
    public void viewedItemsAreKeptNewestFirstOnceEachAndABroadcastWithoutAsinIsIgnored() {
        final Application application = RuntimeEnvironment.getApplication();
        final RecentlyViewedItemsReceiver receiver = new RecentlyViewedItemsReceiver();
        // Trace: A1 gives [A1], and B2 gives [B2, A1]. A1 again moves to the front with no second
        // copy, giving [A1, B2]. The broadcast with no asin extra leaves the list unchanged.
        receiver.onReceive(application, new Intent().putExtra("asin", "A1"));
        receiver.onReceive(application, new Intent().putExtra("asin", "B2"));
        receiver.onReceive(application, new Intent().putExtra("asin", "A1"));
        receiver.onReceive(application, new Intent());

        assertEquals(Arrays.asList("A1", "B2"), ViewHistory.getAsins(application));
    }
}
