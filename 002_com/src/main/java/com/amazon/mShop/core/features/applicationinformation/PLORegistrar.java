package com.amazon.mShop.core.features.applicationinformation;

import android.app.Application;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.amazon.platform.extension.ExecutableFactory;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.extension.core.AppStartListener;

import java.util.Collection;

/**
 * Registers {@code LifecycleObserver}s with the
 * {@code ProcessLifecycleOwner} when the app starts.
 */
public class PLORegistrar implements AppStartListener {
    @Override
    public void onAppStarting(final Application application) {

        // Collects LifecycleObserver classes registered in the extension registry under
        // "com.amazon.app.lifecycle", using their "class" attribute.
        final ExecutableFactory<LifecycleObserver> observerFactory = new ExecutableFactory<>("com.amazon.app.lifecycle", "class");
        final Collection<LifecycleObserver> lifecycleObservers = observerFactory.getExecutables(RegistryFactory.getRegistry());

        for(final LifecycleObserver lifecycleObserver : lifecycleObservers) {
            // addObserver replays events up to the owner's current state, so observers added
            // during start still receive ON_START.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
        }
    }
}
