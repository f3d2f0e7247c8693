package com.amazon.shopkit.service.localization.impl.startup;

import android.app.Application;

import com.amazon.mShop.android.startupTask.api.ContextHolder;
import com.amazon.mShop.android.startupTask.api.StartupTask;
import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.android.startupTask.api.TaskStateResolver;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.impl.LocalizationServiceApplicationProvider;

import javax.inject.Inject;

/**
 * Startup task that has the customer's marketplace and language saved to their account.
 */
public class SaveCustomerPreferencesStartupTask implements StartupTask {

    @Inject
    Localization mLocalizationService;

    @Inject
    Application mApplication;

    public SaveCustomerPreferencesStartupTask() {
        mLocalizationService = ShopKitProvider.getService(Localization.class);
        mApplication = LocalizationServiceApplicationProvider.INSTANCE.getApplication();
    }

    @Override
    public void apply(final TaskStateResolver resolver, final ContextHolder contextHolder) {
        mLocalizationService.requestToSaveCustomerPreferences();
        resolver.success();
    }

    /**
     * The task as the startup task service registers it: it runs once the start's cookies are in,
     * and the gateway waits for the preferences it saves.
     */
    public static class TaskDescriptor extends StartupTaskDescriptor {
        public TaskDescriptor() {
            super("taskSaveCustomerPreferences", new SaveCustomerPreferencesStartupTask(),
                    StartupTaskService.Priority.SPLASH_SCREEN, new String[]{"app_cookie_account"},
                    new String[]{"app_save_localization_prefs"});
        }
    }
}
