package com.amazon.mShop.platform;

import com.amazon.rio.j2me.client.persistence.DataStore;

/**
 * The services of the device platform that the app runs on.
 */
public interface Platform {

    /**
     * @return The application context of the platform.
     */
    Object getApplicationContext();

    /**
     * Runs the runnable later on the UI thread.
     */
    void invokeLater(Runnable runnable);

    /**
     * Runs the runnable on the UI thread once the delay, in milliseconds, has passed.
     */
    void invokeLater(Runnable runnable, long delayMillis);

    /**
     * Runs the runnable on the UI thread: now if this is the UI thread, else later.
     */
    void runOnUiThread(Runnable runnable);

    /**
     * @return The app's persistent key-value store.
     */
    DataStore getDataStore();

    /**
     * @return True in debug builds.
     */
    boolean isDebug();

    /**
     * @return The version name of the app.
     */
    String getApplicationVersion();

    /**
     * @return The id of the app on the platform.
     */
    String getApplicationId();

    /**
     * Gives the app's platform.
     */
    final class Factory {

        private Factory() {
        }

        public static Platform getInstance() {
            return AndroidPlatform.getInstance();
        }
    }
}
