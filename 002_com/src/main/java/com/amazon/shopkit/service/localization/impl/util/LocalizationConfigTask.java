package com.amazon.shopkit.service.localization.impl.util;

import android.app.Application;

import com.amazon.shopkit.service.localization.impl.LocalizationShopKitModule;

import javax.inject.Inject;

/**
 * Has the localization configuration endpoint called again each time the app comes back to the
 * foreground, when the last configuration asks for it.
 */
public class LocalizationConfigTask implements Runnable {

    @Inject
    AppInformation mAppInformation;

    @Inject
    ConfigRequestTaskFactory mConfigRequestTaskFactory;

    @Inject
    LocalizationConfigRequestClient mConfigRequestClient;

    private final Application mApplication;

    public LocalizationConfigTask(final Application application) {
        mApplication = application;
        LocalizationShopKitModule.getComponent().inject(this);
    }

    @Override
    public void run() {
        mApplication.registerActivityLifecycleCallbacks(new LocalizationActivityLifecycleCallbacks(
                mAppInformation, mConfigRequestTaskFactory, mConfigRequestClient));
    }
}
