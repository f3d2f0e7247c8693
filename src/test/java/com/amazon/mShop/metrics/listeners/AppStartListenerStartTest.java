package com.amazon.mShop.metrics.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The app start event that the registered startup listener builds and logs once the program is ready: it
 * carries the app context that the start gave the logging library, so the library takes it, and the install
 * referrer that the store broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class AppStartListenerStartTest {

    private static boolean logged(final String text) {
        return logged("AppStartListener", text);
    }

    private static boolean logged(final String tag, final String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void theFirstStartIsCountedAndItsEventLoggedWithTheAppContextBehindTheRefusedLicenceCheck() throws Exception {
        final Application application = RuntimeEnvironment.getApplication();
        // The store's broadcast, delivered as Android does to the receivers that the manifest declares for it.
        final Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(application.getPackageName())
                .putExtra("referrer", "utm_source=store");
        for (ResolveInfo receiver : application.getPackageManager().queryBroadcastReceivers(referrer, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(application, referrer);
        }
        // The start may reach its ready-for-user-interaction stage before the test asks for it; the event is
        // sent once either way.
        FirstScreen.start();
        new AppStartListener().onReadyForUserInteraction();
        for (int i = 0; i < 500 && !logged("Stopped running AppStartListener"); i++) {
            Thread.sleep(10);
        }
        assertTrue(logged("Stopped running AppStartListener"));
        assertFalse(logged("Could not log AppStart"));
        assertTrue(logged("MLS", "\"schemaId\":\"mshop.AppStart.1\""));
        assertTrue(logged("MLS", "\"operatingSystemName\":\"Android\""));
        assertTrue(logged("MLS", "utm_source=store"));
        assertEquals(1, application.getSharedPreferences("MobileGrowthMetricsDataStore", Context.MODE_PRIVATE)
                .getInt("applicationStartCount", 0));
    }
}
