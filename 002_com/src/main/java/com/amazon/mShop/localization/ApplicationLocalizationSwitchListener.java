package com.amazon.mShop.localization;

import android.app.Application;
import android.content.Intent;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.shopkit.service.localization.listener.PrioritizedMarketplaceSwitchListener;

import java.util.Locale;

/**
 * The application's listener of marketplace switches: once a switch has happened, it starts the
 * activity that the switch carries, so that screen opens in the new marketplace and locale.
 */
public class ApplicationLocalizationSwitchListener extends PrioritizedMarketplaceSwitchListener {

    /**
     * Told after every other listener, so the activity starts on the services' new state.
     */
    public static final int PRIORITY = Integer.MIN_VALUE;

    private final Application mApplication;

    public ApplicationLocalizationSwitchListener(final Application application) {
        super(PRIORITY);
        mApplication = application;
    }

    @Override
    public void onMarketplaceSwitching(final Marketplace currentMarketplace, final Locale currentLocale,
                                       final Marketplace newMarketplace, final Locale newLocale, final Intent intent) {
    }

    /**
     * Starts the switch's intent; a switch without one starts nothing.
     */
    @Override
    public void onMarketplaceSwitched(final Marketplace previousMarketplace, final Locale previousLocale,
                                      final Marketplace newMarketplace, final Locale newLocale, final Intent intent) {
        if (intent != null) {
            mApplication.startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
