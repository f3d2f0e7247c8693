/*
 * Google Play upgrade path. The web link and the deep link come from marketplace string resources,
 * each looked up with the app's package name.
 */
package com.amazon.mShop.sunsetting.control.upgrade;

import android.content.Context;

import com.amazon.mShop.platform.AndroidPlatform;

public class GooglePlayUpgradePath extends AppUpgradePath {

    GooglePlayUpgradePath() {
    }

    @Override
    protected String doGetHtmlLink() {

        final Context context = AndroidPlatform.getInstance().getApplicationContext();
        return mMarketplaceResources.getString("com.amazon.mShop.sunsetting:string/upgrade_google_play_web_url", context.getPackageName());
    }

    @Override
    protected String doGetDeepLink() {

        // Runs during the base class constructor, so only state set before that point, such as
        // mMarketplaceResources, is available.
        final Context context = AndroidPlatform.getInstance().getApplicationContext();
        return mMarketplaceResources.getString("com.amazon.mShop.android.lib:string/upgrade_google_play_url", context.getPackageName());
    }

}
