/*
 * Fixed answers for fling: it is never available, the debug launcher does nothing, and enablement
 * comes from a weblab treatment.
 */
package com.amazon.mShop.fling;

import android.content.Context;

import com.amazon.mShop.weblab.Weblab;

@Deprecated(since = "Should be deleted once remaining references in TorriFenChrome is removed.")
public class FlingUtils {
	public static boolean isAvailable() {
		return false;
	}

	/**
	 * Fling runs where its enablement weblab is in a treatment.
	 */
	public static boolean isFlingEnabled() {
		// Any treatment other than "C", null included, counts as enabled.
		return !"C".equals(Weblab.FLING_112214.getWeblab().getTreatmentAndRecordTrigger().getTreatment());
	}

	public static void startFlingDebugActivity(Context applicationContext) {
	}
}
