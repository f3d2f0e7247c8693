package com.amazon.mShop.metrics.location.utils;

import com.amazon.mShop.metrics.location.api.LocationLogger;

class LocationLoggerProvider extends ExternalImplementationProvider<LocationLogger> {

    /**
     * Static helper to allow access to the singleton.
     * <p/>
     * Thread safe because the initialization of classes by JVM is required to be synchronous,
     * which also provides proper synchronization for members and static members.
     *
     * @return the singleton instance of this class
     */
    static LocationLoggerProvider getInstance() {
        return LocationLoggerProviderHolder.INSTANCE;
    }

    /**
     * Constructor.
     */
    LocationLoggerProvider() {
        // This string must match the implementation's fully qualified name; if it does not, the
        // logger is silently absent.
        super("com.amazon.mShop.metrics.location.LocationLoggerImpl");
    }

    @Override
    protected boolean isExternalImplementationSingleton() {
        // Returning true means the implementation must expose a public static no-arg
        // getInstance().
        return true;
    }

    /**
     * SingletonHolder is loaded on the first execution of LocationLoggerProvider.getInstance()
     * or the first access to LocationLoggerProviderHolder.INSTANCE.
     */
    private static class LocationLoggerProviderHolder {
        /**
         * The reflection lookup runs when this holder class initializes.
         */
        private static final LocationLoggerProvider INSTANCE = new LocationLoggerProvider();
    }

}
