package com.amazon.shopkit.service.localization.impl.referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.navigation.MainActivity;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

/**
 * The language of a campaign that the store's install referrer names, on a first start: it is kept when the
 * broadcast comes first and applied once the home has loaded, where the marketplace offers it. A first start
 * happens once a process, so the start's case has this class (a JVM of its own) to itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class LOPReferralStartTest {

    private static final Locale SPANISH_US = new Locale("es", "US");

    @Test
    public void theReferredLanguageIsAppliedOnceTheHomeHasLoadedOnTheFirstStart() throws Exception {
        final Application application = RuntimeEnvironment.getApplication();
        // The store's broadcast comes before the first start, delivered as Android does to the manifest's receivers.
        final Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(application.getPackageName())
                .putExtra("referrer", "language_tag=es_US&trackingid_tag=campaign-20");
        for (ResolveInfo receiver : application.getPackageManager().queryBroadcastReceivers(referrer, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(application, referrer);
        }
        FirstScreen.start();
        final Localization localization = ShopKitProvider.getService(Localization.class);
        assertEquals(Locale.US, localization.getCurrentApplicationLocale());

        final MShopWebView home = FirstScreen.activity(MainActivity.class).getWebView();
        home.getWebViewClient().onPageFinished(home, "https://www.amazon.com/gp/gw/ajax/mshop.html");

        assertEquals(SPANISH_US, localization.getCurrentApplicationLocale());
    }

    @Test
    public void onlyALanguageThatTheMarketplaceOffersIsApplied() {
        final LOPReferralFeature feature = LOPReferralFeature.getInstance();
        // The US marketplace offers en_US, its own, and es_US.
        assertFalse(feature.isFeatureNeeded(Locale.US, Locale.FRANCE));
        // A device already in a language that the marketplace offers besides its own keeps it.
        assertFalse(feature.isFeatureNeeded(SPANISH_US, Locale.US));
    }
}
