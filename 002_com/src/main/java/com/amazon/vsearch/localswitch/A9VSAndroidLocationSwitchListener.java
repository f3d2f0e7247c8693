/*
 * Reacts to marketplace changes for visual search. Nothing is done while a switch is in progress.
 * Once the switch has completed, the London Calling endpoint cache is cleared and gallery share is
 * set up again.
 */
package com.amazon.vsearch.localswitch;

import android.content.Intent;
import android.util.Log;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.shopkit.service.localization.listener.MarketplaceSwitchListener;
import com.amazon.vsearch.galleryshare.GalleryShareUtil;
import com.amazon.vsearch.modes.v2.londoncalling.endpoint.LondonCallingEndpointCaller;

import java.util.Locale;

import javax.annotation.Nullable;

/**
 * Handles marketplace switch events.
 * After a switch, the London Calling cache is cleared and gallery share is initialised again.
 */
public class A9VSAndroidLocationSwitchListener extends MarketplaceSwitchListener
{

    private static final String TAG =
            A9VSAndroidLocationSwitchListener.class.getSimpleName ();

    /**
     * Left empty, so all work waits until the switch has finished.
     */
    @Override
    public void onMarketplaceSwitching ( final Marketplace marketplace, final Locale landuage,
                                         final Marketplace marketplace1,
                                         final Locale language1,
                                         @Nullable final Intent intent )
    {

    }

    @Override
    public void onMarketplaceSwitched ( final Marketplace marketplace, final Locale marketplaceLanguage,
                                        final Marketplace newMarketplace, final Locale newLanguage,
                                        @Nullable final Intent intent )
    {
        Log.d ( TAG, "onMarketplaceSwitched" );
        // Clearing the cache before gallery share is set up again keeps values cached under the
        // previous marketplace from outliving the switch.
        LondonCallingEndpointCaller.resetCache ();
        GalleryShareUtil.getInstance().initGalleryShare();
    }
}
