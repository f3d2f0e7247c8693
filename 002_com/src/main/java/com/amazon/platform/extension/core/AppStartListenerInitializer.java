package com.amazon.platform.extension.core;

import com.amazon.platform.extension.ExtensionPointInitializer;

import java.util.List;

/**
 * Creates the {@link AppStartListener}s of the app, split by the start thread they run on.
 */
public interface AppStartListenerInitializer extends ExtensionPointInitializer {

    /**
     * @return The listeners that run in the app start's second thread.
     */
    List<AppStartListener> getListenersForRunningOnThreadTwo();

    /**
     * @return The listeners that run in the app start's third thread.
     */
    List<AppStartListener> getListenersForRunningOnThreadThree();
}
