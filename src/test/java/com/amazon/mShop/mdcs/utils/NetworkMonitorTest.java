/*
 * Checks that NetworkMonitor reports a loss only when no network is left. Robolectric's
 * connectivity manager is given two networks, of which only network 2 has capabilities, marked
 * cellular. The test then calls the monitor's callbacks directly and records what its observer
 * hears.
 */
package com.amazon.mShop.mdcs.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkMonitorTest {

    @Test
    public void losingWifiWhileCellularIsUpReportsNoLoss() {
        final Context context = RuntimeEnvironment.getApplication();
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Network 1 gets no capabilities in the shadow; network 2 is marked as cellular transport.
        final Network wifi = ShadowNetwork.newInstance(1);
        final Network cellular = ShadowNetwork.newInstance(2);
        final NetworkCapabilities cellularCaps = ShadowNetworkCapabilities.newInstance();
        shadowOf(cellularCaps).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(connectivityManager).setNetworkCapabilities(cellular, cellularCaps);
        final List<String> events = new ArrayList<>();
        final NetworkMonitor monitor = new NetworkMonitor(null);
        monitor.register(context, new NetworkObserver() {
            @Override
            public void onNetworkAvailable() {
                events.add("available");
            }

            @Override
            public void onNetworkLost() {
                events.add("lost");
            }
        });

        // Both networks come up and network 1 is lost. The observer hears a single available and,
        // with network 2 still up, no lost.
        monitor.onAvailable(wifi);
        monitor.onAvailable(cellular);
        monitor.onLost(wifi);
        assertEquals(List.of("available"), events);

        // Losing network 2, the last one left, is what reports lost.
        monitor.onLost(cellular);
        assertEquals(List.of("available", "lost"), events);
    }
}
