/*
 * Dagger module wiring the resolver's event handling. It supplies the app context and one Intent,
 * builds the two event handlers from them, and wraps each handler in the callback it reacts to.
 * Address changes arrive as a local broadcast whose "currentCountryCode" extra is forwarded to the
 * address handler. Marketplace-switching events read the stored origin and current config domains
 * and pass them, with both designators, to the marketplace handler. Every binding is @Singleton,
 * so both handlers receive the same Intent object.
 */
package com.amazon.aee.resolver.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.aee.resolver.EEResolverPublicUtils;
import com.amazon.aee.resolver.EventHandler;
import com.amazon.aee.resolver.impl.utils.EEResolverMetricUtils;
import com.amazon.aee.resolver.impl.utils.minerva.EEResolverMinervaMetricUtils;
import com.amazon.core.services.context.ContextService;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.listener.MarketplaceSwitchListener;

import dagger.Provides;

import java.util.Locale;

import javax.annotation.Nullable;
import javax.inject.Named;
import javax.inject.Singleton;

@dagger.Module
public class EEResolverModule {

    @Provides
    @Singleton
    public Context getContext() {
        // Application-level context from ContextService, so it is not tied to any activity.
        Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
        return context;
    }

    @Provides
    @Singleton
    public Intent getDexPackardUpdateAisContextNotificationIntent() {
        // The shared update intent; AddressChangeHandler sets its "aisTransitionState" extra
        // before each broadcast.
        return new Intent("com.amazon.shopkit.service.localization.DEXPACKARD_UPDATE_AIS_CONTEXT_NOTIFICATION");
    }

    @Provides
    @Named("AddressChangeHandler")
    @Singleton
    public EventHandler<BroadcastReceiver> getAddressChangeHandler(Context context, Intent intent) {
        return new AddressChangeHandler(context, intent);
    }

    @Provides
    @Named("MarketplaceWillChangeHandler")
    @Singleton
    public EventHandler<MarketplaceSwitchListener> getMarketplaceWillChangeHandler(Context context, Intent intent){
        return new MarketplaceWillChangeHandler(context, intent);
    }


    @Provides
    @Singleton
    public BroadcastReceiver getBroadcastReceiver(@Named("AddressChangeHandler") EventHandler<BroadcastReceiver> mAddressChangeHandler) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // getStringExtra returns null when the extra is missing. The argument is a single
                // String, so handle still gets a one-element array holding null and runs the
                // country check with it.
                mAddressChangeHandler.handle(intent.getStringExtra("currentCountryCode"));
            }
        };
    }

    @Provides
    @Singleton
    public MarketplaceSwitchListener getMarketplaceSwitchListener(@Named("MarketplaceWillChangeHandler") EventHandler<MarketplaceSwitchListener> mMarketplaceWillChangeHandler) {
        return new MarketplaceSwitchListener() {
            @Override
            public void onMarketplaceSwitching(Marketplace fromMarketplace, Locale fromLocale, Marketplace toMarketplace, Locale toLocale, @Nullable Intent startActivityIntent) {
                // Calls the module's own method directly rather than the injected binding, so
                // ContextService is asked for the app context again on each event.
                Context localizeContext = EEResolverModule.this.getContext();
                String originConfigDomainTransformed = EEResolverPublicUtils.readConfigDomainFromDeviceStorage(localizeContext, "aisOriginConfigDomain");
                String currentConfigDomainTransformed = EEResolverPublicUtils.readConfigDomainFromDeviceStorage(localizeContext, "aisCurrentConfigDomain");

                // Passes four strings in this order: origin domain, current domain, source
                // designator, target designator. Either stored domain may be null if it was never
                // written.
                mMarketplaceWillChangeHandler.handle(toLocale, originConfigDomainTransformed, currentConfigDomainTransformed,
                                fromMarketplace.getDesignator(), toMarketplace.getDesignator());
            }

            @Override
            public void onMarketplaceSwitched(Marketplace fromMarketplace, Locale fromLocale, Marketplace toMarketplace, Locale toLocale, @Nullable Intent startActivityIntent) {
                // After the switch only metrics are logged; neither handler is called.
                if ("C".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())) {
                    EEResolverMetricUtils.logMetric("ExportExperienceAndroidResolver", "MarketplaceDidChange");
                } else if ("T1".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())) {
                    EEResolverMetricUtils.logMetric("ExportExperienceAndroidResolver", "MarketplaceDidChange");
                    EEResolverMinervaMetricUtils.logMetric("sx5u/2/03330400", "MarketplaceDidChange");
                } else if ("T2".equals(EEResolverMinervaMetricUtils.getWeblabTreatmentMinerva())) {
                    EEResolverMinervaMetricUtils.logMetric("sx5u/2/03330400", "MarketplaceDidChange");
                }
            }
        };
    }
}
