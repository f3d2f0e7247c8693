/*
 * Builds the app-start listener lists from the extension registry once, lazily, and shares them
 * between two synchronized getters. Whichever getter runs first builds both lists; later calls
 * return the same unmodifiable lists. Each configuration element's class attribute decides its
 * place: an essential name is skipped, any other name goes on the thread-two list, and the
 * registrar name also goes on the thread-three list.
 */
package com.amazon.shopkit2;

import android.util.Log;

import com.amazon.platform.extension.ConfigurationElement;
import com.amazon.platform.extension.ExtensionException;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.extension.core.AppStartListener;
import com.amazon.platform.extension.core.AppStartListenerInitializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Creates the listeners of the com.amazon.platform.core.app-start extension point once. The second
 * thread runs every listener that {@link ServiceRegistryInitializer} has not run already; the third
 * thread runs the process lifecycle observer registrar alone.
 */
public final class AppStartListenerInitializerImpl implements AppStartListenerInitializer {
    private static final String TAG = "AppStartListenerInitializerImpl";
    private static final String APP_START_EXTENSION_POINT = "com.amazon.platform.core.app-start";
    /**
     * A listener of this class is created once and the same instance is placed in both lists.
     */
    private static final String PLO_REGISTRAR = "com.amazon.mShop.core.features.applicationinformation.PLORegistrar";
    /**
     * The listeners that {@link ServiceRegistryInitializer} runs before the service registry is
     * set up.
     */
    private static final Set<String> ESSENTIAL_LISTENERS = new HashSet<>(Arrays.asList(
            "com.amazon.mobile.ssnap.internal.core.SsnapApplicationProvider$ApplicationInjectionHandler",
            "com.amazon.platform.context.ContextServiceImpl$AppStartHandler",
            "com.amazon.platform.service.ServiceRegistryImpl$AppStartHandler",
            "com.amazon.shopkit.service.localization.impl.LocalizationServiceApplicationProvider$ApplicationInjectionHandler"));

    /**
     * Both lists are null until createListeners runs and are unmodifiable afterwards; the
     * thread-two list also serves as the built flag.
     */
    private List<AppStartListener> mThreadTwoListeners;
    private List<AppStartListener> mThreadThreeListeners;

    /**
     * synchronized, so two threads calling either getter at the same time still build the
     * listeners only once.
     */
    @Override
    public synchronized List<AppStartListener> getListenersForRunningOnThreadTwo() {
        createListeners();
        return mThreadTwoListeners;
    }

    @Override
    public synchronized List<AppStartListener> getListenersForRunningOnThreadThree() {
        createListeners();
        return mThreadThreeListeners;
    }

    private void createListeners() {
        // mThreadTwoListeners is set only at the end of a build, so a non-null value means both
        // lists are ready.
        if (mThreadTwoListeners != null) {
            return;
        }
        final List<AppStartListener> threadTwo = new ArrayList<>();
        final List<AppStartListener> threadThree = new ArrayList<>();
        for (ConfigurationElement element : RegistryFactory.getRegistry().getConfigurationElementsFor(APP_START_EXTENSION_POINT)) {
            final String className = element.getAttribute("class");
            // Listeners in this set are left out here, so none of them is created a second time.
            if (ESSENTIAL_LISTENERS.contains(className)) {
                continue;
            }
            try {
                // Creating the extension instantiates the listener class, which fails with
                // ExtensionException, or with ClassCastException if the class is not an
                // AppStartListener.
                final AppStartListener listener = (AppStartListener) element.createExecutableExtension("class");
                threadTwo.add(listener);
                if (PLO_REGISTRAR.equals(className)) {
                    threadThree.add(listener);
                }
            } catch (ExtensionException | ClassCastException e) {
                // A listener that can't be created is logged and dropped, and the rest of the
                // listeners are still built.
                Log.e(TAG, "Failed to create app start listener " + className, e);
            }
        }
        // The lists are assigned only after the loop ends, so a caller never sees a partly built
        // list.
        mThreadTwoListeners = Collections.unmodifiableList(threadTwo);
        mThreadThreeListeners = Collections.unmodifiableList(threadThree);
    }
}
