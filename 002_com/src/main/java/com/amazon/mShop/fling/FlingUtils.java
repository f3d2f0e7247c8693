package com.amazon.mShop.fling;

import android.content.Context;

@Deprecated(since = "Should be deleted once remaining references in TorriFenChrome is removed.")
public class FlingUtils {
	/**
	 * Always false, and the debug activity method does nothing, so callers compile but fling never
	 * runs.
	 */
	public static boolean isAvailable() {
		return false;
	}

	public static void startFlingDebugActivity(Context applicationContext) {
	}
}
