package com.amazon.mas.client.iap.util;

import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

/**
 * getAppendedDeviceInfoCookies may return null to mean no cookies. BasicIAPClientPreferences
 * returns false from both flags and null from both other methods.
 */
public interface IAPClientPreferences {
    /**
     * Indicates whether the client should control Javascript timers itself.
     * 
     * @return
     *      true - the client controls JS timers pause/resume.
     *      false - use standard profiling functions.
     */
    boolean shouldControlJSTimers();
    
    /**
     * Indicates whether the client should use contents kept in the Android webviews, 
     * not the javascript branded components.
     * 
     * @return
     *      true - use android webview interactions.
     *      false - use jsbcs.
     */
    boolean useAndroidWebview();

    /**
     * Gets the device information cookies which are to be appended to the cookie string
     * returned by
     * <code>Javascript.Utility.getCookies()</code>
     *
     * @return map of cookie names to values, or null if none
     */
    Map<String, String> getAppendedDeviceInfoCookies();

    /**
     * Creates an intent that can be broadcasted to request a block of further activity
     * by the client.
     *
     * @param iapPurchaseInfo The full request payload as delivered to the IAP intent receiver.
     * @return The intent, fully stocked and ready to be broadcasted.
     */
    Intent createClientBlockingIntent(Bundle iapPurchaseInfo);

}
