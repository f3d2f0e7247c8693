/*
 * Gates the paid referrals feature and starts its screens and link handler by class-name strings
 * rather than by direct references. isReferralsAvailableInBuild probes once for a marker class and
 * caches the answer. isReferralsEnabled combines that answer with an account-marketplace check and
 * a locale check. The launch methods build explicit intents to named activities and do nothing
 * when their gate fails, and link handling calls into the feature by reflection.
 */
package com.amazon.mShop.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.platform.AppLocale;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.weblab.Weblab;

import java.lang.reflect.Method;

/**
 * Utils class for paid referrals. This class checks if a
 * ReferralsActivityUtils class exists in the build.
 */
public class PaidReferralsUtil {

    /**
     * Null until the first lookup; after it, the field holds the cached result in this static
     * field for the rest of the process.
     */
    private static Boolean sIsReferralsAvailableInBuild;

    /**
     * @return whether ReferralsActivityUtils has been found in the current build.
     */
    public static boolean isReferralsAvailableInBuild() {
        if (sIsReferralsAvailableInBuild == null) {
            try {
                // Passing false for initialize only checks that the class can be loaded, without
                // running its static initializers.
                Class.forName("com.amazon.mShop.paidreferrals.contactselector.ReferralsActivityUtils", false, PaidReferralsUtil.class.getClassLoader());
                sIsReferralsAvailableInBuild = true;
            } catch (ClassNotFoundException e) {
                if (DebugSettings.DEBUG_ENABLED) {
                    Log.i("PaidReferralsUtil", "Paid Referrals is not available in this build", e);
                }
                sIsReferralsAvailableInBuild = false;
            }
        }
        return sIsReferralsAvailableInBuild;
    }

    public static void showGodChildLandingPage(final Context context, final String paidReferralsQueryParams) {
        if (isReferralsAvailableInBuild()) {

            Intent referralsIntent = new Intent();
            referralsIntent.putExtra("PaidReferralsQueryParams", paidReferralsQueryParams);
            // Because the activity is named by a string, only the build check above protects
            // against the class being absent.
            referralsIntent.setClassName(context, "com.amazon.mShop.paidreferrals.contactselector.ReferralsGodchildWebActivity");
            context.startActivity(referralsIntent);
        }
    }

    public static void showGodParentLandingPage(final Context context, final String paidReferralsQueryParams) {
        if (isReferralsAvailableInBuild()) {

            Intent referralsIntent = new Intent();
            referralsIntent.putExtra("PaidReferralsQueryParams", paidReferralsQueryParams);
            referralsIntent.setClassName(context, "com.amazon.mShop.paidreferrals.contactselector.ReferralsGodparentWebActivity");
            context.startActivity(referralsIntent);
        }
    }

    public static void startDebugActivity(final Context context) {
        if (isReferralsAvailableInBuild()) {
            Intent debugIntent = new Intent();
            debugIntent.setClassName(context, "com.amazon.mShop.paidreferrals.contactselector.ReferralsDebugActivity");
            context.startActivity(debugIntent);
        }
    }

    public static boolean handlePaidReferralLink(final Context context, final String url) {
        if (isReferralsEnabled()) {
            try {
                // Unlike the probe, this load initializes the class. The static method is invoked
                // with a null receiver, and any failure, including a null result that cannot
                // unbox, is logged and reported as false.
                Class<?> referralsURLInterceptionClass = Class.forName(
                        "com.amazon.mShop.paidreferrals.contactselector.ReferralsURLInterception", true, PaidReferralsUtil.class.getClassLoader());
                Method godChildMethod = referralsURLInterceptionClass.getDeclaredMethod("handlePaidReferralLink", Context.class, String.class);
                return (Boolean) godChildMethod.invoke(null, context, url);
            } catch (Exception e) {
                Log.i("PaidReferralsUtil", "Paid Referrals Reflection Error", e);
            }
        }
        return false;
    }

    public static boolean isReferralsEnabled() {
        // Evaluation runs left to right and short-circuits, so the locale check and its Weblab
        // query run only after the marketplace check passes.
        return isCorrectCORPFM() && isEnabledLocale() && isReferralsAvailableInBuild();
    }

    private static boolean isCorrectCORPFM() {
        // Logged-out users pass. For a signed-in user, the PFM customer attribute is mapped to a
        // locale that must equal the current locale name: an account mapping to en_US passes only
        // while the app runs in en_US, and an unmapped (null) locale fails.
        if (!User.isLoggedIn()) {
            return true;
        }
        final String pfm = SSOUtil.peekCustomerAttribute(getApplicationContext(), "PFM");
        final String customerLocale = AppLocale.getInstance().getLocaleByMarketPlaceId(pfm);
        return AppLocale.getInstance().getCurrentLocaleName().equals(customerLocale);
    }

    private static boolean isEnabledLocale() {
        final String currentLocale = AppLocale.getInstance().getCurrentLocaleName();
        switch (currentLocale) {
            case "en_US":
                return true;
            case "en_IN":
                // Only en_IN consults the treatment, and it passes only for "T1"; every locale
                // other than en_US and en_IN is disabled.
                return "T1".equals(Weblab.MRP_MSHOP_IN_75235.getWeblab().getTreatmentAndRecordTrigger().getTreatment());
            default:
                return false;
        }
    }

    private static Context getApplicationContext() {
        return AndroidPlatform.getInstance().getApplicationContext();
    }

    public static boolean isMarketingInterstitialEnabled() {
        // Returns exactly isReferralsEnabled, with no separate interstitial switch.
        return PaidReferralsUtil.isReferralsEnabled();
    }

    public static void showMarketingInterstitial(final Context context) {

        if (isReferralsEnabled() && isMarketingInterstitialEnabled()) {

            Intent mIntent = new Intent();
            mIntent.setClassName(context, "com.amazon.mShop.paidreferrals.contactselector.ReferralsMarketingInterstitialWebActivity");
            context.startActivity(mIntent);
        }
    }
}
