/*
 * Exposes two Cordova actions to the web page. payWithWeChat hands a payment string and an extra
 * string to WechatPayDelegate and answers with success or a MASHError. isWeChatInstalled answers
 * with a JSON flag saying whether WeChat is present. execute picks the handler by action name, and
 * each handler replies through the CallbackContext it is given.
 */
package com.amazon.mShop.mash.api;

import android.util.Log;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.payment.wechatpay.WechatPayDelegate;
import com.amazon.mShop.util.Util;
import com.amazon.mobile.mash.error.MASHError;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MShopWeChatPaymentPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if ("payWithWeChat".equals(action)) {
            payWithWeChat(args, callbackContext);
        } else if ("isWeChatInstalled".equals(action)) {
            isWeChatInstalled(args, callbackContext);
        } else {
            // Any other action name returns false, which Cordova treats as an unknown action. Both
            // known actions return true, even when they report an error through the callback.
            return false;
        }
        return true;
    }

    private void payWithWeChat(JSONArray args, CallbackContext callbackContext) throws JSONException {
        try {
            // Both arguments are read before any check. A call with fewer than two arguments
            // throws here, and the catch block answers it with the exception message instead of a
            // MASHError.
            String paymentInfo = args.getString(0);
            String extraInfo = args.getString(1);
            AmazonActivity activity = (AmazonActivity) this.cordova.getActivity();
            // Only the payment string is checked for emptiness; the extra string is passed on as
            // given.
            if (!Util.isEmpty(paymentInfo)) {
                boolean success = WechatPayDelegate.payWithWechat(activity, paymentInfo, extraInfo);
                if (success) {
                    callbackContext.success();
                } else {
                    callbackContext.error(MASHError.UNKNOWN.toJSONObject());
                }
            } else {
                callbackContext.error(MASHError.INVALID_ARGUMENTS.toJSONObject());
            }
        } catch (JSONException e) {
            Log.e("payWithWeChat", e.getMessage());
            callbackContext.error("payWithWeChat JSONException: " + e.getMessage());
        }
    }

    private void isWeChatInstalled(JSONArray args, CallbackContext callbackContext) throws JSONException {

        try {
            boolean isWeChatInstalled = WechatPayDelegate.isWeChatInstalled(this.cordova.getActivity());
            JSONObject jsonObject = new JSONObject();
            // The result reaches JavaScript as an object such as {isWeChatInstalled: true}.
            jsonObject.put("isWeChatInstalled", isWeChatInstalled);
            callbackContext.success(jsonObject);
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
            pluginResult.setKeepCallback(true);
            callbackContext.sendPluginResult(pluginResult);
        } catch (JSONException e) {
            callbackContext.error(MASHError.UNKNOWN.toJSONObject());
            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "exception");
            pluginResult.setKeepCallback(true);
            callbackContext.sendPluginResult(pluginResult);
        }

    }
}
