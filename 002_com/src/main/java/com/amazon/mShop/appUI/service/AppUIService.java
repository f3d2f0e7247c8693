/*
 * Provides one shared instance that decides whether the app UI path is on and finds chrome
 * extension managers and the bottom sheet extension for the current screen. A nested lifecycle
 * handler stores the resumed main activity in a shared static field and clears that field on any
 * pause. It also hands the resumed activity once to a pending consumer.
 */
package com.amazon.mShop.appUI.service;

import android.app.Activity;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.appUI.bottomsheet.AppCXBottomSheet;
import com.amazon.mShop.appUI.chrome.AppCXChromeExtension;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManager;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManagerActivity;
import com.amazon.mShop.startup.latency.AppStartWeblab;
import com.amazon.platform.extension.core.NoOpActivityLifecycleCallbacks;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.service.ShopKitProvider;

import java.util.LinkedList;

public class AppUIService {
    private final LinkedList<Layout> layoutStack = new LinkedList<>();

    private static AppUIService INSTANCE = new AppUIService();
    private static Activity currentActivity;

    public static AppUIService getInstance() {
        return INSTANCE;
    }

    @Nullable
    public ChromeExtensionManager getTopChromeExtensionManager() {
        // The last element of the list is the top of the stack, and an empty stack gives null
        // instead of letting getLast throw.
        return layoutStack.isEmpty() ? null : layoutStack.getLast().chromeExtensionManager;
    }

    public boolean isEnabled() {
        // Both checks must pass, and the weblab is not queried when navigation is disabled. Any
        // treatment other than exactly "T1", including null, counts as off.
        return ShopKitProvider.getService(NavigationService.class).isEnabled() &&
                "T1".equals(getAppStartWeblab().getTreatmentFetchedFromLastAppStartV2(
                        R.id.MSHOP_ANDROID_APPUI, "MSHOP_ANDROID_APPUI_399678", "C", true));
    }

    /**
     * isEnabled reads the weblab through this method, so overriding it changes which weblab
     * instance is consulted.
     */
    AppStartWeblab getAppStartWeblab() {
        return AppStartWeblab.getInstance();
    }

    @Nullable
    public AppCXBottomSheet getBottomSheet() {
        final ContextService contextService = ShopKitProvider.getServiceOrNull(ContextService.class);
        if (contextService == null) {
            return null;
        }
        // This reads the context service's current activity into a local, not the static field the
        // lifecycle handler keeps.
        final Activity currentActivity = contextService.getCurrentActivity();
        // instanceof is false for null too, so a missing activity returns null before any manager
        // lookup.
        if (!(currentActivity instanceof ChromeExtensionManagerActivity)) {
            return null;
        }
        final ChromeExtensionManagerActivity chromeExtensionManagerActivity = (ChromeExtensionManagerActivity) currentActivity;
        final ChromeExtensionManager chromeExtensionManager = chromeExtensionManagerActivity.getChromeExtensionManager();
        // A non-null extension of another type under this key would throw ClassCastException here.
        return (AppCXBottomSheet) chromeExtensionManager.getExtension(AppCXChromeExtension.APPCX_BOTTOM_SHEET.name());
    }

    @Keep
    public static final class AppUIActivityLifecycleHandler extends NoOpActivityLifecycleCallbacks {
        // TODO find a alternative way. A static member is prone to memory leak
        private static Consumer<Activity> activityConsumer;

        @Override
        public void onActivityResumed(Activity activity) {
            // Only resumes of the main activity class set the field or run the consumer.
            if (!"com.amazon.mShop.navigation.MainActivity".equals(activity.getComponentName().getClassName())) {
                return;
            }
            currentActivity = activity;
            if (null != activityConsumer) {
                activityConsumer.accept(activity);
            }
            // Clearing after the call makes each stored consumer run at most once.
            activityConsumer = null;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Pauses are not filtered by class, so pausing any activity clears the field.
            currentActivity = null;
        }

        Consumer<Activity> getActivityConsumer() {
            return activityConsumer;
        }
    }
}
