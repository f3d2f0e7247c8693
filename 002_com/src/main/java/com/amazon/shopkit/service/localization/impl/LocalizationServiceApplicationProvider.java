package com.amazon.shopkit.service.localization.impl;

import android.app.Application;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.amazon.platform.extension.core.AppStartListener;

/**
 * Gives the localization service the application, which it receives when the app starts.
 */
public enum LocalizationServiceApplicationProvider {
    INSTANCE;

    private volatile Application mApplication;

    /**
     * @return The application, or null before the app has started.
     */
    public Application getApplication() {
        return mApplication;
    }

    /**
     * The app-start listener that hands the application on.
     */
    @Keep
    public static final class ApplicationInjectionHandler implements AppStartListener {
        @Override
        public void onAppStarting(@NonNull final Application app) {
            INSTANCE.mApplication = app;
        }
    }
}
