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
 * Startup task run after the sign-in screen: saves the customer's marketplace and language to the
 * account they signed in to, when the localization service says they are to be saved then.
 */
public class SignInStartupTask implements StartupTask {

    @Inject
    Localization mLocalizationService;

    @Inject
    Application mApplication;

    public SignInStartupTask() {
        mLocalizationService = ShopKitProvider.getService(Localization.class);
        mApplication = LocalizationServiceApplicationProvider.INSTANCE.getApplication();
    }

    @Override
    public void apply(final TaskStateResolver resolver, final ContextHolder contextHolder) {
        if (mLocalizationService.shouldSaveCustomerPreferencesAfterSignInInterstitial()) {
            mLocalizationService.requestToSaveCustomerPreferences();
        }
        resolver.success();
    }
}
