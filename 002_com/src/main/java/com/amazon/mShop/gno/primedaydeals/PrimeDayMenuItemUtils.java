/*
 * Builds an override for a deals item in the navigation drawer, tied to the APPNAV_PRIME_DAY_DEALS
 * weblab. getPrimeDayOverride returns null when PrimeEngagementUtils reports that the current
 * locale does not allow it. Otherwise it builds one of two item variants, chosen by
 * NavMenuUtils.isNewNavMenuEnabled. It wraps that item so it applies only under treatment "T1".
 * Both variants share one static click listener.
 */
package com.amazon.mShop.gno.primedaydeals;

import android.content.Context;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.gno.GNODrawer;
import com.amazon.mShop.gno.GNODrawerItemBackground;
import com.amazon.mShop.gno.GNODrawerItemCallableWeblab;
import com.amazon.mShop.gno.GNODrawerItemOverride;
import com.amazon.mShop.gno.GNODrawerItemSimple;
import com.amazon.mShop.gno.NavMenuUtils;
import com.amazon.mShop.navigation.AppNavigator;
import com.amazon.mShop.util.PrimeEngagementUtils;
import com.amazon.mShop.weblab.Weblab;

import java.util.concurrent.Callable;

/**
 * Utils to help overriding the Prime Day Deals GNO tab.
 */
public class PrimeDayMenuItemUtils {

    /**
     * A single stateless listener is shared; it keeps no activity and navigates from whichever
     * activity is passed to each click.
     */
    private static final GNODrawerItemSimple.GNOItemOnClickListener sItemOnClickListener = new GNODrawerItemSimple.GNOItemOnClickListener() {
        @Override
        public void onClick(final AmazonActivity callingActivity, final GNODrawer drawer) {
            AppNavigator.navigate(callingActivity, AppNavigator.Target.prime_day_deals);
        }
    };

    /**
     * Returns a callable overriding the Prime Day Deals GNO tab. If Prime is not available in the current locale, this returns null.
     */
    public static Callable<GNODrawerItemOverride> getPrimeDayOverride(final Context context) {
        // Callers must handle a null result here.
        if (!PrimeEngagementUtils.isPrimeAvailableInCurrentLocale(context)) {
            return null;
        }
        GNODrawerItemOverride newOverride;
        if (NavMenuUtils.isNewNavMenuEnabled()) {
            // The new menu gets text id 0 and puts the string resource with the background image;
            // the legacy branch shows the same string as plain text.
            newOverride = GNODrawerItemOverride.builder()
                    .withTextId(0)
                    .withListener(sItemOnClickListener)
                    .withRefMarker("nav_m_pdd")
                    .withBackgroundImage(new GNODrawerItemBackground(R.drawable.gno_prime_day_deals_background_selector, R.string.gno_prime_day_deals))
                    .build();
        } else {
            newOverride = GNODrawerItemOverride.builder()
                    .withTextId(R.string.gno_prime_day_deals)
                    .withListener(sItemOnClickListener)
                    .withRefMarker("nav_m_pdd")
                    .build();
        }
        // Only treatment "T1" of this weblab gets the override; the caller receives a Callable
        // that yields it, not the override itself.
        final GNODrawerItemCallableWeblab primeDayOverride = GNODrawerItemCallableWeblab.forWeblab(Weblab.APPNAV_PRIME_DAY_DEALS)
                    .overrideTreatment("T1")
                    .withOverride(newOverride)
                    .build();
        return primeDayOverride.getCallable();
    }

}
