/*
 * Calls the action that opens the ads preferences with a minimal platform and no ads set up. The
 * page must get exactly one error, carrying the code of the not-supported error.
 */
package com.amazon.mShop.mash.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.amazon.mShop.mash.AmazonMASHPlugin;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mobile.mash.error.MASHError;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShowAdsPreferencesTest {

    @Test
    public void tellsThePageThatAdsPreferencesAreNotSupportedWithoutAds() throws Exception {
        AndroidPlatform.setUp(RuntimeEnvironment.getApplication());
        final Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        final AmazonMASHPlugin plugin = new AmazonMASHPlugin();
        // The stub host only returns the activity. Nothing is started and no result callback is
        // kept.
        plugin.cordova = new CordovaInterface() {
            @Override public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) { }
            @Override public void setActivityResultCallback(CordovaPlugin plugin) { }
            @Override public Activity getActivity() { return activity; }
            @Override public Object onMessage(String id, Object data) { return null; }
            @Override public ExecutorService getThreadPool() { return null; }
        };
        final List<Integer> errors = new ArrayList<>();

        // The arguments are empty. Errors are the only answers recorded, as their numeric codes.
        new ShowAdsPreferences().execute(plugin, new JSONArray(), new CallbackContext("1", null) {
            @Override
            public void error(JSONObject message) {
                errors.add(message.optInt("code"));
            }
        });
        // The action answers through the main looper, so the looper is run before the errors are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, errors.size());
        // The expected code is read from the not-supported error's own JSON. Its exact number does
        // not appear in the test.
        assertEquals(MASHError.NOT_SUPPORTED.toJSONObejct().optInt("code"), (int) errors.get(0));
    }
}
