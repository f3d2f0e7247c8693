package com.amazon.shopkit;

import com.amazon.android.oma.badging.api.AppIconBadgingService;
import com.amazon.android.oma.hub.api.NotificationHubService;
import com.amazon.mShop.alexa.api.AlexaService;
import com.amazon.mShop.amazonbooks.api.AmazonBooksService;
import com.amazon.mShop.campusInstantPickup.api.CampusInstantPickupService;
import com.amazon.mShop.commercex.api.CommerceXService;
import com.amazon.mShop.smile.api.SmileAPI;
import com.amazon.mbp.api.MBPService;
import com.amazon.rateus.api.RateUsAPI;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.EmptyShopKitServiceProvider;

import dagger.Provides;

/**
 * ShopKit optional services dagger module; every service is provided through an empty provider.
 */
@dagger.Module
public final class ShopKitOptionalServicesDaggerModule {

    /**
     * An optional service dependency inject for {@link AlexaService}
     *
     * @return the service provider that wraps an alexa service.
     */
    @Provides
    public ShopKitServiceProvider<AlexaService> providesAlexaService() {
        // This @Provides method has no scope, so Dagger calls it for each injection and every
        // caller gets a new empty provider. None of these methods is marked @Nullable, so
        // returning null here would make the generated factory throw NullPointerException.
        return new EmptyShopKitServiceProvider<>();
    }

    /**
     * An optional service dependency inject for {@link SmileAPI}
     *
     * @return the service provider that wraps a smile api.
     */
    @Provides
    public ShopKitServiceProvider<SmileAPI> providesSmileAPI() {
        return new EmptyShopKitServiceProvider<>();
    }

    /**
     * An optional service for {@link CommerceXService}
     *
     * @return the service provider that wraps an Commerce X service.
     */
    @Provides
    public ShopKitServiceProvider<CommerceXService> providesCommerceXService() {
        return new EmptyShopKitServiceProvider<>();
    }

    /**
     * An optional service for {@link AppIconBadgingService}
     *
     * @return the service provider that wraps an app icon badging service.
     */
    @Provides
    public ShopKitServiceProvider<AppIconBadgingService> providesAppIconBadgingService() {
        return new EmptyShopKitServiceProvider<>();
    }

    /**
     * An optional service for {@link RateUsAPI}
     *
     * @return the service provider that wraps an rate us api.
     */
    @Provides
    public ShopKitServiceProvider<RateUsAPI> providesRateUsAPI() {
        return new EmptyShopKitServiceProvider<>();
    }

    /**
     * An optional service for {@link AmazonBooksService}
     *
     * @return the service provider that wraps provides amazon books service.
     */
    @Provides
    public ShopKitServiceProvider<AmazonBooksService> providesAmazonBooksService() {
        return new EmptyShopKitServiceProvider<>();
    }

    /**
     * An optional service for {@link MBPService}
     *
     * @return the service provider that wraps an MBP service.
     */
    @Provides
    public ShopKitServiceProvider<MBPService> providesMBPService() {
        return new EmptyShopKitServiceProvider<>();
    }

    /**
     * CampusInstantPickupService follows the same rule as the others: it is optional and always
     * supplied through a new empty provider.
     */
    @Provides
    public ShopKitServiceProvider<CampusInstantPickupService> providesCampusInstantPickupService() {
        return new EmptyShopKitServiceProvider<>();
    }

    /**
     * An optional service for {@link NotificationHubService}
     *
     * @return the service provider that wraps the notification hub service.
     */
    @Provides
    public ShopKitServiceProvider<NotificationHubService> providesNotificationHubService() {
        // NotificationHubService is also supplied only through an empty provider, even though
        // NotificationHubShopKitModule is one of the modules of ShopKitComponent.
        return new EmptyShopKitServiceProvider<>();
    }
}
