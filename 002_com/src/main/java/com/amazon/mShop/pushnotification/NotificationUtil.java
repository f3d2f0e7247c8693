/*
 * Static helpers for push code: one reads the app install id from the data store, and the other
 * builds the base service URL from config, caching it in the data store in debug builds.
 */
package com.amazon.mShop.pushnotification;

import android.content.Context;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.ConfigUtils;
import com.amazon.mShop.util.Util;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.rio.j2me.client.persistence.DataStore;

public class NotificationUtil {

    private static final String TAG = NotificationUtil.class.getSimpleName();

    public static String OS_IDENTIFIER_ANDROID = "Android";
    public static String APPLICATOIN_IDENTIFIER = "AmazonShopping";
    public static String UNIQUE_DEVICE_ID = "UDID";

    private static final PushNotificationButtonListBuilder PUSH_NOTIFICATION_BUTTON_LIST_BUILDER = new PushNotificationButtonListBuilder();

    /**
     * Returns the unique identifier for an instance of the app, as kept in the data store.
     * @return String the unique identifier
     */
    public static String getApplicationInstallId() {
        DataStore dataStore = Platform.Factory.getInstance().getDataStore();
        return dataStore.getString("applicationInstallId");
    }

    /**
     * Returns base service URL.
     * @return Base service Url
     */
    public static String getBaseUrl() {

        // The app context is needed only for the config lookups below.
        final Context context = ShopKitProvider.getService(ContextService.class).getAppContext();

        String serviceUrl;
        if (DebugSettings.DEBUG_ENABLED) {
            DataStore dataStore = Platform.Factory.getInstance().getDataStore();
            
            // A stored non-empty value is returned as is, so a value saved under currentServiceUrl
            // overrides the config in debug builds.
            serviceUrl = dataStore.getString("currentServiceUrl");

            if (Util.isEmpty(serviceUrl)) {
                // replace removes every occurrence of mShop/service from the configured URL, e.g.
                // a value ending in /mShop/service then ends in /; storing it lets later debug
                // calls skip the config lookup.
                serviceUrl = ConfigUtils.getString(context, R.string.config_serviceURL).replace("mShop/service","");
                dataStore.putString("currentServiceUrl", serviceUrl);
            }
        } else {
            // Release builds recompute the URL on each call and never write to the data store.
            serviceUrl = ConfigUtils.getString(context, R.string.config_serviceURL).replace("mShop/service","");
        }

        return serviceUrl;
    }
}
