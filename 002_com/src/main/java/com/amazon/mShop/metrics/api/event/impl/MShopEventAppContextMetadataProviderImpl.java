/*
 * Collects app, OS, device, account, session and marketplace values for event context. Each getter
 * reads its value from a service or an Android class at call time and keeps no state, so repeated
 * calls can differ if the account, session or marketplace changes. Only getDeviceType comes from
 * the implemented interface; the other public getters are additions of this class.
 */
package com.amazon.mShop.metrics.api.event.impl;

import android.os.Build;
import android.support.annotation.Keep;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.deviceinformation.DeviceInformation;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.metrics.api.event.MShopEventAppContextMetadataProvider;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

@Keep
public class MShopEventAppContextMetadataProviderImpl implements MShopEventAppContextMetadataProvider {

    /**
     * These are the only two values getDeviceType can return.
     */
    static final String DEVICE_TYPE_PHONE = "phone";
    static final String DEVICE_TYPE_TABLET = "tablet";

    public String getAppName() {
        return ShopKitProvider.getService(ApplicationInformation.class).getApplicationName();
    }

    public String getAppVersion() {
        return ShopKitProvider.getService(ApplicationInformation.class).getVersionName();
    }

    public String getOsName() {
        return "Android";
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getDirectedCustomerId() {
        // The account lookup is given the application context, which comes from the context
        // service.
        return SSOUtil.getCurrentAccount(ShopKitProvider.getService(ContextService.class).getAppContext());
    }

    public String getDeviceId() {
        return ShopKitProvider.getService(DeviceInformation.class).getDeviceId();
    }

    public String getSessionId() {
        return CookieBridge.getCurrentSessionId();
    }

    @Override
    public String getDeviceType() {
        // A large-screen device reports "tablet" and any other device reports "phone".
        return ShopKitProvider.getService(DeviceInformation.class).isLargeScreen() ?
                DEVICE_TYPE_TABLET : DEVICE_TYPE_PHONE;
    }

    public String getObfuscatedMarketplaceId() {
        Localization localization = ShopKitProvider.getService(Localization.class);
        final Marketplace currentMarketplace = localization.getCurrentMarketplace();
        return currentMarketplace.getObfuscatedId();
    }
}
