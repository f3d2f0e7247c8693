/*
 * Brings the app up with FirstScreen.start and gives I18nSMASHAndroidPlugin a CordovaWebView proxy
 * that answers every call with the application. It then sends two changeAppLocalizationPrefs calls
 * for the current marketplace. Results are collected in order from the callback, and the config
 * domains are read back from the resolver's shared preferences file.
 */
package com.amazon.mobile.i18n.mash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * A web page's changeAppLocalizationPrefs call reaches its command through the i18n plug-in: a valid
 * choice keeps the store and records the config domains, a bad currency is refused untouched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class I18nSMASHAndroidPluginStartTest {

    @Test
    public void changeAppLocalizationPrefsRecordsTheConfigDomainsAndRefusesABadCurrency() throws Exception {
        final Application application = FirstScreen.start();
        final I18nSMASHAndroidPlugin plugin = new I18nSMASHAndroidPlugin();
        // Every method of the proxied web view returns the application, so whichever accessor the
        // plug-in uses for a context gets it. The Cordova interface argument is null.
        plugin.initialize(null, (CordovaWebView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CordovaWebView.class}, (proxy, method, args) -> application));
        final SharedPreferences domains = application.getSharedPreferences(
                "com.amazon.aee.resolver.SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);
        // Seeding the current domain with "exports" tells the two outcomes apart: a refused call
        // leaves it in place, and an accepted call moves it to the origin key.
        domains.edit().putString("aisCurrentConfigDomain", "exports").commit();
        final Localization localization = ShopKitProvider.getService(Localization.class);
        // Using the current marketplace's own id means the successful call must still report that
        // same id afterwards.
        final String marketplaceId = localization.getCurrentMarketplace().getObfuscatedId();
        final List<PluginResult> results = new ArrayList<>();
        final CallbackContext callback = new CallbackContext("1", null) {
            @Override
            public void sendPluginResult(PluginResult result) {
                results.add(result);
            }
        };

        // execute returns true even for the refused call. The refusal shows only as the ERROR
        // status and the "code" entry in the encoded message.
        assertTrue(plugin.execute("changeAppLocalizationPrefs", new JSONObject()
                .put("marketplaceObfuscatedId", marketplaceId)
                .put("currency", "NOPE"), callback));
        assertEquals(PluginResult.Status.ERROR.ordinal(), results.get(0).getStatus());
        assertTrue(results.get(0).getEncodedMessage().contains("\"code\":2"));
        assertEquals("exports", domains.getString("aisCurrentConfigDomain", null));

        // Sends the current application locale and no currency, which the plug-in accepts.
        assertTrue(plugin.execute("changeAppLocalizationPrefs", new JSONObject()
                .put("marketplaceObfuscatedId", marketplaceId)
                .put("locale", localization.getCurrentApplicationLocale().toString()), callback));
        assertEquals(PluginResult.Status.OK.ordinal(), results.get(1).getStatus());
        // The accepted call copies the earlier current domain into aisOriginConfigDomain and
        // writes "retailwebsite" as the new current domain.
        assertEquals("exports", domains.getString("aisOriginConfigDomain", null));
        assertEquals("retailwebsite", domains.getString("aisCurrentConfigDomain", null));
        assertEquals(marketplaceId, localization.getCurrentMarketplace().getObfuscatedId());
    }
}
