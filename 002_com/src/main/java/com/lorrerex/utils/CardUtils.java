package com.lorrerex.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.amazon.mShop.platform.AppLocale;
import com.lorrerex.giftcard.shopkit.CardReaderShopkitModule;

/**
 * Miscellaneous methods that might be helpful in the gift card scanning experience.
 */
public abstract class CardUtils {

    // Static variables

    /**
     * Field where resources are stored in the class once they are retrieved.
     */
    private static Resources sResources;

    /**
     * Sets the static field sResources to resources.
     * @param resources - The value that will be stored in the static field sResources.
     */
    public static void setResources(final Resources resources) {
        // This is a single static field for the whole process, so the last call replaces any
        // earlier resources.
        sResources = resources;
    }

    /**
     * Gets the marketplace we are currently in.
     *
     * @return Returns the current marketplace as a string.
     */
    public static String getMarketPlace() {
        // The marketplace id is looked up from the app's current locale name, not from the device
        // locale.
        final String currentLocale = AppLocale.getInstance().getCurrentLocaleName();
        return AppLocale.getInstance().getMarketPlaceIdByLocale(currentLocale);
    }

    public static void openWebView(final Context context, final String urlMpResIdString) {
        // The argument is a marketplace resource id string, not a URL. The resolved string is what
        // gets parsed. startActivity throws ActivityNotFoundException if no app handles
        // ACTION_VIEW.
        Uri url = Uri.parse(CardReaderShopkitModule.getSubcomponent().getMarketplaceResources().getString(urlMpResIdString));
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, url);
        context.startActivity(launchBrowser);
    }
}
