package com.amazon.shopkit.service.localization.impl.startup;

import android.app.Application;

import com.amazon.mShop.android.startupTask.api.ContextHolder;
import com.amazon.mShop.android.startupTask.api.StartupTask;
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
}
