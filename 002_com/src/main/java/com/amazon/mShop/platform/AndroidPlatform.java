package com.amazon.mShop.platform;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.rio.j2me.client.persistence.DataStore;

import java.util.UUID;

/**
 * The Android platform of the app. It is set up once, with the application, when the app starts.
 */
public final class AndroidPlatform implements Platform {

    static final String DEVICE_ID_KEY = "platformDeviceId";

    private static volatile AndroidPlatform sInstance;

    private final Context mApplicationContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final AndroidDataStore mDataStore;

    private AndroidPlatform(Context applicationContext) {
        mApplicationContext = applicationContext;
        mDataStore = new AndroidDataStore(applicationContext);
    }

    /**
     * Sets the platform up for the application; later calls keep the first platform.
     */
    public static synchronized void setUp(Context context) {
        if (sInstance == null) {
            sInstance = new AndroidPlatform(context.getApplicationContext());
        }
    }

    /**
     * @throws IllegalStateException If the platform is not set up yet.
     */
    public static AndroidPlatform getInstance() {
        final AndroidPlatform platform = sInstance;
        if (platform == null) {
            throw new IllegalStateException("AndroidPlatform is not set up yet");
        }
        return platform;
    }

    @Override
    public Context getApplicationContext() {
        return mApplicationContext;
    }

    @Override
    public void invokeLater(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    @Override
    public void invokeLater(Runnable runnable, long delayMillis) {
        mMainHandler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    @Override
    public DataStore getDataStore() {
        return mDataStore;
    }

    @Override
    public boolean isDebug() {
        return DebugSettings.DEBUG_ENABLED;
    }

    @Override
    public String getApplicationVersion() {
        try {
            return mApplicationContext.getPackageManager()
                    .getPackageInfo(mApplicationContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public String getApplicationId() {
        return mApplicationContext.getPackageName();
    }

    /**
     * @return The id of this installation on the device, made on first use and kept in the
     *         platform's data store.
     */
    public synchronized String getDeviceId() {
        String deviceId = mDataStore.getString(DEVICE_ID_KEY);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            mDataStore.putString(DEVICE_ID_KEY, deviceId);
        }
        return deviceId;
    }

    /**
     * @return The user agent of the device's web views.
     */
    public String getUserAgent() {
        return WebSettings.getDefaultUserAgent(mApplicationContext);
    }
}
