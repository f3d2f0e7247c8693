/*
 * Drives the contact picker action twice on one stub host. With no contacts app installed, the
 * page is told the action is not supported and nothing starts. Once a pick handler for contacts is
 * registered, the action starts a pick intent with request code 16 and tells the page the call is
 * pending. A cancelled result under that code is then answered with the user-cancelled error.
 */
package com.amazon.mShop.mash.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.ContactsContract;

import com.amazon.mShop.mash.AmazonMASHPlugin;
import com.amazon.mShop.mash.context.MShopWebCapabilityManager;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mobile.mash.error.MASHError;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.PluginResult;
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
public class ShowContactPickerTest {

    /**
     * Every answer lands in this one list in order, so index 0 is the first execute's error and
     * index 1 the second execute's pending answer. Index 2 is the cancel.
     */
    private final List<String> results = new ArrayList<>();
    private final List<Intent> started = new ArrayList<>();

    /**
     * A result that keeps the callback is recorded as "waiting", and any other result as
     * "answered". Errors are recorded as "error" followed by their code.
     */
    private final CallbackContext callback = new CallbackContext("1", null) {
        @Override
        public void error(JSONObject message) {
            results.add("error " + message.optInt("code"));
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            results.add(pluginResult.getKeepCallback() ? "waiting" : "answered");
        }
    };

    private AmazonMASHPlugin pluginIn(final Activity activity) {
        final AmazonMASHPlugin plugin = new AmazonMASHPlugin();
        plugin.cordova = new CordovaInterface() {
            @Override
            public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
                // The request code is stored as an extra on the started intent, so the test can
                // read which code the action used.
                started.add(intent.putExtra("requestCode", requestCode));
            }

            @Override public void setActivityResultCallback(CordovaPlugin plugin) { }
            @Override public Activity getActivity() { return activity; }
            @Override public Object onMessage(String id, Object data) { return null; }
            @Override public ExecutorService getThreadPool() { return null; }
        };
        return plugin;
    }

    @Test
    public void picksAContactOnlyWhereAContactsAppIsAndTellsThePageOfACancel() throws Exception {
        AndroidPlatform.setUp(RuntimeEnvironment.getApplication());
        final AmazonMASHPlugin plugin = pluginIn(Robolectric.buildActivity(Activity.class).create().get());
        // The capability manager is reset before each execute, so nothing it held earlier carries
        // into this check.
        MShopWebCapabilityManager.reset();

        // No app handles a contacts pick yet, so the action must refuse and start nothing.
        new ShowContactPicker().execute(plugin, new JSONArray(), callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("error " + MASHError.NOT_SUPPORTED.toJSONObejct().optInt("code"), results.get(0));
        assertEquals(0, started.size());

        final ResolveInfo contacts = new ResolveInfo();
        contacts.activityInfo = new ActivityInfo();
        contacts.activityInfo.packageName = "com.example.contacts";
        contacts.activityInfo.name = "Picker";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK).setType(ContactsContract.Contacts.CONTENT_TYPE), contacts);
        MShopWebCapabilityManager.reset();

        final ShowContactPicker picker = new ShowContactPicker();
        // The one argument names the contact field the page wants.
        picker.execute(plugin, new JSONArray().put("displayName"), callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_PICK, started.get(0).getAction());
        assertEquals(16, started.get(0).getIntExtra("requestCode", 0));
        // Index 1 holds the pending answer that keeps the callback, sent after the pick was
        // started.
        assertEquals("waiting", results.get(1));

        // The result comes back under the same request code 16, with no data. A cancel is reported
        // to the page as the user-cancelled error.
        picker.onActivityResult(16, Activity.RESULT_CANCELED, null);
        assertEquals("error " + MASHError.USER_CANCELLED.toJSONObejct().optInt("code"), results.get(2));
    }
}
