/*
 * Supplies the MASH library with host-app values: the application context and user agent come from
 * the AndroidPlatform singleton, and the debug flag comes from the DebugSettings constant.
 */
package com.amazon.mShop.mash;

import android.content.Context;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mobile.mash.MASHApplication;

public class MShopMASHApplication implements MASHApplication {
    @Override
    public Context getApplicationContext() {
        return AndroidPlatform.getInstance().getApplicationContext();
    }

    @Override
    public boolean isDebugEnabled() {
        return DebugSettings.DEBUG_ENABLED;
    }

    @Override
    public String getAppCustomUserAgent() {
        return AndroidPlatform.getInstance().getUserAgent();
    }
}
