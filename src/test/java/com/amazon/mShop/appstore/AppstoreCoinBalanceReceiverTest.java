/*
 * Feeds two broadcasts to the coin balance receiver and reads the shared preferences it writes. A
 * coinValue extra is stored as the same string, and a later broadcast without it removes the key.
 */
package com.amazon.mShop.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppstoreCoinBalanceReceiverTest {

    @Test
    public void theBroadcastBalanceIsKeptAndABroadcastWithoutOneClearsIt() {
        final Application application = RuntimeEnvironment.getApplication();
        final AppstoreCoinBalanceReceiver receiver = new AppstoreCoinBalanceReceiver();
        receiver.onReceive(application, new Intent().putExtra("coinValue", "250"));

        // Mode 0 is Context.MODE_PRIVATE. The file and key names come from AppstoreUtils.
        final SharedPreferences preferences =
                application.getSharedPreferences(AppstoreUtils.APPSTORE_PREFERENCES, 0);
        assertEquals("250", preferences.getString(AppstoreUtils.KEY_COINS_COUNT, null));

        receiver.onReceive(application, new Intent());
        // The test checks contains rather than a null value, so the key must be removed, not
        // stored empty.
        assertFalse(preferences.contains(AppstoreUtils.KEY_COINS_COUNT));
    }
}
