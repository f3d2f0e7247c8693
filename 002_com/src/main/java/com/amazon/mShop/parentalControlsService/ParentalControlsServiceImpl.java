package com.amazon.mShop.parentalControlsService;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.RestrictionsManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.UserManager;
import android.util.Log;

import com.amazon.mShop.firedevicecontext.FireDeviceContextService;
import com.amazon.mShop.parentalControlsServiceApi.AppType;
import com.amazon.mShop.parentalControlsServiceApi.ParentalControlsService;
import com.amazon.mShop.parentalControlsServiceApi.PurchaseCallback;

import javax.inject.Inject;

/**
 * Gates app launches and purchases on parental restrictions, which apply only on Fire devices
 * running Lollipop or later.
 */
public class ParentalControlsServiceImpl implements ParentalControlsService {

    private final Context mApplicationContext;
    private final FireDeviceContextService mFireDeviceContextService;

    @Inject
    public ParentalControlsServiceImpl(
            final Application application,
            final FireDeviceContextService fireDeviceContextService
    ) {
        mApplicationContext = application;
        mFireDeviceContextService = fireDeviceContextService;
    }

    @Override
    public boolean startAmazonApp(final Context activityContext,
                                  final Intent intent,
                                  final AppType appType) {

        // Returns false without starting anything when any argument is null.
        if (activityContext == null || intent == null || appType == null) {
            Log.e("ParentalControlsService", "startAmazonApp: One or more parameters is null");
            return false;
        }

        // With controls enabled, a launch is blocked when the parent blocked that category or the
        // target package is missing. For AUDIBLE, either of two restriction keys blocks it.
        if (isParentalControlsEnabled()) {
            //either Books, newsstand or audible is blocked, or package does not exist for that app type
            if ((AppType.BOOKS == appType && getRestrictionsBundleBoolean(activityContext, "BOOKS_BLOCKED") ||
                    AppType.NEWSSTAND == appType && getRestrictionsBundleBoolean(activityContext, "NEWSSTAND_BLOCKED")) ||
                    AppType.AUDIBLE == appType && (getRestrictionsBundleBoolean(activityContext, "AUDIO_BOOK_BLOCKED") ||
                            getRestrictionsBundleBoolean(activityContext, "AUDIO_BOOK_STORE_BLOCKED")) ||
                    !doesPackageExist(appType, activityContext)) {

                //block the app launch sending a callback to show the dialog back in the activity
                final PersistableBundle extras = new PersistableBundle();
                extras.putString("BLOCK_DIALOG", "true");
                extras.putString("BLOCK_CATEGORY", appType.getBlockCategory());

                // Returns false after sending the request; the block is surfaced through the
                // permission request rather than by starting the intent.
                requestPermission(activityContext, "com.amzon.windowshop.blockedDialog.REQUEST_ID", extras);
                return false;
            } else {
                // Only this branch catches ActivityNotFoundException; the branch without controls
                // lets it propagate.
                try {
                    activityContext.startActivity(intent);
                } catch (final ActivityNotFoundException e) {
                    Log.e("ParentalControlsService", "startAmazonApp: the requested activity to start could not be found");
                    return false;
                }
            }
        } else {
            activityContext.startActivity(intent);
        }
        return true;
    }

    @Override
    public void checkForPurchase(final PurchaseCallback purchaseCallback) {

        // Returns without calling any callback method when the callback is null.
        if (purchaseCallback == null) {
            Log.e("ParentalControlsService", "checkForPurchase: the PurchaseCallback is null");
            return;
        }

        if (!isParentalControlsEnabled()) {
            //no parental controls so move on to the purchase
            purchaseCallback.onPurchaseNotBlocked();
            return;
        }

        // Restrictions are read through the application context here, while startAmazonApp reads
        // them through the activity context.
        if (getRestrictionsBundleBoolean(mApplicationContext, "PASSWORD_PROTECT_PURCHASE")) {
            //ask user for a password to make a puchase
            final ParentalControlsReceiver cb = new ParentalControlsReceiver(purchaseCallback);

            // The receiver is registered before the request is sent so the response has a
            // listener. Only senders holding the named permission can deliver it, and the receiver
            // unregisters itself on the first response.
            mApplicationContext.registerReceiver(cb, new IntentFilter(RestrictionsManager.ACTION_PERMISSION_RESPONSE_RECEIVED),
                    "permission.ALLOW_BROADCAST", null);
            requestPermission(mApplicationContext, "PASSWORD_PROTECT_PURCHASE_MSHOP", new PersistableBundle());
        } else {
            //no parental controls so move on to the purchase
            purchaseCallback.onPurchaseNotBlocked();
        }
    }

    @Override
    public boolean isParentalControlsEnabled() {
        // Both conditions are required: the restriction APIs used here need Lollipop or later, and
        // restrictions are only honored on Fire devices.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mFireDeviceContextService.isFireDevice();
    }

    /**
     * Returns the boolean values set by the parent for specific functionalities based on the key
     *
     * @param activityContext The context of the activity on which the call is invoked. Required.
     * @param key             The key for the functionality for which to check if its allowed or not. Required.
     */
    private static boolean getRestrictionsBundleBoolean(final Context activityContext, final String key) {
        final UserManager userManager = (UserManager) activityContext.getSystemService(Context.USER_SERVICE);
        final Bundle appRestrictions = userManager.getApplicationRestrictions(activityContext.getPackageName());
        // An absent key reads as false, meaning the feature is not blocked.
        return appRestrictions.getBoolean(key, false);
    }

    /**
     * Sends a permission request through the restrictions manager.
     *
     * @param activityContext The context of the activity on which the call is invoked. Required.
     * @param requestId       A unique String id for the request. Required.
     * @param extras          Any optional fields sent in a {@link android.os.PersistableBundle}. Optional OK.
     */
    private static void requestPermission(final Context activityContext, final String requestId, final PersistableBundle extras) {
        final RestrictionsManager restrictionsManager =
                (RestrictionsManager) activityContext.getSystemService(Context.RESTRICTIONS_SERVICE);
        restrictionsManager.requestPermission(
                RestrictionsManager.ACTION_REQUEST_PERMISSION,
                requestId,
                extras);
    }

    /**
     * Checks whether the package of the given app type is installed; for audible,
     * the new audible package is checked as well.
     *
     * @param appType         The type of app
     * @param activityContext The current activity context
     * @return true if a matching package is installed
     */
    private static boolean doesPackageExist(AppType appType, Context activityContext) {
        // Stays true unless the lookup fails or returns null.
        boolean packageExists = true;
        PackageManager packageManager = activityContext.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(appType.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }

        if (packageInfo == null) {
            packageExists = false;
        }

        // For AUDIBLE, a missing main package falls back to checking the other Audible package
        // before the app counts as absent.
        if (!packageExists && AppType.AUDIBLE == appType) {
            packageExists = doesNewAudiblePackageExist(packageManager);
        }
        return packageExists;
    }

    private static boolean doesNewAudiblePackageExist(PackageManager packageManager) {
        PackageInfo newAudiblePackageInfo;
        try {
            newAudiblePackageInfo = packageManager.getPackageInfo("com.audible.application.kindle",
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            newAudiblePackageInfo = null;
        }

        // A failed lookup counts as not installed.
        boolean newPackageExists = !(newAudiblePackageInfo == null);

        return newPackageExists;
    }
}
