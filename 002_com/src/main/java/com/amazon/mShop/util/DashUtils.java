package com.amazon.mShop.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.amazon.mShop.debug.DebugSettings;

import java.util.regex.Pattern;

/**
 * Util Class for Dash Feature
 * 
 */
public class DashUtils {

	/**
	 * Null until the first check, then caches whether the Dash setup activity class is present.
	 */
	private static Boolean sIsFeatureAvailableInBuild = null;

	/**
	 * Pattern for Dash HTTP setup URL.
	 */
	static final Pattern AMAZON_DASH_HTTP_SETUP_URL_REGEXP = Pattern.compile(
			"http(s)?://(www.)?amazon\\.[a-z\\.]+/dash/setupnotavailable.*", Pattern.CASE_INSENSITIVE);

	/**
	 * @return true if dash is available, false otherwise
	 */
	public static boolean isAvailable() {
		return isFeatureAvailableInBuild();
	}

	/**
	 * Handle the appropriate Amazon Dash link
	 * 
	 * @param context
	 *            {@link Context}
	 * @param url
	 *            String url
	 * @return true if the link started the Dash setup, false otherwise
	 */
	public static boolean handleAmznDashLink(Context context, String url) {
		boolean handled = false;
		// An empty URL, or a build without Dash, returns false before any matching.
		if (!Util.isEmpty(url) && isAvailable()) {
			if (AMAZON_DASH_HTTP_SETUP_URL_REGEXP.matcher(url).matches()) {
				handled = true;
				ActivityUtils.startDashSetupActivity(context);
			} else {
				Uri uri = Uri.parse(url);
				if ("amzndash".equalsIgnoreCase(uri.getScheme())) {
					String host = uri.getHost();
					if ("setup".equalsIgnoreCase(host)) {
						handled = true;
						ActivityUtils.startDashSetupActivity(context);
					}
				}
			}
		}
		return handled;
	}

	/** @return true if the feature is available in build */
	private static boolean isFeatureAvailableInBuild() {
		if (sIsFeatureAvailableInBuild == null) {
			try {
				Class.forName("com.amazon.mShop.dash.DashSetupActivity", false, DashUtils.class.getClassLoader());
				sIsFeatureAvailableInBuild = true;
			} catch (ClassNotFoundException e) {
				if (DebugSettings.DEBUG_ENABLED) {
					Log.i("DashUtils", "Dash is not available in this build", e);
				}
				sIsFeatureAvailableInBuild = false;
			}
		}
		return sIsFeatureAvailableInBuild;
	}
}
