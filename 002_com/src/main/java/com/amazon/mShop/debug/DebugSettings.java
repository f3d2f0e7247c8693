/*
 * Computes a debug flag once, during class initialization, by loading a build-configuration
 * implementation by name and asking whether it is debuggable. Each of the three caught reflective
 * failures is logged and yields false.
 */
package com.amazon.mShop.debug;

import android.util.Log;

import com.amazon.mShop.config.MShopBuildConfiguration;

public class DebugSettings {
    public static final boolean DEBUG_ENABLED = initializeDebugEnabled();

    public static boolean isDebugEnabled() {
        return DEBUG_ENABLED;
    }

    private static boolean initializeDebugEnabled() {
        try {
            // Only those three exceptions are caught. A failed cast, or an exception from the
            // constructor or from isDebuggable, escapes class initialization.
            MShopBuildConfiguration config = (MShopBuildConfiguration) Class.forName("com.amazon.mShop.config.MShopBuildConfigurationImpl").newInstance();
            return config.isDebuggable();
        } catch (ClassNotFoundException e) {
            Log.e("DebugSettings", "class com.amazon.mShop.config.MShopBuildConfigurationImpl not found", e);
            return false;
        } catch (InstantiationException e) {
            Log.e("DebugSettings", "MShopBuildConfigurationImpl is unable to initialize", e);
            return false;
        } catch (IllegalAccessException e) {
            Log.e("DebugSettings", "MShopBuildConfigurationImpl.isDebuggable() can't be accessed", e);
            return false;
        }
    }
}
