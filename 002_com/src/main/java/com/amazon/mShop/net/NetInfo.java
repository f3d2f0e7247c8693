package com.amazon.mShop.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amazon.mShop.platform.AndroidPlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's network connection: whether there is one, its type, and work to run once one comes up.
 */
public final class NetInfo {

    private static final long CONNECTIVITY_POLL_MS = 500;
    private static final List<Runnable> sPendingOnActiveNetwork = new ArrayList<Runnable>();
    private static BroadcastReceiver sConnectivityReceiver;

    private NetInfo() {
    }

    private static Context getContext() {
        return AndroidPlatform.getInstance().getApplicationContext();
    }

    /**
     * @return the active network, or null when there is none
     */
    public static NetworkInfo getActiveNetworkInfo() {
        final ConnectivityManager manager =
                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean hasNetworkConnection() {
        final NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * @return "Wifi", "Mobile" for any other connection, or "none"
     */
    public static String getNetworkType() {
        final NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "Wifi" : "Mobile";
    }

    /**
     * Blocks the calling thread until there is a connection. Not to be called on the main thread.
     */
    public static void waitForNetworkConnectivity() {
        while (!hasNetworkConnection()) {
            try {
                Thread.sleep(CONNECTIVITY_POLL_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Runs the task once the next connection comes up (the connectivity change after this call), not
     * at once, so that a caller that retries a failed call through this does not loop.
     */
    public static void runOnNextActiveNetwork(final Runnable task) {
        synchronized (sPendingOnActiveNetwork) {
            sPendingOnActiveNetwork.add(task);
            if (sConnectivityReceiver == null) {
                sConnectivityReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(final Context context, final Intent intent) {
                        if (!isInitialStickyBroadcast()) {
                            runPendingIfConnected();
                        }
                    }
                };
                getContext().registerReceiver(sConnectivityReceiver,
                        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }
    }

    private static void runPendingIfConnected() {
        if (!hasNetworkConnection()) {
            return;
        }
        final List<Runnable> toRun;
        synchronized (sPendingOnActiveNetwork) {
            toRun = new ArrayList<Runnable>(sPendingOnActiveNetwork);
            sPendingOnActiveNetwork.clear();
            getContext().unregisterReceiver(sConnectivityReceiver);
            sConnectivityReceiver = null;
        }
        for (final Runnable task : toRun) {
            task.run();
        }
    }
}
