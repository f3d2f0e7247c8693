/*
 * Tags each committed interaction with platform, app build, device model, OS version, marketplace,
 * locale and a back stack weblab treatment. On every commit callback it looks up the application
 * information and localization services again and reads the Android Build fields directly, so
 * nothing is cached between interactions.
 */
package com.amazon.mShop.metrics;

import android.os.Build;
import android.support.annotation.Keep;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.mShop.android.lib.R;
import com.amazon.platform.experience.Interaction;
import com.amazon.platform.experience.InteractionLifecycleListener;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

/**
 * Emits common data points on every interaction commit.
 *
 */
@Keep
public class MShopInteractionListener implements InteractionLifecycleListener {
    @Override
    public void onCommit(Interaction interaction) {

        // Because the services are fetched on each commit, a marketplace or locale change between
        // commits shows up in the next interaction's tags.
        ApplicationInformation appInfo = ShopKitProvider.getService(ApplicationInformation.class);
        Localization localization = ShopKitProvider.getService(Localization.class);
        interaction.addTag("platform", "Android");
        interaction.addTag("userAgent", appInfo.getUserAgent());
        interaction.addTag("versionName", appInfo.getVersionName());
        interaction.addTag("buildNumber", appInfo.getBrazilRevisionNumber());
        interaction.addTag("deviceModel", android.os.Build.MODEL);
        interaction.addTag("marketplace", localization.getCurrentMarketplace().getDesignator());
        interaction.addTag("locale", localization.getCurrentApplicationLocale().toString());
        interaction.addTag("osVersion", android.os.Build.VERSION.RELEASE);
        // Uses the weblab treatment current at commit time, so two interactions can carry
        // different values.
        interaction.addTag("backStackWeblab",
            Weblabs.getWeblab(R.id.APPX_ANDROID_ADAPTIVE_BACK_STACK).getTreatment());
    }
}
