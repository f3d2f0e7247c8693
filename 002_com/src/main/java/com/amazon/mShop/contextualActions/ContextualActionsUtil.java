package com.amazon.mShop.contextualActions;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import com.amazon.mShop.bottomTabs.BottomTabService;
import com.amazon.mShop.font.api.FontService;
import com.amazon.mShop.mash.PageTypeHelper;
import com.amazon.platform.service.ShopKitProvider;

public class ContextualActionsUtil {

    /**
     * @param context -
     * @param dpValue
     * @return value in px
     */
    static public int dpToPx(Context context, float dpValue) {
        // Rounds to the nearest pixel. For example, 16dp at density 2.75 gives 44px, and 1dp at
        // density 1.5 gives 2px.
        return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Returns the given typeface unchanged when FontService is unavailable.
     */
    public static Typeface getAdjustTypeface(Typeface fontTypeface) {
        FontService fontService = ShopKitProvider.getService(FontService.class);
        if (fontService != null) {
            return fontService.adjustTypeface(fontTypeface);
        }
        return fontTypeface;
    }

    /**
     * CXI is defined here as bottom tabs being enabled.
     */
    public static boolean isCXIExperience() {
        return ShopKitProvider.getService(BottomTabService.class).isTabsEnabled();
    }

    public static boolean isAmazonFreshOrWholeFoodsDetailPage(final String mURL) {
        if ( TextUtils.isEmpty(mURL)) {
            return false;
        }
        return isWholeFoodsDetailPage(mURL) ||  isAmazonFreshDetailPage(mURL);
    }

    static boolean isAmazonFreshDetailPage(final String mURL) {
        if (TextUtils.isEmpty(mURL)) {
            return false;
        }

        // Any one of three substring matches counts, wherever it appears in the URL.
        return mURL.contains("almBrandId=QW1hem9uIEZyZXNo") || mURL.contains("fpw=fresh") ||
                       mURL.contains("almBrandId=ctnow");

    }

    static boolean isWholeFoodsDetailPage(final String mURL) {
        if ( TextUtils.isEmpty(mURL)) {
            return false;
        }
        return mURL.contains("almBrandId=VUZHIFdob2xlIEZvb2Rz");
    }

    public static boolean isDetailPage(final String mURL) {
        if (TextUtils.isEmpty(mURL)) {
            return false;
        }
        // Exact, case-sensitive match; a null page type gives false.
        return "DetailPage".equals(PageTypeHelper.getPageType(mURL));
    }

        /**
         * Uses PageTypeHelper to get the pageType part of the url.
         * If it is "Gateway", then return true.
         *
         * @param mURL
         * @return isHomePage - boolean
         */
        static boolean isHomePage(final String mURL) {
            if (TextUtils.isEmpty(mURL)) {
                return false;
            }
            return "Gateway".equals(PageTypeHelper.getPageType(mURL));
        }

    /**
     * Checks for the lx_bd flag in the URL.
     *
     * @param mURL
     * @return isBondExperience - boolean
     */
    public static boolean isBondExperienceDetailPage(final String mURL) {
        if (TextUtils.isEmpty(mURL)) {
            return false;
        }
        // Plain substring test, so "lx_bd" matches anywhere, including inside a longer name or
        // value.
        return mURL.contains("lx_bd");
    }

    /**
     * TalkBack is inferred from touch exploration. A null context or a missing manager gives
     * false.
     */
    public static boolean isA11yTalkBackEnabled(Context context) {
        if (context != null) {
            AccessibilityManager accessibilityManager =
                    (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (accessibilityManager != null && accessibilityManager.isTouchExplorationEnabled()) {
                return true;
            }
        }
        return false;
    }
}
