package com.amazon.android.service;

import android.app.IntentService;
import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * An {@link IntentService} that holds a wifi lock while it lives. An IntentService lives only
 * while it has intents to handle, so the radio stays up exactly while the work runs.
 */
public abstract class WifiLockIntentService extends IntentService {
    private WifiManager.WifiLock wifiLock;

    protected WifiLockIntentService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final WifiManager wifiManager =
                (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF,
                    getClass().getSimpleName());
            wifiLock.setReferenceCounted(false);
            wifiLock.acquire();
        }
    }

    @Override
    public void onDestroy() {
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
        super.onDestroy();
    }
}
