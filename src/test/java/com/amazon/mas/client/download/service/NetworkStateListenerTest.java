/*
 * Checks that the network listener fires only once under Robolectric. After it is enabled, a
 * connectivity broadcast, delivered by calling onReceive directly, must start the download service
 * with its start-up action. The same broadcast must leave the listener component disabled again.
 */
package com.amazon.mas.client.download.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkStateListenerTest {

    /** A failed download turns the listener on; the next connection starts the download service and turns it off. */
    @Test
    public void aConnectionRestartsTheDownloadsOnce() {
        final Application application = RuntimeEnvironment.getApplication();
        final ComponentName listener = new ComponentName(application, NetworkStateListener.class);
        // Enabling comes first because the last assertion expects the setting to have flipped to
        // disabled. That check only shows something if the component was switched on before the
        // broadcast.
        NetworkStateListener.enable(application);

        new NetworkStateListener().onReceive(application, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // getNextStartedService pops the oldest recorded startService intent, so this is the first
        // service the receiver started. Robolectric only records it and does not run it.
        final Intent started = shadowOf(application).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.amazon.mas.client.download.START_UP", started.getAction());
        // The receiver itself turned the component off, so another connectivity broadcast would
        // not reach it until something enables it again.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                application.getPackageManager().getComponentEnabledSetting(listener));
    }
}
