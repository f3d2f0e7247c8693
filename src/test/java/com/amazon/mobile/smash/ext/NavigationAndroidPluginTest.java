/*
 * Checks that NavigationAndroidPlugin answers willAppHandleURL from the store modes service it is
 * given, and reports a missing URL or an unknown action as an error. Results sent to the callback
 * are recorded in order as status number and encoded message.
 */
package com.amazon.mobile.smash.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.amazon.mShop.storemodes.service.StoreModesService;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavigationAndroidPluginTest {

    private final List<String> results = new ArrayList<>();

    /**
     * sendPluginResult is overridden to record each result, so nothing is sent on to a web view.
     */
    private final CallbackContext callback = new CallbackContext("1", null) {
        @Override
        public void sendPluginResult(PluginResult result) {
            results.add(result.getStatus() + ":" + result.getEncodedMessage());
        }
    };

    /** Store modes that handle the store's own pages only. */
    private final StoreModesService storeModes = new StoreModesService() {
        @Override
        public boolean handleURL(String url, Context context) {
            // handleURL defers to willHandleURL, so a URL counts as handled exactly when it
            // contains /store/.
            return willHandleURL(url);
        }

        @Override
        public boolean willHandleURL(String url) {
            return url.contains("/store/");
        }

        @Override
        public boolean isStoreModesContext(Context context) {
            return false;
        }

        @Override
        public boolean isStoreCart(Context context, String url) {
            return false;
        }

        @Override
        public boolean isStoreModesConfigPresent() {
            return true;
        }
    };

    @Test
    public void answersWhetherTheAppHandlesTheUrl() throws Exception {
        NavigationAndroidPlugin plugin = new NavigationAndroidPlugin(storeModes);

        assertTrue(plugin.execute("willAppHandleURL",
                new JSONObject().put("url", "https://www.example.com/store/fresh"), callback));
        assertTrue(plugin.execute("willAppHandleURL",
                new JSONObject().put("url", "https://www.example.com/dp/1"), callback));

        // The status is compared by ordinal, and the message is the boolean encoded as plain true
        // or false.
        assertEquals(PluginResult.Status.OK.ordinal() + ":true", results.get(0));
        assertEquals(PluginResult.Status.OK.ordinal() + ":false", results.get(1));
    }

    @Test
    public void reportsAMissingUrlAndUnknownActions() throws Exception {
        NavigationAndroidPlugin plugin = new NavigationAndroidPlugin(storeModes);

        // A missing url still returns true with an error result. An unknown action returns false
        // and also sends an error.
        assertTrue(plugin.execute("willAppHandleURL", new JSONObject(), callback));
        assertFalse(plugin.execute("openURL", new JSONObject(), callback));

        int error = PluginResult.Status.ERROR.ordinal();
        // Both errors carry the ERROR ordinal and a message naming the problem.
        assertTrue(results.get(0).startsWith(error + ":") && results.get(0).contains("No URL provided"));
        assertTrue(results.get(1).startsWith(error + ":") && results.get(1).contains("Action not supported"));
    }
}
