/*
 * Routes international-shopping web links. The link opens through the generic web path only when
 * the marketplace named by the inherited mMarketplaceId resolves. Otherwise a home processor built
 * from the same URI opens the home screen instead. The override of isInternationalShoppingMode
 * marks every request handled here.
 */
package com.amazon.mShop.publicurl;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.internationalization.service.localizationconfiguration.exception.MarketplaceNotFoundException;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

public class InternationalShoppingGenericURLProcessor extends GenericURLProcessor
{
    private static final String TAG = InternationalShoppingGenericURLProcessor.class.getSimpleName();

    public InternationalShoppingGenericURLProcessor(Uri uri)
    {
        super(uri);
    }

    @Override
    protected void doProcess(final Context context, final Uri origin) throws PublicURLProcessException
    {
        if (isAISMarketplaceAvailable()) {
            super.doProcess(context, origin);
        } else {
            // AIS marketplace is unavailable
            final HomeURLProcessor homeURLProcessor = new HomeURLProcessor(mUri);
            // doProcess is called directly on the new processor, so the home screen opens with
            // this link's query parameters.
            homeURLProcessor.doProcess(context, origin);
        }
    }

    private boolean isAISMarketplaceAvailable()
    {
        Marketplace marketplace = null;

        try {
            // The strict look-up throws for an unknown id. The catch leaves marketplace null,
            // which makes this method return false.
            marketplace = ShopKitProvider.getService(Localization.class).getMarketplaceForObfuscatedId(mMarketplaceId, true);
        } catch (MarketplaceNotFoundException e) {
            Log.e(TAG, "International Shopping marketplace is unavailable");
        }

        return marketplace != null;
    }

    /**
     * All the requests processed by this class are for International Shopping.
     */
    @Override
    protected boolean isInternationalShoppingMode()
    {
        return true;
    }
}
