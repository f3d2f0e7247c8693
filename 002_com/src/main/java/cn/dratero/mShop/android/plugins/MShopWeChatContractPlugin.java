/*
 * Cordova plugin that handles two actions from web content: a support check that replies success
 * at once, and a contract request whose two string arguments go to
 * WechatPayDelegate.createWeChatContract, with the outcome reported through the callback. Any
 * other action returns false, telling Cordova it was not handled.
 */
package cn.dratero.mShop.android.plugins;

import android.util.Log;

import cn.dratero.mShop.android.wxapi.WechatPayDelegate;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mobile.mash.error.MASHError;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class MShopWeChatContractPlugin extends CordovaPlugin {
    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // The support check replies success unconditionally and does no installation test.
        if ("isWXContractSupported".equals(action)) {
            callbackContext.success();
        } else if ("createWeChatContract".equals(action)) {
            createWeChatContract(args, callbackContext);
        } else {
            return false;
        }

        return true;
    }

    private void createWeChatContract(final JSONArray args, final CallbackContext callbackContext) {
        try {
            // A missing entry at index 0 or 1, or a failed activity cast, throws, and the catch
            // below reports it as a plain string error instead of the JSON error object sent when
            // the request returns false.
            final String requestString = args.getString(0);
            final String returnURL = args.getString(1);
            if (WechatPayDelegate.createWeChatContract(((AmazonActivity)this.cordova.getActivity()), requestString, returnURL)) {
                callbackContext.success();
            } else {
                callbackContext.error(MASHError.UNKNOWN.toJSONObject());
            }
        } catch (final Exception e) {
            Log.e("createWXContract", String.valueOf(e.getMessage()), e);
            callbackContext.error("createWXContract Exception: " + e.getMessage());
        }
    }
}
