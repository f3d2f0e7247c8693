package com.amazon.aee.resolver.impl;

import android.content.BroadcastReceiver;
import android.content.Context;

import androidx.annotation.Keep;

import com.amazon.aee.resolver.EventHandler;
import com.amazon.mShop.startup.AppStartupListener;
import com.amazon.shopkit.service.localization.listener.MarketplaceSwitchListener;

import javax.inject.Inject;

/**
 * Startup listener of the export experience resolver: once the app is ready for the user, it
 * registers the handlers of address changes and marketplace switches.
 */
@Keep
public class EEResolverStartup extends AppStartupListener {

    @Inject
    EventHandler<BroadcastReceiver> mAddressChangeHandler;
    @Inject
    EventHandler<MarketplaceSwitchListener> mMarketplaceChangeHandler;
    @Inject
    BroadcastReceiver mBroadcastReceiver;
    @Inject
    MarketplaceSwitchListener mMarketplaceSwitchListener;
    @Inject
    Context context;

    @Override
    public void onReadyForUserInteraction() {
        DaggerEEResolverComponent.create().inject(this);
        mAddressChangeHandler.registerHandler(mBroadcastReceiver);
        mMarketplaceChangeHandler.registerHandler(mMarketplaceSwitchListener);
    }
}
