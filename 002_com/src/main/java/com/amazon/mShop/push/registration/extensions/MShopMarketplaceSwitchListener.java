/*
 * Reacts to marketplace changes: nothing happens while a switch is in progress, and once it has
 * completed the push service state is synced and the cached push notification manager is cleared.
 */
package com.amazon.mShop.push.registration.extensions;

import android.content.Intent;

import androidx.annotation.Keep;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.push.registration.PushNotificationManager;
import com.amazon.mShop.push.registration.PushServiceSyncManager;
import com.amazon.shopkit.service.localization.listener.MarketplaceChangeListener;

import java.util.Locale;

@Keep
public class MShopMarketplaceSwitchListener implements MarketplaceChangeListener {

    /**
     * Left empty, so all push work waits for onMarketplaceSwitched, when the new marketplace is in
     * effect.
     */
    @Override
    public void onMarketplaceSwitching(final Marketplace prev, final Locale prevLocale, final Marketplace target, final Locale targetLocale, final Intent launchIntent) {
    }

    @Override
    public void onMarketplaceSwitched(final Marketplace prev, final Locale prevLocale, final Marketplace now, final Locale nowLocale, final Intent launchIntent) {
        PushServiceSyncManager.sync();
        PushNotificationManager.clearInstance();
    }
}
