/*
 * Picks the sign-out confirmation text for a marketplace. It returns null when no account is
 * signed in. The primary account gets one of two messages, chosen by whether the app store package
 * is installed. Any other account gets a separate app-only message.
 */
package com.amazon.mShop.sso;

import android.content.Context;

import com.amazon.core.services.context.ContextService;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.parentalControlsServiceApi.AppType;
import com.amazon.mShop.util.AppUtils;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.platform.service.ShopKitProvider;

class MShopSignOutMessage implements SignOutMessage {
    
    /**
     * Returns the sign out message based on what app sign out was called on, the current account and appstore presence.
     * 
     * @return The sign out message.
     */
    @Override
    public String getSignOutMessage(final String marketplaceId) {
        final String message;
        final Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
        final String accountId = SSOUtil.getCurrentAccount(context);
        // Callers must handle null, since with no current account no message is built.
        if (accountId != null) {
            final MAPAccountManager mapAccountManager = SSOUtil.getMAPAccountManager(context);
            final String primaryAccount = mapAccountManager.getPrimaryAccount();
            // Calling equals on the non-null accountId means a null primary account leads to the
            // non-primary message rather than an exception.
            if (accountId.equals(primaryAccount)) {
                if (AppUtils.isAppInstalled(context, AppType.APP_STORE.getPackageName())) {
                    message = ResourcesUtils.getMarketplaceSpecificString(R.string.sign_out_confirm_message_with_appstore_installed, marketplaceId);
                } else {
                    message = ResourcesUtils.getMarketplaceSpecificString(R.string.sign_out_confirm_message, marketplaceId);
                }
            } else {
                message = ResourcesUtils.getMarketplaceSpecificString(R.string.sign_out_your_app_confirm_message, marketplaceId);
            }
        } else {
            message = null;
        }
        
        return message;
    }
}
