package com.amazon.mShop.permission.v2.smash.ext;

import com.amazon.mobile.mash.error.MASHError;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One command of {@link MShopPermissionServicePlugin}, run when a page calls the method that
 * {@link #getMethodName()} names.
 */
public abstract class CordovaCommandExecutor {

    /**
     * @return whether the command was handled
     */
    public abstract boolean execute(JSONObject args, CallbackContext callbackContext, CordovaInterface cordova);

    abstract String getMethodName();

    /**
     * @return the error object of {@code mashError}, with {@code message} when there is one
     */
    static JSONObject generateError(final MASHError mashError, final String message) {
        final JSONObject errorObject = mashError.toJSONObject();
        if (errorObject != null && message != null && !message.isEmpty()) {
            try {
                errorObject.put("message", message);
            } catch (final JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return errorObject;
    }
}
