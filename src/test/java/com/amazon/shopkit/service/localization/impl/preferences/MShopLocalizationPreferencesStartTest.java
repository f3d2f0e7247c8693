/*
 * Stores a marketplace id under "preferredMarketplaceId", then asks an
 * MShopLocalizationPreferences whose isBlendersPride is forced to true for the local preferred
 * marketplace, and expects both null and the stored key removed.
 */
package com.amazon.shopkit.service.localization.impl.preferences;

import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.SharedPreferences;

import com.amazon.internationalization.service.localization.preferences.LocalizationDataStore;
import com.amazon.mShop.MShopApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The marketplace that the customer chose, read back by the program's localization preferences.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class MShopLocalizationPreferencesStartTest {

    @Test
    public void aBlendersPrideBuildForgetsAStoredMarketplaceThatTheConfigurationNoLongerKnows() {
        final Application application = RuntimeEnvironment.getApplication();
        final LocalizationDataStore store = LocalizationDataStore.getInstance(application);
        final SharedPreferences stored = store.preferences();
        // commit() writes synchronously, so the stale id is in place before the preferences object
        // reads it.
        stored.edit().putString("preferredMarketplaceId", "A0NOLONGERKNOWN").commit();
        // The anonymous subclass overrides the protected isBlendersPride, so this branch runs
        // whatever the build's real setting is.
        final MShopLocalizationPreferences preferences = new MShopLocalizationPreferences(store) {
            @Override
            protected boolean isBlendersPride() {
                return true;
            }
        };

        assertNull(preferences.getLocalPreferredMarketplace());
        assertNull(stored.getString("preferredMarketplaceId", null));
    }
}
