package com.amazon.mShop.payment.wechatpay;

import amazon.android.dexload.SupplementalDexLoader;

import android.content.Context;
import android.util.Log;

import com.amazon.mShop.debug.DebugSettings;

import java.lang.reflect.Method;

/**
 * Static reflection wrapper over the WeChat Pay implementation class that only some builds
 * contain. Every call returns false when that class is missing or reflection fails.
 */
public class WechatPayDelegate {

    /**
     * Flag to indicate if debug build.
     */
    private static final boolean DEBUG = DebugSettings.DEBUG_ENABLED;

    /**
     * TAG for logging purpose.
     */
    private static final String TAG = WechatPayDelegate.class.getSimpleName();

    /**
     * Instance of WechatPayDelegate.
     */
    private static final WechatPayDelegate SINGLETON_INSTANCE = new WechatPayDelegate();

    /**
     * Indicate whether or not the feature is available in this build.
     */
    private static Boolean sIsFeatureAvailableInBuild = null;

    /**
     * Check if WeChat Pay feature is available
     * @return true if WeChat Pay feature is available, otherwise false
     */
    private static boolean isFeatureAvailableInBuild() {
        // Null means not checked yet; after the first check the result is cached, so later calls
        // skip both the dex wait and the class lookup.
        if (sIsFeatureAvailableInBuild == null) {
            // The lookup waits for supplemental dex loading first; checking earlier could cache
            // false for the rest of the process.
            SupplementalDexLoader.getInstance().waitForLoad();
            try {
                // initialize=false only tests that the class exists, without running its static
                // initializers.
                Class.forName("cn.dratero.mShop.android.wxapi.WechatPayDelegate",
                        false, WechatPayDelegate.class.getClassLoader());
                sIsFeatureAvailableInBuild = true;
            } catch (ClassNotFoundException e) {
                Log.i(TAG, "WeChat Share is not available in this build", e);
                sIsFeatureAvailableInBuild = false;
            }
        }
        return sIsFeatureAvailableInBuild;
    }

    /**
     * If the Wechat Pay is available from this build.
     *
     * @return true if available, false otherwise.
     */
    public static boolean isAvailable() {
        return isFeatureAvailableInBuild();
    }

    /**
     * Check if WeChat is installed on user's device
     * @param context Activity Context
     * @return true if WeChat app is installed, false otherwise
     */
    public static boolean isWeChatInstalled(Context context) {
        if (isAvailable()) {
            try {
                // Unlike the presence check, this lookup initializes the class, and it is repeated
                // on every call.
                Class<?> clazz = Class.forName("cn.dratero.mShop.android.wxapi.WechatPayDelegate");
                Method method = clazz.getMethod("isWeChatInstalled", Context.class);
                if (method == null) {
                    Log.e(TAG, "method is null");
                }
                // The static method is invoked with a null receiver. Any failure here, including
                // an exception thrown by the implementation, is caught below and gives false.
                return ((boolean) method.invoke(null, context));
            } catch (Exception e) {
                Log.e(TAG, "Reflection failed", e);
            }
        }
        return false;
    }

    /**
     * Pay With WeChat.
     *
     * @param context Activity Context
     */
    public static boolean payWithWechat(Context context, String payRequest, String reconciliationId) {
        if (isAvailable()) {
            try {
                Class<?> clazz = Class.forName("cn.dratero.mShop.android.wxapi.WechatPayDelegate");
                Method method = clazz.getMethod("payWithWechat", Context.class, String.class, String.class);
                // Same handling as isWeChatInstalled: a static call whose failure is logged and
                // reported as false.
                return (boolean) method.invoke(null, context, payRequest, reconciliationId);
            } catch (Exception e) {
                Log.e(TAG, "Reflection failed", e);
            }
        }
        return false;
    }
}
