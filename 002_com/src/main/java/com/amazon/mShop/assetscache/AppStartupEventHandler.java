package com.amazon.mShop.assetscache;

import androidx.annotation.Keep;

import com.amazon.mShop.assetscache.api.AssetsCacheHolder;
import com.amazon.mShop.startup.AppStartupListener;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Makes the app's assets cache once the app is ready for the user, so the first page whose web view
 * asks the cache for an asset does not wait for it to be made.
 */
@Keep
public class AppStartupEventHandler extends AppStartupListener {

    @Override
    public void onReadyForUserInteraction() {
        ShopKitProvider.getService(AssetsCacheHolder.class).getAssetsCache();
    }
}
