package com.amazon.mobile.ssnap.internal.core;

import android.app.Application;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.amazon.platform.extension.core.AppStartListener;

/**
 * Gives SSNAP the application, which it receives when the app starts.
 */
public final class SsnapApplicationProvider {

    private static volatile Application sApplication;

    private SsnapApplicationProvider() {
    }

    public static SsnapApplicationProvider create() {
        return new SsnapApplicationProvider();
    }

    /**
     * @return the application, or null before the app has started.
     */
    public Application getApplication() {
        return sApplication;
    }

    /**
     * The app-start listener that hands the application on.
     */
    @Keep
    public static final class ApplicationInjectionHandler implements AppStartListener {
        @Override
        public void onAppStarting(@NonNull final Application app) {
            sApplication = app;
        }
    }
}
