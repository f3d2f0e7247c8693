package com.amazon.mShop.permission.v2.startup;

import com.amazon.mShop.permission.di.MShopPermissionComponentProvider;
import com.amazon.mShop.permission.v2.manifest.DynamicManifestProvider;
import com.amazon.mShop.startup.AppStartupListener;

import javax.inject.Inject;

/**
 * Reads the dynamic permission manifest again once the app is ready for the user.
 */
public class PermissionStartupListener extends AppStartupListener {

    @Inject
    DynamicManifestProvider manifestProvider;

    public PermissionStartupListener() {
        MShopPermissionComponentProvider.getComponent().inject(this);
    }

    @Override
    public void onReadyForUserInteraction() {
        manifestProvider.refresh();
    }
}
