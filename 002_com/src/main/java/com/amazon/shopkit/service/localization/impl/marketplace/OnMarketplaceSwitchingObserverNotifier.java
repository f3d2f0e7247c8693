package com.amazon.shopkit.service.localization.impl.marketplace;

import android.content.Intent;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.shopkit.service.localization.impl.util.BaseObserverNotifier;
import com.amazon.shopkit.service.localization.listener.PrioritizedMarketplaceSwitchListener;
import com.google.common.base.Preconditions;

import java.util.Locale;

import javax.annotation.Nullable;

/**
 * This class is used as an ObserverNotifier by the {@link com.amazon.mShop.utils.designpattern.observer.ObserverPatternHelper} to notify
 * {@link com.amazon.shopkit.service.localization.listener.MarketplaceSwitchListener#onMarketplaceSwitching(Marketplace, Locale, Marketplace, Locale, Intent)} method
 * of registered {@link PrioritizedMarketplaceSwitchListener}s on marketplace switching.
 */
public class OnMarketplaceSwitchingObserverNotifier extends BaseObserverNotifier<PrioritizedMarketplaceSwitchListener, Marketplace> {
    /**
     * The current old {@link Locale} before switching to a new locale.
     */
    private final Locale mCurrentLocale;
    /**
     * The new {@link Locale} to be switched to.
     */
    private final Locale mNewLocale;
    /**
     * The intent for starting new activity if the clients register a
     * {@link com.amazon.shopkit.service.localization.listener.StartActivityMarketplaceSwitchListener} to
     * handle marketplace switch.
     */
    @Nullable
    private final Intent mStartActivityIntent;

    /**
     * Creates {@link OnMarketplaceSwitchingObserverNotifier} object.
     * @param currentMarketplace The current old {@link Marketplace} which will be switched from.
     * @param currentLocale The current old {@link Locale} which will be switched from.
     * @param newMarketplace The new {@link Marketplace} which will be switched to.
     * @param newLocale The new {@link Locale} which will be switched to.
     * @param startActivityIntent the intent of the activity that the marketplace is switched from.
     *                            It can be null if switching is not from any activity.
     */
    public OnMarketplaceSwitchingObserverNotifier(Marketplace currentMarketplace, Locale currentLocale, Marketplace newMarketplace, Locale newLocale, @Nullable final Intent startActivityIntent) {
        // The two marketplaces go to BaseObserverNotifier, which exposes them as mCurrentValue and
        // mNewValue. Only the locales are checked here.
        super(currentMarketplace, newMarketplace);
        // Both locales must be non-null or construction throws IllegalArgumentException. No
        // listener is reached with a null locale.
        Preconditions.checkArgument(currentLocale != null, "currentLocale cannot be null");
        Preconditions.checkArgument(newLocale != null, "newLocale cannot be null");
        mCurrentLocale = currentLocale;
        mNewLocale = newLocale;
        // The intent is stored as given. Null means the switch did not start from an activity.
        mStartActivityIntent = startActivityIntent;
    }

    /**
     * The arguments follow the onMarketplaceSwitching order: old marketplace, old locale, new
     * marketplace, new locale, then the nullable intent.
     */
    @Override
    public void onNotifyObserver(PrioritizedMarketplaceSwitchListener marketplaceSwitchListener) {
        marketplaceSwitchListener.onMarketplaceSwitching(mCurrentValue, mCurrentLocale, mNewValue, mNewLocale, mStartActivityIntent);
    }
}
