package com.amazon.mShop.menu.rdc.service;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tells its listeners when the app comes to the foreground, with its first started activity, and
 * when it goes to the background, once its last activity has stopped. Made on the main thread.
 */
public class AppLifecycleManager implements DefaultLifecycleObserver {

    /**
     * Told of the app's foreground and background changes, on the main thread.
     */
    public interface AppEventListener {
        void onAppEnterForeground();

        void onAppEnterBackground();
    }

    private static AppLifecycleManager sInstance;

    private final Set<AppEventListener> mListeners = new CopyOnWriteArraySet<>();

    private AppLifecycleManager() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public static synchronized AppLifecycleManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppLifecycleManager();
        }
        return sInstance;
    }

    public void addListener(@NonNull final AppEventListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(@NonNull final AppEventListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onStart(@NonNull final LifecycleOwner owner) {
        for (final AppEventListener listener : mListeners) {
            listener.onAppEnterForeground();
        }
    }

    @Override
    public void onStop(@NonNull final LifecycleOwner owner) {
        for (final AppEventListener listener : mListeners) {
            listener.onAppEnterBackground();
        }
    }
}
