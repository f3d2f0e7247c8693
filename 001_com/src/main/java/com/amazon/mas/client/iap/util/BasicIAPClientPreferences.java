/*
 * Supplies a default IAPClientPreferences in which every option is off or absent: JS timers and
 * the Android webview both report false, and the cookie map and blocking intent are null.
 */
package com.amazon.mas.client.iap.util;

import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

public class BasicIAPClientPreferences implements IAPClientPreferences {

    @Override
    public boolean shouldControlJSTimers() {
        return false;
    }
    
    @Override
    public boolean useAndroidWebview() {
        return false;
    }

    @Override
    public Map<String, String> getAppendedDeviceInfoCookies() {
        return null;
    }
    
    @Override
    public Intent createClientBlockingIntent(Bundle iapPurchaseInfo) {
        return null;
    }
}
