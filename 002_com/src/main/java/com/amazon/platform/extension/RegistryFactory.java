package com.amazon.platform.extension;

import android.app.Application;
import android.os.SystemClock;
import android.util.Log;

import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.platform.extension.internal.ExtensionRegistryImpl;

/**
 * Factory for retrieving and initializing the extension registry.
 * <p>
 * The registry is a singleton and it must be initialized before any clients attempt to use it.
 * <p>
 */
public final class RegistryFactory {

    private static final String TAG = RegistryFactory.class.getSimpleName();

    private RegistryFactory() {
    }

    /**
     * @return The extension registry.
     */
    public static ExtensionRegistry getRegistry() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Initializes the registry for use.
     * @param application The application associated with the registry.
     * @param latencyLogger The startup latency logger.
     * @param initializer The aggregated extension initializer.
     * @see ExtensionInitializer
     */
    public static void initialize(Application application, StartupLatencyLogger latencyLogger,
            ExtensionInitializer initializer) {
        try {
            // currentThreadTimeMillis counts this thread's CPU time, not wall-clock time, so the
            // logged figure leaves out time the thread spent blocked or waiting.
            long start = SystemClock.currentThreadTimeMillis();
            ExtensionRegistry registry = getRegistry();
            EventLogger.Event parsePluginEvent = latencyLogger.start("RegistryFactory.parsePlugin");
            registry.addContribution(initializer);
            parsePluginEvent.end();
            Log.i(TAG, registry.toString() + " initialized in "
                    + (SystemClock.currentThreadTimeMillis() - start) + "ms");
        } catch (ConfigurationException e) {
            Log.e(TAG, "Failed to initialize registry", e);
        }
    }

    /**
     * Holder for delaying construction of the registry until {@link #getRegistry()} is called.
     */
    private interface SingletonHolder {

        /**
         * The singleton instance of the extension registry.
         */
        ExtensionRegistry INSTANCE = new ExtensionRegistryImpl();

    }

}
