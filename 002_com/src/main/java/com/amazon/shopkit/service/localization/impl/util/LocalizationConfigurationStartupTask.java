package com.amazon.shopkit.service.localization.impl.util;

import androidx.annotation.Keep;

import com.amazon.mShop.startup.AppStartupListener;
import com.amazon.shopkit.service.localization.impl.LocalizationServiceApplicationProvider;
import com.amazon.shopkit.service.localization.impl.LocalizationShopKitModule;

import javax.inject.Inject;

/**
 * App startup listener that calls the localization configuration endpoint once the app is ready
 * for the customer, and then has it called on each return to the foreground.
 */
@Keep
public class LocalizationConfigurationStartupTask extends AppStartupListener {

    @Inject
    AppInformation mAppInformation;

    @Inject
    LocalizationConfigRequestClient mConfigRequestClient;

    public LocalizationConfigurationStartupTask() {
        LocalizationShopKitModule.getComponent().inject(this);
    }

    @Override
    public void onReadyForUserInteraction() {
        mConfigRequestClient.callConfigEndpoint(
                mConfigRequestClient.createEndpointUri(mAppInformation.getStartType().toString()),
                new LocalizationConfigRequestTask(mConfigRequestClient));
        new LocalizationConfigTask(LocalizationServiceApplicationProvider.INSTANCE.getApplication()).run();
    }
}
