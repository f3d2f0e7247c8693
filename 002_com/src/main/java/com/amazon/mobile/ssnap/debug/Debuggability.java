package com.amazon.mobile.ssnap.debug;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.amazon.core.services.context.ContextService;
import com.amazon.platform.service.ShopKitProvider;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Checks if the application is running a debuggable build, using
 * {@link ApplicationInfo#FLAG_DEBUGGABLE} present in {@link ApplicationInfo}.
 */
@Singleton
public class Debuggability {

    private Context mAppContext;

    /**
     * Create an instance of {@link Debuggability}.
     *
     * @param application Instance of {@link android.app.Application}
     */
    @Inject
    public Debuggability(Application application) {
        this.mAppContext = application;
    }

    /**
     * For the callers that hand in no application: its context comes from the context service.
     */
    public Debuggability() {
        this.mAppContext = ShopKitProvider.getService(ContextService.class).getAppContext();
    }

    /**
     * Verifies if debuggable flag is set in build.
     * @return True if debuggable build else false.
     */
    public boolean isDebugBuild() {
        // FLAG_DEBUGGABLE is one bit of the flags mask, so any nonzero AND result means a
        // debuggable build.
        return (mAppContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * This method will log the error in all cases, and will throw a Runtime Exception for
     * debuggable builds only.
     **/
    public void logErrorAndCrashDebugBuild(String TAG, Exception e, String logMessage) {
        // Logged before the throw so the message is recorded in debuggable builds too. In other
        // builds the method returns and the caller continues.
        Log.e(TAG, logMessage, e);
        if (isDebugBuild()) {
            throw new RuntimeException(logMessage, e);
        }
    }
}
