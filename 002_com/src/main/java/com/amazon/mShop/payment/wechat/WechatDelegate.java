package com.amazon.mShop.payment.wechat;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.sso.thirdparty.ThirdPartyLoginInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection-based delegate to the WeChat login implementation, which is only present in some builds.
 * Also sends the local broadcasts that drive the third party login flow.
 */
public class WechatDelegate implements ThirdPartyLoginInterface {

    /**
     * Flag to indicate if debug build
     */
    private static final boolean DEBUG = DebugSettings.DEBUG_ENABLED;

    /**
     * TAG for logging purpose
     */
    private static final String TAG = "WechatDelegateProxy";

    /**
     * The object containing few methods to interact with wechat.
     */
    private WechatDelegateInterface mWechatObject;

    private Method mMethodGetInstance = null;

    /**
     * Use reflection to get cn.dratero.mShop.android.wxapi.WechatDelegate
     * and get the instance of WechatDelegateInterface through its static method getInstance()
     */
    private WechatDelegate () {
        // mWechatObject stays null unless every reflection step succeeds; isFeatureAvailable
        // relies on that.
        mWechatObject = null;
        try {
            // The implementation is looked up by name at runtime, so this class still loads in
            // builds where that class is absent; the ClassNotFoundException is then logged and the
            // feature reads as unavailable.
            Class<?> cls = Class.forName("cn.dratero.mShop.android.wxapi.WechatDelegate");
            mMethodGetInstance = cls.getMethod("getInstance");
            // getInstance is static, so invoke is given a null receiver.
            mWechatObject = (WechatDelegateInterface) mMethodGetInstance.invoke(null);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "Reflection failed", e);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Reflection failed", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Reflection failed", e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Reflection failed", e);
        }
    }

    /**
     * Decided once, in the constructor; since the instance is a singleton, the answer stays the
     * same for the life of the process.
     */
    public boolean isFeatureAvailable() {
        return (mWechatObject != null);
    }

    /**
     * Holder delays construction, and so the reflection, until the first getInstance call; JVM
     * class initialization creates it once, even under concurrent calls.
     */
    private static class Holder {
        private static WechatDelegate sWechatDelegate = new WechatDelegate();
    }

    public static WechatDelegate getInstance() {
        return Holder.sWechatDelegate;
    }

    /**
     * Starts WeChat login through the loaded implementation.
     * Returns false if the implementation is not available.
     */
    @Override
    public boolean login(Context context, String loginTag) {
        if (!isFeatureAvailable()) {
            Log.e(TAG, "mWechatObject is null");
            return false;
        }

        return mWechatObject.login(context, loginTag);
    }

    /**
     * Displays an mShop login page.
     * @param context context used to send the local broadcast.
    */
    public static void displayLoginPage(Context context) {
        // LocalBroadcastManager delivers only inside this app's process, to receivers registered
        // for this action.
        Intent intent = new Intent("com.mShop.amazon.thirdPartyLogin");
        intent.putExtra("USER_INITIATED_LOGIN", false);
        intent.putExtra("FORCE_SIGN_IN", false);
        intent.putExtra("CREATE_NEW_ACCOUNT", false);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * go to ThirdPartyLoginCallback
     * @param context context used to send the local broadcast.
     * @param callbackUrl callback query of the corresponding third party login.
    */
    public static void goTo3pCallBackPage(Context context, String callbackUrl) {
        // Same action as displayLoginPage; this intent also carries isCallbackFrom3pLogin and the
        // callback query, which displayLoginPage never sets.
        Intent intent = new Intent();
        intent.setAction("com.mShop.amazon.thirdPartyLogin");
        intent.putExtra("USER_INITIATED_LOGIN", true);
        intent.putExtra("isCallbackFrom3pLogin", true);
        intent.putExtra("3pCallbackQuery", callbackUrl);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
