package com.amazon.mShop.mash.context;

import android.content.Context;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.platform.service.ShopKitProvider;

/**
 * The shopping app as the web pages of one cookie domain see it: its name, its capabilities and
 * the device's display.
 */
public class MShopWebAppContext extends MShopAppContext {
    private final String mDomain;

    public MShopWebAppContext(MShopWebCapabilityManager capabilityManager, Context context, String domain) {
        super(capabilityManager);
        mDomain = domain;
    }

    /**
     * The cookie domain of the pages.
     */
    public String getDomain() {
        return mDomain;
    }

    public String getAppName() {
        return ShopKitProvider.getService(ApplicationInformation.class).getApplicationName();
    }

    public int getDeviceDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getDeviceDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
