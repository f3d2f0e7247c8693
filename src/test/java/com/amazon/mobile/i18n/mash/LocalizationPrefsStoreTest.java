/*
 * Checks the round trip through LocalizationPrefsStore: the store command keeps the previously
 * visited list in shared preferences, and the get command returns it as JSON. Both commands share
 * one store. Every result is gathered into one list, in call order, as a "status message" string.
 */
package com.amazon.mobile.i18n.mash;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.amazon.mobile.i18n.mash.command.GetPreviouslyVisitedLocalizationPrefsListCommand;
import com.amazon.mobile.i18n.mash.command.StorePreviouslyVisitedLocalizationPrefsListCommand;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalizationPrefsStoreTest {

    /**
     * Each result becomes its status ordinal and encoded message joined by a space. A status of 1
     * is the ordinal of OK in Cordova's PluginResult.Status.
     */
    private static CallbackContext callback(final List<String> results) {
        return new CallbackContext("1", null) {
            @Override
            public void sendPluginResult(final PluginResult pluginResult) {
                results.add(pluginResult.getStatus() + " " + pluginResult.getEncodedMessage());
            }
        };
    }

    @Test
    public void theListTheStoreActionKeepsIsWhatTheGetActionReturns() throws Exception {
        final LocalizationPrefsStore store = new LocalizationPrefsStore(RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.amazon.mobile.i18n.mash.I18nSharedPreferences", Context.MODE_PRIVATE));
        final List<String> results = new ArrayList<>();
        // Reading before anything is stored gives an empty JSON array.
        new GetPreviouslyVisitedLocalizationPrefsListCommand(store).execute(new JSONObject(), callback(results));
        // A successful store sends no result through this callback, which is why four calls give
        // only three results.
        new StorePreviouslyVisitedLocalizationPrefsListCommand(store).execute(new JSONObject(
                "{\"previouslyVisitedLocalizationPrefsList\":[{\"marketplaceObfuscatedId\":\"A1\",\"locale\":\"de_DE\"}]}"),
                callback(results));
        new GetPreviouslyVisitedLocalizationPrefsListCommand(store).execute(new JSONObject(), callback(results));
        // An object without the list key is refused with an ERROR status.
        new StorePreviouslyVisitedLocalizationPrefsListCommand(store).execute(new JSONObject("{}"), callback(results));

        assertEquals(3, results.size());
        assertEquals("1 []", results.get(0));
        assertEquals("1 [{\"marketplaceObfuscatedId\":\"A1\",\"locale\":\"de_DE\"}]", results.get(1));
        // For the error only the status is checked, taken as the text before the first space.
        assertEquals(PluginResult.Status.ERROR.ordinal(), Integer.parseInt(results.get(2).split(" ")[0]));
    }
}
