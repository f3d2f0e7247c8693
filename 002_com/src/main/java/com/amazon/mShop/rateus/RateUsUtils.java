package com.amazon.mShop.rateus;

import android.content.Context;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.gno.GNODrawer;
import com.amazon.mShop.gno.GNODrawerItem;
import com.amazon.mShop.gno.GNODrawerItemSimple;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.rateus.api.RateUsAPI;

/**
 * The navigation menu's "Rate this app" item, which opens the app rating dialog of the rate-us
 * service.
 */
public final class RateUsUtils {

    private static final RateUsUtils INSTANCE = new RateUsUtils();

    private RateUsUtils() {
    }

    public static RateUsUtils getInstance() {
        return INSTANCE;
    }

    /**
     * @return whether the menu shows the item: a rate-us service is registered
     */
    public static boolean isRateThisAppGNOEnabled() {
        return ShopKitProvider.getServiceOrNull(RateUsAPI.class) != null;
    }

    /**
     * @return the item, or null when no rate-us service is registered
     */
    public GNODrawerItem getRateThisAppGNOMenuItem(final Context context) {
        if (!isRateThisAppGNOEnabled()) {
            return null;
        }
        return GNODrawerItemSimple.builder(context, "mshop:rate_this_app")
                .withText(R.string.rate_this_app_menu_item)
                .withRefMarker("nav_m_rate")
                .withListener(new GNODrawerItemSimple.GNOItemOnClickListener() {
                    @Override
                    public void onClick(final AmazonActivity callingActivity, final GNODrawer drawer) {
                        ShopKitProvider.getService(RateUsAPI.class).showAppRatingDialog(callingActivity, true);
                    }
                })
                .build();
    }
}
