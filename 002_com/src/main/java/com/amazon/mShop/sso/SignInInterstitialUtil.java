/*
 * Decides per locale whether to show a sign-in interstitial: never for zh_CN, only under weblab
 * treatment T1 for pt_BR and es_MX, and always for other locales.
 */
package com.amazon.mShop.sso;

import com.amazon.mShop.weblab.Weblab;
import com.google.common.base.Preconditions;

public class SignInInterstitialUtil {

	public static boolean shouldShowSignInInterstitial(String locale)
			throws IllegalArgumentException {
		// Null fails here with IllegalArgumentException before any comparison.
		Preconditions.checkArgument(locale != null, "Locale can't be null!");
		if (locale.equals("zh_CN")) {
			return false;
		} else if (locale.equals("pt_BR") || locale.equals("es_MX")) {
			return "T1".equals(Weblab.MSHOP_BR_MX_SIGN_IN_PROMPT
					.getWeblab().getTreatmentAssignment());
		} else {
			// Default, show it
			return true;
		}
	}
}
