/*
 * Builds a SMASH permission request from two string arguments and the calling activity.
 */
package com.amazon.mShop.permission.v2.smash.ext;

import android.app.Activity;

import com.amazon.mShop.permission.v2.service.PermissionRequest;
import com.amazon.mShop.permission.v2.service.SMASHPermissionRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads {"featureId": "...", "requestId": "..."}.
 */
public class SMASHPermissionRequestParser implements PermissionRequestParser {

    @Override
    public PermissionRequest parseRequest(final JSONObject args, final Activity activity) throws JSONException {
        // getString throws JSONException when either key is missing, and the exception passes on
        // to the caller.
        return new SMASHPermissionRequest(args.getString("featureId"), args.getString("requestId"), activity);
    }
}
