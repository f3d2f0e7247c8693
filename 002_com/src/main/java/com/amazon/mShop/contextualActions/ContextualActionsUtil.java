package com.amazon.mShop.contextualActions;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.amazon.mShop.contextualActions.utilities.weblab.ContextualActionsWeblabUtil;
import com.amazon.mShop.gno.GNOUtils;
import com.amazon.mShop.web.MShopWebView;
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
        public static boolean isHomePage(final String mURL) {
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

    /**
     * Cart pages, by the page type of the url.
     */
    public static boolean isRetailCartPage(final String mURL) {
        if (TextUtils.isEmpty(mURL)) {
            return false;
        }
        return "Cart".equals(PageTypeHelper.getPageType(mURL));
    }

    /**
     * Buy again pages, by the /gp/buyagain path of the url.
     */
    public static boolean isBuyAgainPage(final String mURL) {
        if (TextUtils.isEmpty(mURL)) {
            return false;
        }
        return mURL.contains("/gp/buyagain");
    }

    /**
     * Phones always; tablets only while their weblab is on.
     */
    public static boolean isContextualActionsEnabledForCurrentDevice() {
        return !GNOUtils.isTablet() || ContextualActionsWeblabUtil.isContextualActionsEnabledForTablets();
    }

    static public int pxToDp(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * How far down the page the scroll position is, in tenths of the page (0 to 10).
     *
     * @param contentHeight the web view's content height, in dp
     * @param scrollY the web view's scroll position, in px
     */
    public static int computeScrollDepth(Context context, int contentHeight, int scrollY) {
        if (contentHeight <= 0) {
            return 0;
        }
        return Math.min(10, Math.max(0, pxToDp(context, scrollY) * 10 / contentHeight));
    }

    /**
     * A FAB is hidden while the page is scrolled less than one screen down.
     */
    public static boolean shouldHideFab(Context context, MShopWebView webView, int scrollY) {
        return scrollY < webView.getHeight();
    }
}
