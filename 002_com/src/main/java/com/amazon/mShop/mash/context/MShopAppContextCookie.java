/*
 * Builds the cookie value afresh on each call: names of available capabilities go into a JSON
 * array, which is written beside the app name, Android release and display size from the
 * MShopWebAppContext, and the JSON text is then URL-encoded. Failures surface as
 * IllegalStateException.
 */
package com.amazon.mShop.mash.context;

import android.content.Context;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The "amzn-app-ctxt" cookie that tells web pages what app shows them: the app's name, the system,
 * the display and the capabilities the pages may use, as URL-encoded JSON.
 */
public class MShopAppContextCookie {
    private final MShopWebAppContext mAppContext;

    public MShopAppContextCookie(MShopWebAppContext appContext) {
        mAppContext = appContext;
    }

    public String getCookieValue(Context context) {
        try {
            final JSONArray capabilities = new JSONArray();
            // Order follows the enum's declaration; isAvailable caches each answer, so only the
            // first check after a reset queries the package manager.
            for (Capability capability : Capability.values()) {
                if (capability.isAvailable()) {
                    capabilities.put(capability.name());
                }
            }
            final JSONObject value = new JSONObject()
                    .put("appName", mAppContext.getAppName())
                    .put("os", "Android")
                    .put("osVersion", Build.VERSION.RELEASE)
                    .put("screenWidth", mAppContext.getDeviceDisplayWidth(context))
                    .put("screenHeight", mAppContext.getDeviceDisplayHeight(context))
                    .put("capabilities", capabilities);
            // Encoding escapes the quotes, braces and commas of the JSON, which a raw cookie value
            // cannot hold.
            return URLEncoder.encode(value.toString(), "UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            throw new IllegalStateException("Cannot build the app context cookie", e);
        }
    }
}
