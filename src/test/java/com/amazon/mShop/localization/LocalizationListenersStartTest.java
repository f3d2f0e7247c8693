/*
 * Starts the whole application and drives two paths through the listeners it registers. The first
 * test opens a full-screen modal, switches the locale, and records from a top-priority listener
 * whether the modal is still open once the switch is done. The second test finds every receiver
 * the manifest declares for the store's install-referrer broadcast and calls each one directly. It
 * then checks that the language and tracking id from the referrer string were saved in the
 * platform data store. Both tests need FirstScreen.start to have run first, because the services
 * they look up come from the started program.
 */
package com.amazon.mShop.localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.modal.api.ModalConfiguration;
import com.amazon.mShop.modal.api.ModalService;
import com.amazon.mShop.modal.api.layout.FullScreenModalLayout;
import com.amazon.mShop.modal.api.layout.FullScreenModalParameters;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.rio.j2me.client.persistence.DataStore;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.listener.PrioritizedMarketplaceSwitchListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The listeners that the registry names for the customer's localization: those of the marketplace switch
 * point hear a switch (the modal service closes its modals), and the install referrer's language campaign is
 * kept from the store's broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class LocalizationListenersStartTest {

    @Test
    public void aLanguageSwitchClosesTheOpenModals() {
        // The services looked up below only exist once the program has started.
        FirstScreen.start();
        final ModalService modals = ShopKitProvider.getService(ModalService.class);
        // The fragment generator returns an empty fragment, which is enough for the modal service
        // to count "help" as open.
        modals.presentModal("help", new ModalConfiguration(FullScreenModalLayout.class,
                new FullScreenModalParameters(new FragmentGenerator() {
                    @Override
                    public Fragment newInstance() {
                        return new Fragment();
                    }
                })), new NavigationOrigin(LocalizationListenersStartTest.class));
        // Presenting the modal is queued on the main looper, so the looper has to run before
        // isOpen can report true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(modals.isOpen("help"));

        // Heard first once the switch is done, before the chrome rebuilds its navigation groups (which closes what
        // is still open): by then the modal is gone.
        final List<Boolean> openOnceSwitched = new ArrayList<>();
        final Localization localization = ShopKitProvider.getService(Localization.class);
        localization.registerMarketplaceSwitchListener(new PrioritizedMarketplaceSwitchListener(Integer.MAX_VALUE) {
            @Override
            public void onMarketplaceSwitching(final Marketplace currentMarketplace, final Locale currentLocale,
                    final Marketplace newMarketplace, final Locale newLocale, final Intent intent) {
            }

            @Override
            public void onMarketplaceSwitched(final Marketplace previousMarketplace, final Locale previousLocale,
                    final Marketplace newMarketplace, final Locale newLocale, final Intent intent) {
                // Closing the modals is posted to the main looper, so it is drained here before
                // the state is read. Without this the check could see the modal as still open.
                shadowOf(Looper.getMainLooper()).idle();
                openOnceSwitched.add(modals.isOpen("help"));
            }
        });
        // Switching the locale alone within the same marketplace still goes through the full set
        // of switch listeners.
        localization.switchLocale(new Locale("es", "US"));
        // A list of exactly one false shows that the listener heard the switch once and that the
        // modal was closed by then.
        assertEquals(Arrays.asList(false), openOnceSwitched);
    }

    @Test
    public void theStoresInstallReferrerKeepsTheCampaignsLanguage() throws Exception {
        final Application application = FirstScreen.start();
        // The store's broadcast, delivered as Android does to the receivers that the manifest declares for it.
        final Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(application.getPackageName())
                .putExtra("referrer", "utm_source=store&language_tag=es_US&trackingid_tag=campaign-20");
        // Each receiver is created by its no-argument constructor through reflection and called at
        // once. No broadcast queue is involved, so every value is stored before the assertions
        // run.
        for (ResolveInfo receiver : application.getPackageManager().queryBroadcastReceivers(referrer, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(application, referrer);
        }
        // In the referrer string, language_tag carries "es_US" and trackingid_tag carries
        // "campaign-20". Each value has to end up under its own data store key.
        final DataStore dataStore = Platform.Factory.getInstance().getDataStore();
        assertEquals("es_US", dataStore.getString("referrer_lop_key"));
        assertEquals("campaign-20", dataStore.getString("referrer_tracker_key"));
    }
}
