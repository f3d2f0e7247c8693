package com.amazon.mShop.core.features.applicationinformation;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.amazon.platform.extension.ExecutableFactory;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.extension.core.AppStartListener;

import java.util.Collection;

/**
 * Registers {@code LifecycleObserver}s with the
 * {@code ProcessLifecycleOwner} when the app starts. The owner takes observers on the main thread
 * only, so from the start's second thread they are handed to the main thread.
 */
public class PLORegistrar implements AppStartListener {
    @Override
    public void onAppStarting(final Application application) {

        // Collects LifecycleObserver classes registered in the extension registry under
        // "com.amazon.app.lifecycle", using their "class" attribute.
        final ExecutableFactory<LifecycleObserver> observerFactory = new ExecutableFactory<>("com.amazon.app.lifecycle", "class");
        final Collection<LifecycleObserver> lifecycleObservers = observerFactory.getExecutables(RegistryFactory.getRegistry());

        final Runnable addObservers = () -> {
            for(final LifecycleObserver lifecycleObserver : lifecycleObservers) {
                // addObserver replays events up to the owner's current state, so observers added
                // during start still receive ON_START.
                ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            addObservers.run();
        } else {
            new Handler(Looper.getMainLooper()).post(addObservers);
        }
    }
}
