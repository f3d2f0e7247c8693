package com.amazon.mShop.util;

import android.os.Build;
import android.util.Log;

import com.amazon.mShop.debug.DebugSettings;

/** Utility class to check availability of the credit card scanner. */
public final class CreditCardScannerUtil {
	/**
	 * Null until the first check, then caches whether the scanner activity class is present in
	 * this build.
	 */
	private static Boolean sIsFeatureAvailableInBuild = null;
	
	/** @return true if the feature is available in build */
	private static boolean isFeatureAvailableInBuild() {
		if (sIsFeatureAvailableInBuild == null) {
			try {
				// Passing false for initialize only tests that the class is present. Its static
				// initializers do not run.
				Class.forName("com.fenberix.activities.CreditCardEntryActivity", false, CreditCardScannerUtil.class.getClassLoader());
				sIsFeatureAvailableInBuild = true;
			} catch (ClassNotFoundException e) {
				if (DebugSettings.DEBUG_ENABLED) {
					Log.i("CreditCardScannerUtil", "Credit card scanner is not available in this build", e);
				}
				sIsFeatureAvailableInBuild = false;
			}
		}
		return sIsFeatureAvailableInBuild;
	}

	/**
	 * Checks if credit card scanning is available. This checks against
	 * Android API level, device and architecture.
	 * 
	 * @return true if credit card scanning is available, false otherwise.
	 */
	public static boolean isAvailable() {
		// The cached class check runs first, and the && chain stops at the first false condition.
		return isFeatureAvailableInBuild() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
				ScanItUtils.hasMinimumArchitectureForScanning() &&
				ScanItUtils.isPhoneDevice();
	}
}
