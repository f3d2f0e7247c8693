/*
 * Drives the action that tells a page whether some app can open a URL. It uses a stub Cordova host
 * whose package manager knows one handler for a geo URI. Answers are collected in call order: a
 * handled URL gives "true", an unknown scheme gives "false", and a missing argument gives error
 * code 2.
 */
package com.amazon.mShop.mash.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CanLaunchIntentURLTest {

    /**
     * Filled in callback order, so index 0 holds the first execute's answer.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Only success and error(JSONObject) are overridden. Each error is recorded as "error"
     * followed by its code.
     */
    private final CallbackContext callback = new CallbackContext("1", null) {
        @Override
        public void success(String message) {
            results.add(message);
        }

        @Override
        public void error(JSONObject message) {
            results.add("error " + message.optInt("code"));
        }
    };

    /**
     * The stub host gives the action only the activity. Starting activities and registering result
     * callbacks do nothing, and the message hook and thread pool return null.
     */
    private CordovaPlugin pluginIn(final Activity activity) {
        CordovaPlugin plugin = new CordovaPlugin();
        plugin.cordova = new CordovaInterface() {
            @Override
            public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
            }

            @Override
            public void setActivityResultCallback(CordovaPlugin plugin) {
            }

            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public Object onMessage(String id, Object data) {
                return null;
            }

            @Override
            public ExecutorService getThreadPool() {
                return null;
            }
        };
        return plugin;
    }

    @Test
    public void answersWhetherAnAppHandlesTheUrlAndRejectsMissingArguments() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.example.maps";
        handler.activityInfo.name = "MapActivity";
        // The handler is registered for an intent with exactly this geo data, so the action's
        // lookup for that URL finds it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent().setData(Uri.parse("geo:47.6,-122.3")), handler);

        CanLaunchIntentURL action = new CanLaunchIntentURL();
        action.execute(pluginIn(activity), new JSONArray().put("geo:47.6,-122.3"), callback);
        action.execute(pluginIn(activity), new JSONArray().put("unknownscheme:thing"), callback);
        // An empty argument array is the missing-URL case. It is answered through error, not with
        // "false".
        action.execute(pluginIn(activity), new JSONArray(), callback);

        assertEquals("true", results.get(0));
        assertEquals("false", results.get(1));
        assertEquals("error 2", results.get(2));
    }
}
