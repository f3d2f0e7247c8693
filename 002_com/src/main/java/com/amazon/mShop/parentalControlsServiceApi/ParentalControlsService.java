package com.amazon.mShop.parentalControlsServiceApi;

import android.content.Context;
import android.content.Intent;

/**
 * Keeps the limits that a parent set on the device: the apps the shop may open and the purchases
 * it may make.
 */
public interface ParentalControlsService {

    /**
     * Starts the intent of another app unless parental controls block that kind of app.
     *
     * @return true when the app was started
     */
    boolean startAmazonApp(Context activityContext, Intent intent, AppType appType);

    /**
     * Tells the callback whether the purchase may go on, asking the parent first when purchases
     * are protected.
     */
    void checkForPurchase(PurchaseCallback purchaseCallback);

    /**
     * @return whether parental controls apply on this device
     */
    boolean isParentalControlsEnabled();
}
