/*
 * Handles the page's IsGranted call by parsing the Cordova arguments into a PermissionRequest with
 * the current activity as its context. It logs a business event and replies through the
 * CallbackContext with the result of PermissionServiceInternal.isGranted, and a JSONException
 * turns into an INVALID_ARGUMENTS error reply.
 */
package com.amazon.mShop.permission.v2.smash.ext;

import com.amazon.mShop.permission.metrics.EventLogger;
import com.amazon.mShop.permission.v2.PermissionServiceInternal;
import com.amazon.mShop.permission.v2.service.PermissionRequest;
import com.amazon.mobile.mash.error.MASHError;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers whether the page's request is granted: {"isGranted": true}.
 */
@Singleton
public class IsGrantedExecutor extends CordovaCommandExecutor {
    private final PermissionRequestParser permissionRequestParser;
    private final PermissionServiceInternal mPermissionService;
    private final EventLogger eventLogger;

    @Inject
    public IsGrantedExecutor(
            final PermissionRequestParser permissionRequestParser,
            final PermissionServiceInternal mPermissionService,
            final EventLogger eventLogger) {
        this.permissionRequestParser = permissionRequestParser;
        this.mPermissionService = mPermissionService;
        this.eventLogger = eventLogger;
    }

    @Override
    public boolean execute(final JSONObject args,
                           final CallbackContext callbackContext,
                           final CordovaInterface cordova) {
        try {
            final PermissionRequest permissionRequest = permissionRequestParser.parseRequest(args, cordova.getActivity());
            // The event name is built from getMethodName, so it reads "smashv2:IsGranted", and it
            // is logged before the service is asked.
            eventLogger.recordBusinessEvent("smashv2:" + getMethodName(), permissionRequest);
            callbackContext.success(new JSONObject().put("isGranted", mPermissionService.isGranted(permissionRequest)));
        } catch (final JSONException e) {
            // generateError adds the exception's message to the error object when the message is
            // non-empty.
            callbackContext.error(generateError(MASHError.INVALID_ARGUMENTS, e.getMessage()));
        }
        // true is returned on the error path too, since an error reply was already sent; other
        // exceptions escape before this line.
        return true;
    }

    @Override
    String getMethodName() {
        return "IsGranted";
    }
}
