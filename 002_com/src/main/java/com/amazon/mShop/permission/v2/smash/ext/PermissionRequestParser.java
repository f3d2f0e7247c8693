package com.amazon.mShop.permission.v2.smash.ext;

import android.app.Activity;

import com.amazon.mShop.permission.v2.service.PermissionRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a page's command arguments into a permission request.
 */
public interface PermissionRequestParser {

    /**
     * @throws JSONException when an argument the request needs is missing
     */
    PermissionRequest parseRequest(JSONObject args, Activity activity) throws JSONException;
}
