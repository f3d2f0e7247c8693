/*
 * Starts the app and checks that DeviceRegistrationReceiver is the one receiver in the package for
 * connectivity changes. It then calls the receiver directly, first with a mobile network and then
 * with a Wi-Fi network set as active on the shadow connectivity manager. Whether the receiver
 * asked the push service to register is read from log lines under PFENotificationService.
 */
package com.amazon.mShop.kiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class DeviceRegistrationReceiverStartTest {

    @Test
    public void onlyAWifiConnectionAsksThePushServiceToRegisterTheDevice() {
        final Application application = FirstScreen.start();
        final Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(application.getPackageName());
        // The broadcast is scoped to the app's package, so exactly one manifest receiver must
        // answer the connectivity action.
        final List<ResolveInfo> receivers = application.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        assertEquals(DeviceRegistrationReceiver.class.getName(), receivers.get(0).activityInfo.name);
        final ConnectivityManager connectivity = application.getSystemService(ConnectivityManager.class);
        // The log is cleared so that a registration logged during start does not count.
        ShadowLog.clear();

        connect(connectivity, ConnectivityManager.TYPE_MOBILE);
        new DeviceRegistrationReceiver().onReceive(application, intent);
        assertFalse(registrationAsked());

        connect(connectivity, ConnectivityManager.TYPE_WIFI);
        new DeviceRegistrationReceiver().onReceive(application, intent);
        assertTrue(registrationAsked());
    }

    /**
     * Sets the shadow's active network to a connected one of the given type.
     */
    private static void connect(ConnectivityManager connectivity, int type) {
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static boolean registrationAsked() {
        // A line under this tag that contains registerApplication is taken as the registration
        // request.
        return ShadowLog.getLogsForTag("PFENotificationService").stream()
                .anyMatch(log -> log.msg.contains("registerApplication"));
    }
}
