package com.amazon.mShop.webview;

import android.util.Log;
import android.webkit.ValueCallback;

/**
 * Receives the result of installing the web view bridge script in a page; a page where the
 * script failed answers "null".
 */
public class ConfigurableWebviewBridgeCallBack implements ValueCallback<String> {
    private static final String TAG = ConfigurableWebviewBridgeCallBack.class.getSimpleName();

    @Override
    public void onReceiveValue(String value) {
        if (value == null || "null".equals(value)) {
            Log.w(TAG, "Bridge script gave no result");
        } else {
            Log.d(TAG, "Bridge script result: " + value);
        }
    }
}
