package com.amazon.shopkit.service.localization.impl;

import android.content.Intent;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.utils.designpattern.observer.ObserverPatternHelper;
import com.amazon.mShop.utils.designpattern.observer.PrioritizedObserverPatternHelper;
import com.amazon.platform.extension.ExecutableFactory;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.shopkit.service.localization.impl.marketplace.OnMarketplaceSwitchedObserverNotifier;
import com.amazon.shopkit.service.localization.impl.marketplace.OnMarketplaceSwitchingObserverNotifier;
import com.amazon.shopkit.service.localization.listener.MarketplaceChangeListener;
import com.amazon.shopkit.service.localization.listener.MarketplaceSwitchListener;
import com.amazon.shopkit.service.localization.listener.PrioritizedMarketplaceSwitchListener;
import com.google.common.base.Preconditions;

import java.util.Locale;

import javax.annotation.Nullable;

/**
 * Class used to register/unregister and notify {@link PrioritizedMarketplaceSwitchListener}s.
 */
class MarketplaceSwitchObserverRegistry {
    /**
     * The extension point whose listeners hear every switch, beside the registered ones.
     */
    static final String EXTENSION_POINT = "com.amazon.shopkit.service.localization.marketplace.switch.events";

    /**
     * ObserverPatternHelper to manage the registered {@link com.amazon.shopkit.service.localization.listener.MarketplaceSwitchListener}
     */
    private final ObserverPatternHelper<PrioritizedMarketplaceSwitchListener> mMarketplaceSwitchObserverPatternHelper = new PrioritizedObserverPatternHelper<>();

    private boolean mExtensionListenersRegistered;

    /**
     * Register a {@link com.amazon.shopkit.service.localization.listener.MarketplaceSwitchListener}
     * @param marketplaceSwitchListener the listener to register
     * @return true if the listener was successfully registered (is not already registered).
     */
    boolean registerMarketplaceSwitchListener(PrioritizedMarketplaceSwitchListener marketplaceSwitchListener) {
        // A null listener is rejected here with IllegalArgumentException. It is never handed to
        // the observer helper.
        Preconditions.checkArgument(marketplaceSwitchListener != null, "marketplaceSwitchListener cannot be null");
        return mMarketplaceSwitchObserverPatternHelper.registerObserver(marketplaceSwitchListener);
    }

    /**
     * Unregister a {@link com.amazon.shopkit.service.localization.listener.MarketplaceSwitchListener}
     * @param marketplaceSwitchListener the listener to unregister
     * @return true if the listener was successfully unregistered (is registered).
     */
    boolean unregisterMarketplaceSwitchListener(PrioritizedMarketplaceSwitchListener marketplaceSwitchListener) {
        // Unregistering has the same null rule as registering: a null listener throws
        // IllegalArgumentException.
        Preconditions.checkArgument(marketplaceSwitchListener != null, "marketplaceSwitchListener cannot be null");
        return mMarketplaceSwitchObserverPatternHelper.unregisterObserver(marketplaceSwitchListener);
    }

    /**
     * Fire an {@link com.amazon.shopkit.service.localization.listener.MarketplaceSwitchListener#onMarketplaceSwitching(Marketplace, Locale, Marketplace, Locale, Intent)} event.
     * @param oldMarketplace Current old marketplace.
     * @param oldLocale {@link Locale} for the current old marketplace.
     * @param newMarketplace Marketplace to be switched to.
     * @param newLocale {@link Locale} for the new marketplace which will be switched to.
     * @param startActivityIntent the intent of the activity that the marketplace is switched from.
     *                            It can be null if switching is not from any activity.
     */
    void fireSwitchingEvent(Marketplace oldMarketplace, Locale oldLocale, Marketplace newMarketplace, Locale newLocale, @Nullable final Intent startActivityIntent) {
        registerExtensionListeners();
        // A new notifier is built for each event. Its constructor throws IllegalArgumentException
        // if either locale is null, so a null locale fails before any listener is called. The
        // intent may be null and is passed through unchanged. The order in which listeners are
        // called is left to the PrioritizedObserverPatternHelper created for the field.
        mMarketplaceSwitchObserverPatternHelper.notifyObservers(new OnMarketplaceSwitchingObserverNotifier(oldMarketplace,
                oldLocale, newMarketplace, newLocale, startActivityIntent));
    }

    /**
     * Fire an {@link com.amazon.shopkit.service.localization.listener.MarketplaceSwitchListener#onMarketplaceSwitched(Marketplace, Locale, Marketplace, Locale, Intent)} event.
     * @param oldMarketplace Current old marketplace.
     * @param oldLocale {@link Locale} for the current old marketplace.
     * @param newMarketplace Marketplace to be switched to.
     * @param newLocale {@link Locale} for the new marketplace which has been switched to.
     * @param startActivityIntent the intent of the activity that the marketplace is switched from.
     *                            It can be null if switching is not from any activity.
     */
    void fireSwitchedEvent(Marketplace oldMarketplace, Locale oldLocale, Marketplace newMarketplace, Locale newLocale, @Nullable final Intent startActivityIntent) {
        registerExtensionListeners();
        // This mirrors fireSwitchingEvent, including the null locale failure before any listener
        // runs. The only difference is that the notifier calls onMarketplaceSwitched instead of
        // onMarketplaceSwitching.
        mMarketplaceSwitchObserverPatternHelper.notifyObservers(new OnMarketplaceSwitchedObserverNotifier(oldMarketplace,
                oldLocale, newMarketplace, newLocale, startActivityIntent));
    }

    /**
     * Registers the listeners of {@link #EXTENSION_POINT} once, at the first switch, each with the default priority.
     */
    private synchronized void registerExtensionListeners() {
        if (mExtensionListenersRegistered) {
            return;
        }
        mExtensionListenersRegistered = true;
        for (final MarketplaceChangeListener listener : new ExecutableFactory<MarketplaceChangeListener>(EXTENSION_POINT,
                "class").getExecutables(RegistryFactory.getRegistry())) {
            registerMarketplaceSwitchListener(new MarketplaceSwitchListener() {
                @Override
                public void onMarketplaceSwitching(Marketplace currentMarketplace, Locale currentLocale,
                        Marketplace newMarketplace, Locale newLocale, Intent intent) {
                    listener.onMarketplaceSwitching(currentMarketplace, currentLocale, newMarketplace, newLocale, intent);
                }

                @Override
                public void onMarketplaceSwitched(Marketplace previousMarketplace, Locale previousLocale,
                        Marketplace newMarketplace, Locale newLocale, Intent intent) {
                    listener.onMarketplaceSwitched(previousMarketplace, previousLocale, newMarketplace, newLocale, intent);
                }
            });
        }
    }
}
