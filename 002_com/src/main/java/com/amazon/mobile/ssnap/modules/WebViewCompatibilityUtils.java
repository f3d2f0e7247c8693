/*
 * A bridge module that resolves promises with two values for JavaScript: the platform user agent
 * and the current session id.
 */
package com.amazon.mobile.ssnap.modules;

import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.platform.AndroidPlatform;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

/**
 * This class exposes some mShop facilities to WebView based applications needs.
 */
public class WebViewCompatibilityUtils extends BaseSsnapNativeModule {

    /**
     * The name uses a lowercase v in Webview, unlike the class name, and JavaScript has to use
     * this exact string.
     */
    public static final String MODULE_NAME = "WebviewCompatibilityUtils";

    public WebViewCompatibilityUtils(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }


    @ReactMethod
    public void getWebviewUserAgentAsync(final Promise promise) {
        // Resolves with whatever getUserAgent returns. Neither method has a rejection path.
        promise.resolve(AndroidPlatform.getInstance().getUserAgent());
    }

    /**
     * Resolves the promise with the current session id.
     */
    @ReactMethod
    public void getCurrentSessionIdAsync(final Promise promise) {
        promise.resolve(CookieBridge.getCurrentSessionId());
    }
}
