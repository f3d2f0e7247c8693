/*
 * Static helpers that build visual-search client account details and the server URL from
 * marketplace string resources, fetched through the module's subcomponent. When a boolean flag in
 * a private shared-preferences file is set, the server URL becomes a fixed beta address; otherwise
 * it also comes from marketplace resources.
 */
package com.amazon.mShop.vision.util;

import android.content.Context;
import android.content.ContextWrapper;

import com.a9.mobile.api.auth.ClientAccountInfo;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.vision.shopkit.MShopAndroidVisionCommonLibModule;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

public class VisionConfigUtils {

    private static MarketplaceResources getMarketplaceResources() {
        return MShopAndroidVisionCommonLibModule.getSubcomponent().getMarketplaceResources();
    }

    public static ClientAccountInfo getA9VSClientAccountInfo() {
        // All three strings are looked up again on every call, and nothing in this class caches
        // them.
        return new ClientAccountInfo(
                getMarketplaceResources().getString("com.amazon.mShop.vision:string/config_a9_vs_account_username"),
                getMarketplaceResources().getString("com.amazon.mShop.vision:string/config_a9_vs_account_application"),
                getMarketplaceResources().getString("com.amazon.mShop.vision:string/config_a9_vs_account_secret")
        );
    }

    public static String getA9VSServerUrl() {
        return isBetaMode() ? "https://beta-server.example"
                : getMarketplaceResources().getString("com.amazon.mShop.vision:string/config_a9_vs_server_url");
    }

    private static boolean isBetaMode() {
        Context context = new ContextWrapper(AndroidPlatform.getInstance().getApplicationContext());
        // This runs on each getA9VSServerUrl call, so a changed preference applies on the next
        // call. The flag defaults to false, so with no stored value the marketplace URL is used.
        return context.getSharedPreferences("com.amazon.mShop.search.viewit", Context.MODE_PRIVATE)
                .getBoolean("scan_it_beta_mode_enabled", false);
    }
}
