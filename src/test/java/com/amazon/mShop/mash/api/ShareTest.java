/*
 * Calls the share action with seven page arguments. It must start the app's chooser activity,
 * which wraps a target intent carrying the shared text and the title "Share". It first answers the
 * page that the call is still pending. When a result comes back, it hands the picked package name
 * to the page wrapped in single quotes.
 */
package com.amazon.mShop.mash.api;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.amazon.mShop.AmazonChooserActivity;
import com.amazon.mShop.mash.AmazonMASHPlugin;
import com.amazon.mShop.platform.AndroidPlatform;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareTest {

    @Test
    public void opensTheChooserWithTheSharedTextAndHandsThePickedAppBackQuoted() {
        // The platform is set up against the application before the plugin is used.
        AndroidPlatform.setUp(RuntimeEnvironment.getApplication());
        final Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        final List<Intent> started = new ArrayList<>();
        final List<String> results = new ArrayList<>();
        final AmazonMASHPlugin plugin = new AmazonMASHPlugin();
        // The host records each intent the action starts instead of launching anything, so the
        // chooser can be inspected below.
        plugin.cordova = new CordovaInterface() {
            @Override
            public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
                started.add(intent);
            }

            @Override public void setActivityResultCallback(CordovaPlugin plugin) { }
            @Override public Activity getActivity() { return activity; }
            @Override public Object onMessage(String id, Object data) { return null; }
            @Override public ExecutorService getThreadPool() { return null; }
        };
        // A plugin result that keeps the callback is recorded as "waiting", and any other plugin
        // result as "answered". A plain success is recorded as its text.
        final CallbackContext callback = new CallbackContext("1", null) {
            @Override
            public void success(String message) {
                results.add(message);
            }

            @Override
            public void sendPluginResult(org.apache.cordova.PluginResult pluginResult) {
                results.add(pluginResult.getKeepCallback() ? "waiting" : "answered");
            }
        };

        final Share share = new Share();
        // The first three arguments are empty. They are followed by the text, "Look", an image URL
        // and a page URL.
        share.execute(plugin, new JSONArray().put("").put("").put("")
                .put("A good book").put("Look").put("https://img.example/b.jpg").put("https://www.example.com/dp/1"), callback);
        // The chooser is started through the main looper, so the looper must run before the
        // started list is read.
        shadowOf(Looper.getMainLooper()).idle();

        final Intent chooser = started.get(0);
        assertEquals(AmazonChooserActivity.class.getName(), chooser.getComponent().getClassName());
        final Intent target = chooser.getParcelableExtra("com.amazon.mShop.AmazonChooserActivity.targetIntent");
        assertEquals("A good book", target.getStringExtra(Intent.EXTRA_TEXT));
        // The title is "Share", not the "Look" argument.
        assertEquals("Share", target.getStringExtra(Intent.EXTRA_TITLE));

        // The result comes back under request code 15, with the picked package in the
        // "SelectedResult" extra.
        share.onActivityResult(15, Activity.RESULT_OK, new Intent().putExtra("SelectedResult", "com.example.mail"));
        // The pending answer was sent before any result came back. The picked package then arrives
        // in single quotes.
        assertEquals("waiting", results.get(0));
        assertEquals("'com.example.mail'", results.get(1));
    }
}
