package com.amazon.mShop.search.viewit;

import android.content.Context;

import com.amazon.mShop.util.ConfigUtils;

/**
 * A utility class to query config flags for features and various enabled modules.
 */
public class ViewItWeblabHelper {
	/**
	 * Ask Amazon
	 */
	public static boolean isAskAmazonEnabled(final Context context) {
		// This class keeps no state. Every call passes the flag's string resource id to
		// ConfigUtils, so query each flag where it is used.
		return ConfigUtils.isEnabled(context, R.string.config_canAskAmazon);
	}

    /**
     * Supplemental Catalog Barcode Lookup
     */
	public static boolean isSupplementalCatalogBarcodeLookupEnabled(final Context context) {
		return ConfigUtils.isEnabled(context, R.string.config_supplementalCatalogBarcodeSearch);
	}
    
    /**
     * Amazon Fresh Barcode Lookup
     */
	public static boolean isAmazonFreshBarcodeLookupEnabled(final Context context) {
		return ConfigUtils.isEnabled(context, R.string.config_amazonFreshBarcodeSearch);
	}

   /**
    * Supplemental Catalog Image Match Lookup
    */
    public static boolean isSupplementalCatalogImageMatchLookupEnabled(final Context context) {
        return ConfigUtils.isEnabled(context, R.string.config_supplementalCatalogImageMatchSearch);
    }

    /**
    * Landing Page with Extra Recognition
    */
    public static boolean isLandingPageWithExtraRecognitionEnabled(final Context context) {
        return ConfigUtils.isEnabled(context, R.string.config_extra_recognition);
    }

    /*
     * Code128 Barcode
     */
    public static boolean isCode128BarcodeEnabled(final Context context) {
        // Code128 and QR support are checked separately, so either can be enabled without the
        // other.
        return ConfigUtils.isEnabled(context, R.string.config_hasCode128);
    }

    /*
     * QR Codes
     */
    public static boolean isQRCodeEnabled(final Context context){
        return ConfigUtils.isEnabled(context, R.string.config_hasQRCode);
    }
}
