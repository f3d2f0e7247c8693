/*
 * Exposes a React Native method that opens CustomWebViewActivity for a given URL and answers the
 * JavaScript callback when that activity returns RESULT_OK. customWebView stores the callback and
 * starts the activity with request code 1. The constructor registers this module as an activity
 * event listener, so onActivityResult receives that result and invokes the stored callback with an
 * empty map.
 */
package com.amazon.customwebview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

public class CustomWebViewModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    /**
     * Only the latest callback is kept; a second call before a result replaces the first, which is
     * then never invoked.
     */
    private Callback mCallback;

    public CustomWebViewModule(@NonNull ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
        reactApplicationContext.addActivityEventListener(this);
    }

    @ReactMethod
    @SuppressLint("QueryPermissionsNeeded")
    public void customWebView(ReadableMap urlMap, Callback callback) {
        Log.d("CustomWebViewModule", "CustomWebView module invoked");

        String url = urlMap.getString("url");
        Activity currentActivity = getCurrentActivity();
        Intent intent = new Intent(getReactApplicationContext(), CustomWebViewActivity.class);
        intent.putExtra("url", url);
        mCallback = callback;

        // Without a current activity or a resolving handler nothing starts, and the stored
        // callback stays uninvoked.
        if (currentActivity != null && intent.resolveActivity(currentActivity.getPackageManager()) != null) {
            currentActivity.startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // set success or close conditions.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            WritableMap map = Arguments.createMap();
            mCallback.invoke(map);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d("CustomWebViewModule", "onNewIntent");
    }

    @NonNull
    @Override
    public String getName() {
        return "CustomWebViewModule";
    }

}
