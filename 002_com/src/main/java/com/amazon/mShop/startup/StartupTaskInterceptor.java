/*
 * Holds a lazily created interceptor that sees each startup task registration and is told when the
 * app is ready for user interaction; debug builds get the checking implementation, others the
 * no-op one.
 */
package com.amazon.mShop.startup;

import android.support.annotation.Keep;

import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.debug.DebugSettings;

public abstract class StartupTaskInterceptor {

    private static StartupTaskInterceptor startupTaskInterceptor;

    public abstract void onTaskRegistered(final StartupTaskDescriptor descriptor);


    public abstract void onAppStarted();


    public static StartupTaskInterceptor getInstance() {
        if (startupTaskInterceptor == null) {
            // Chosen once; later changes to DEBUG_ENABLED have no effect on the cached instance.
            startupTaskInterceptor = DebugSettings.DEBUG_ENABLED ?
                    new StartupTaskInterceptorImpl() : new StartupTaskInterceptorImplNoOp();
        }
        return startupTaskInterceptor;
    }

    @Keep
    public static final class AppStartupEventHandler extends AppStartupListener {

        /**
         * Runs the whitelist check at the ready-for-user-interaction startup callback.
         */
        @Override
        public void onReadyForUserInteraction() {
            StartupTaskInterceptor.getInstance().onAppStarted();
        }

    }

}
