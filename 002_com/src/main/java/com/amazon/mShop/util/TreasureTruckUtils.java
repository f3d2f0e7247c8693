package com.amazon.mShop.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.platform.AndroidPlatform;

/**
 * Helpers for the Treasure Truck feature: the presence check, activity launch, stored preferences
 * and the marketplace check.
 */
public class TreasureTruckUtils {
  /**
   * Cached result of the Treasure Truck availability check.
   */
  private static Boolean sIsTreasureTruckFeatureAvailableInThisBuild = null;

    /**
     * Starts the Treasure Truck home activity if the feature is available in this build.
     * @param context
     */
    public static void startTreasureHomeActivity(Context context) {
        if (isTreasureTruckFeatureAvailableInThisBuild()) {
            Intent intent = new Intent();
            // The activity is named by a string, so this class holds no compile-time reference to
            // it.
            intent.setClassName(context, "com.amazon.mShop.treasuretruck.TreasureTruckHomeActivity");
            context.startActivity(intent);
        }
    }

    public static void startTreasureDebugActivity(Context context) {
        if (isTreasureTruckFeatureAvailableInThisBuild()) {
            Intent intent = new Intent();
            intent.setClassName(context, "com.amazon.mShop.treasuretruck.TreasureTruckDebugActivity");
            context.startActivity(intent);
        }
    }

   /**
  	* Check if the feature is enabled or not.
    * @return true if all criteria of the treasure truck feature is met in the current build
  	*/
    public static boolean isTreasureTruckFeatureEnabled() {
        // The feature classes and the API level must both be present.
        return isTreasureTruckFeatureAvailableInThisBuild() && isAndroidVersionSupported();
    }

    /**
     * Check if the device supports android version required.
     * @return true if the app is opened on Android 4.0.3 (API 15) or later
     */
    public static boolean isAndroidVersionSupported() {
        // ICE_CREAM_SANDWICH_MR1 is API 15.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    }

    /**
     * Determines if the trigger to display the Treasure Truck link in Global Navigation Options
     * should be shown.
     * @return true if the link should be shown
     */
    public static boolean shouldShowTreasureTruckInGNO() {
        // All three must hold: a stored city, the marketplace check and the feature check.
        return getTreasureTruckCity() != null && isMarketplaceEN_US() && isTreasureTruckFeatureEnabled();
    }

    /**
     * Returns a value indicating whether the Treasure Truck feature is available based
     * on the understanding of the current build
     * @return - true if the TreasureTruck feature classes are available; false otherwise.
     */
    public static boolean isTreasureTruckFeatureAvailableInThisBuild() {
        // The result is computed once and cached in a static field. Later calls skip the class
        // lookup.
        if (null == sIsTreasureTruckFeatureAvailableInThisBuild) {
            try {
                // The home activity is checked to validate that the feature classes are present.
                Class.forName("com.amazon.mShop.treasuretruck.TreasureTruckHomeActivity",
                        false /*Do not run static initializer*/, TreasureTruckUtils.class.getClassLoader());
                sIsTreasureTruckFeatureAvailableInThisBuild = true;
            } catch (ClassNotFoundException ex) {
                // A missing class is logged only in debug builds.
                if (DebugSettings.DEBUG_ENABLED)
                    Log.i("TreasureTruckUtils", "Treasure Truck is not available in this build", ex);
                sIsTreasureTruckFeatureAvailableInThisBuild = false;
            }
        }
        return sIsTreasureTruckFeatureAvailableInThisBuild;
    }

   /**
     * Get sharedpreference for Treasure Truck
     * @return
     */
    private static SharedPreferences getTreasureTruckSharedPreferences() {
        // The application context is used, so callers need no context of their own. MODE_PRIVATE
        // keeps the file private to the app.
        return AndroidPlatform.getInstance().getApplicationContext().getSharedPreferences(
                "TreasureTruckSharedPreferences", Context.MODE_PRIVATE);
    }

  /**
	   * Access Treasure Truck shared preference.
	   * @param key shared preference key
     * @param defValue default value for the key
     * @return the preference value associated with the key, or defValue if it is not set
	   */
    public static String getSharedPreference(final String key, final String defValue) {
        final SharedPreferences prefs = getTreasureTruckSharedPreferences();
        return prefs.getString(key, defValue);
    }
	
	   /**
	   * Get the stored treasure truck city.
	   * @return null if no treasure truck city is set
   */
  public static String getTreasureTruckCity() {
      // The null default means that an unset city reads as absent, which
      // shouldShowTreasureTruckInGNO relies on.
      return getSharedPreference("treasureTruckProdCity", null);
  }

  /**
	   * Determine if the marketplace is the US.
     * @return true when the marketplace is US
	   */
  public static boolean isMarketplaceEN_US() {
      // Calling equals on the literal makes a null marketplace ID return false instead of
      // throwing.
      return "ATVPDKIKX0DER".equals(LocaleUtils.getCurrentMarketplaceId());
  }
}
