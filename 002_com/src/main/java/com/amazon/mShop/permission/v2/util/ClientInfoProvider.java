/*
 * Reads client and device identifiers on demand, sending each getter to a separate source: static
 * sign-in and cookie helpers, the platform build info, the injected application information, the
 * persisted data store and the localization service. No value is cached, so each call reflects its
 * source at that moment.
 */
package com.amazon.mShop.permission.v2.util;

import android.content.Context;
import android.os.Build;

import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.rio.j2me.client.persistence.DataStore;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;
import com.amazon.shopkit.service.localization.Localization;

public class ClientInfoProvider {

    private Context context;

    private DataStore dataStore;

    private ApplicationInformation applicationInformation;

    private Localization localization;

    public ClientInfoProvider(final Context context, final DataStore dataStore,
                              final ApplicationInformation applicationInformation, final Localization localization) {
        this.context = context;
        this.dataStore = dataStore;
        this.applicationInformation = applicationInformation;
        this.localization = localization;
    }

    public String getCustomerId() {
        return SSOUtil.getCurrentAccount(context);
    }

    public String getSessionId() {
        return CookieBridge.getCurrentSessionId();
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getAppVersion() {
        return applicationInformation.getVersionName();
    }

    public String getAppInstallId() {
        // Returns the value stored under the applicationInstallId key; for a missing key, the
        // result is whatever DataStore returns.
        return dataStore.getString("applicationInstallId");
    }

    public String getMarketplaceDesignator() {
        // A null current marketplace makes this chain throw NullPointerException.
        return localization.getCurrentMarketplace().getDesignator();
    }
}
