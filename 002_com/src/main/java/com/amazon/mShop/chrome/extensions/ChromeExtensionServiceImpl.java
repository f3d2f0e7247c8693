/*
 * Provides the chrome extension service. It lazily creates an action-bar manager and, at most once
 * per instance, the storage and experience-identification modules that enable remote
 * configuration. Construction runs that setup immediately when the app is ready or a
 * PublicURLActivity was seen. Otherwise it stores a callback in AppStartupHandler that runs it on
 * onReadyForUserInteraction. isRemoteFetchEnabled becomes true only after setup succeeds, and the
 * skin-update and top-nav methods do nothing until then.
 */
package com.amazon.mShop.chrome.extensions;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.amazon.mShop.chrome.actionBar.ChromeActionBarManager;
import com.amazon.mShop.chrome.actionbar.ChromeActionBarManagerImpl;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.publicurl.PublicURLActivity;
import com.amazon.mShop.skin.SkinConfig;
import com.amazon.mShop.startup.AppStartTimeline;
import com.amazon.mShop.startup.AppStartupListener;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.extension.core.NoOpActivityLifecycleCallbacks;

import java.util.Map;

/**
 * Implementation for ChromeExtensionService
 */
@Keep
public class ChromeExtensionServiceImpl implements ChromeExtensionService {

    private static final String TAG = ChromeExtensionServiceImpl.class.getSimpleName();
    private static final String CC_MODULES_INIT_FAILURE = "cc_modules_init_fail";
    /**
     * Guard that makes the setup body run at most once per instance. It is set before the try
     * block, so a failed setup is never retried.
     */
    private boolean appFinishedStartup;

    /**
     * Static and shared across instances; ActivityLifeCycleListener only ever sets it to true.
     */
    private static boolean isPublicURLActivity = false;
    /**
     * Overwritten with false on every isAlexaInSearchBarEnabled call.
     */
    private Boolean alexaInSearchBar = null;
    private ChromeStorageModule chromeStorageModule;
    private ChromeExperienceIdentificationServiceImpl chromeExperienceIdentificationService;
    private ChromeActionBarManagerImpl chromeActionBarManager;

    public ChromeExtensionServiceImpl () {
        // PublicURLActivity gets its sub components initialized right away
        if (isPublicURLActivity) {
            // After this, if the app is not yet ready, a deferred callback is still registered
            // below. When it later fires, the guard makes it do nothing.
            initChromeExtensionSubComponents();
        }
        // The deferred callback goes into one static slot, so a later instance constructed before
        // readiness replaces an earlier instance's callback.
        if (!AppStartTimeline.isIsAppReadyForUserInteraction()) {
            // Defer initialization until the app is ready for user interaction
            AppStartupHandler.runAfterGatewayLoadRunnable = this::initChromeExtensionSubComponents;
        } else {
            initChromeExtensionSubComponents();
        }
    }

    @Override
    public ChromeActionBarManager getChromeActionBarManager() {
        // Ensures a non-null manager even when called before setup has run.
        initChromeActionBarManagerIfNeeded();
        return chromeActionBarManager;
    }

    private void initChromeExtensionSubComponents() {
        if (!appFinishedStartup) {
            appFinishedStartup = true;
            // The manager must exist before the try block, because both the success and failure
            // paths call it.
            initChromeActionBarManagerIfNeeded();
            try {
                chromeStorageModule = new ChromeStorageModule();
                chromeExperienceIdentificationService = new ChromeExperienceIdentificationServiceImpl();
                // Both modules are assigned and appFinishedStartup is already true at this point,
                // so isRemoteFetchEnabled() passes true here.
                chromeActionBarManager.updateConfigChromeComponents(isRemoteFetchEnabled(), chromeStorageModule, chromeExperienceIdentificationService);
            } catch (Exception exception) {
                // Clearing both modules keeps isRemoteFetchEnabled false from now on, and the
                // manager is told to run without remote config.
                chromeStorageModule = null;
                chromeExperienceIdentificationService = null;
                chromeActionBarManager.updateConfigChromeComponents(false, null, null);
                LogMetricsUtil.getInstance().logRefMarker(CC_MODULES_INIT_FAILURE);
                DebugUtil.Log.e(TAG, "Configurable Chrome modules initialization failure", exception);
            }
        }
    }

    @Override
    public boolean updateConfigurableSkinConfigForNavigation(Activity activity, Fragment fragment) {
        // Delegates only after successful setup; otherwise reports false without touching the
        // modules.
        if (isRemoteFetchEnabled()) {
            return ChromeUpdater.updateConfigurableSkinConfigForNavigation(activity, fragment, chromeStorageModule, chromeExperienceIdentificationService);
        } else {
            return false;
        }
    }

    @Override
    public boolean isEnabled() {
        // Always false in this implementation.
        return false;
    }

    @Override
    public boolean isRemoteFetchEnabled() {
        // Example: the guard is set but setup threw, so both modules are null and this returns
        // false.
        return appFinishedStartup && chromeStorageModule != null && chromeExperienceIdentificationService != null;
    }

    @Override
    public boolean isAlexaInSearchBarEnabled() {
        // Stores false and returns it, so the result is false on every call.
        alexaInSearchBar = false;
        return alexaInSearchBar;
    }

    @Override
    public void updateTopNavActionBar(final Activity currentActivity,
                                      final SkinConfig skinConfig,
                                      final Map<SkinConfig.TopNavItemType, View> customTopNavItems) {
        if (isRemoteFetchEnabled()) {
            chromeStorageModule.updateTopNavActionBar(currentActivity, skinConfig, customTopNavItems);
        }
    }
    /**
     * Synchronized on the instance, so concurrent callers share a single manager.
     */
    private synchronized void initChromeActionBarManagerIfNeeded() {
        if (chromeActionBarManager == null) {
            chromeActionBarManager = new ChromeActionBarManagerImpl();
        }
    }

    @Keep
    public static final class AppStartupHandler extends AppStartupListener {
        /**
         * One shared slot for all instances; it stays null if no instance ever deferred its setup.
         */
        private static Runnable runAfterGatewayLoadRunnable;

        @Override
        public void onReadyForUserInteraction() {
            // The null check covers startup completing when no service instance registered a
            // callback.
            if (runAfterGatewayLoadRunnable != null) {
                runAfterGatewayLoadRunnable.run();
            }
        }
    }

    @Keep
    public static final class ActivityLifeCycleListener extends NoOpActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
            // Other activity types leave the flag unchanged.
            if (activity instanceof PublicURLActivity) {
                isPublicURLActivity = true;
            }
        }
    }
}
