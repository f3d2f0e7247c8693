package com.amazon.mShop.sso.thirdparty;

import android.content.Context;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.payment.wechatpay.WechatPayDelegate;
import com.amazon.mShop.util.ConfigUtils;
import com.amazon.shopkit.service.localization.Localization;

/**
 * Decides whether login goes through the WeChat path or the regular auth portal config.
 */
public class ThirdPartyLoginUtil {

    /**
     * Disable ssoActivity to delegate showing login page to other Activity.
     *
     * @return true if other Activity will handle showing login page.
     *
     */
    public static boolean isUseDisSsoActivityShowLoginPage(final Context applicationContext) {
        // The delegation rule is currently identical to the WeChat check.
        return isWeChatSupportNeeded(applicationContext);
    }

    private static boolean isWeChatSupportNeeded(final Context applicationContext) {
        final Localization localization = PhoneLibShopKitModule.getComponent().getLocalization();
        final boolean isCN = "AAHKV2X7AFYLW".equals(localization
                .getCurrentMarketplace().getObfuscatedId());
        final boolean isWechatInstalled = WechatPayDelegate.isWeChatInstalled(applicationContext);
        // WeChat installed and in CN marketplace
        return isCN && isWechatInstalled;
    }

    /**
     * Get apporiate "associationHandle" for view model authentication
     * For cn3P, use "amzn_mshop_android_v2_cn_3p" as "associationHandle"
     * For other, use config map
     *
     * @param applicationContext application context
     * @return associationHandle
     */
    public static String getAssociationHandle(final Context applicationContext) {
        // Must use the same condition as getPageId so the handle and page id always come from the
        // same path.
        final String associationHandle;
        if (isWeChatSupportNeeded(applicationContext)) {
            associationHandle = "amzn_mshop_android_v2_cn_3p";
        } else {
            // When WeChat support is not needed, the value comes from the config map resource.
            associationHandle = ConfigUtils.getString(applicationContext,
                    R.string.config_map_auth_portal_associate_handle);
        }
        return associationHandle;
    }

    /**
     * Get apporiate "pageId" for view model authentication
     * For cn3P, use "amzn_mshop_android_v2_cn_3p" as "page_id"
     * For other, use config map
     *
     * @param applicationContext application context
     * @return pageId
     */
    public static String getPageId(final Context applicationContext) {
        // Kept in step with getAssociationHandle. Both return the same literal when WeChat support
        // is needed.
        final String pageId;
        if (isWeChatSupportNeeded(applicationContext)) {
            pageId = "amzn_mshop_android_v2_cn_3p";
        } else {
            pageId = ConfigUtils.getString(applicationContext, R.string.config_map_auth_portal_pageid);
        }
        return pageId;
    }

}
