/*
 * Handles the "RequestPermissions" call from web content. It parses the JSON arguments into a
 * PermissionRequest, logs it, asks the permission service for a prompt and replies through the
 * Cordova callback. Statuses that mean something was not found go back at once as
 * INVALID_ARGUMENTS errors. Otherwise the reply waits until the prompt reports its detailed
 * result, which is split into granted and denied resource names. Every path of execute returns
 * true, so the call counts as handled even when it ends in an error.
 */
package com.amazon.mShop.permission.v2.smash.ext;

import com.amazon.mShop.permission.metrics.EventLogger;
import com.amazon.mShop.permission.v2.MShopPermissionPrompt;
import com.amazon.mShop.permission.v2.MShopPermissionResult;
import com.amazon.mShop.permission.v2.PermissionServiceInternal;
import com.amazon.mShop.permission.v2.service.PermissionPrompt;
import com.amazon.mShop.permission.v2.service.PermissionRequest;
import com.amazon.mShop.permission.v2.service.PermissionResource;
import com.amazon.mShop.permission.v2.service.PermissionResult;
import com.amazon.mShop.permission.v2.service.PermissionStatus;
import com.amazon.mobile.mash.error.MASHError;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Executor handling the RequestPermissions executor request from smash.
 */
@Singleton
public class RequestPermissionExecutor extends CordovaCommandExecutor {
    /**
     * Keys of the success object, each holding an array of PermissionResource names, e.g.
     * {"permissionsGranted":["CAMERA"],"permissionsDenied":["MICROPHONE"]}.
     */
    private static final String RESPONSE_PERMISSIONS_DENIED = "permissionsDenied";
    private static final String RESPONSE_PERMISSIONS_GRANTED = "permissionsGranted";

    private final PermissionRequestParser permissionRequestParser;
    private final PermissionServiceInternal mPermissionService;
    private final EventLogger eventLogger;

    @Inject
    public RequestPermissionExecutor(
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
        final PermissionRequest permissionRequest;
        final long requestStartTime;
        try {
            permissionRequest = permissionRequestParser.parseRequest(args, cordova.getActivity());
            // optLong gives 0 for a missing or unusable requestTime instead of throwing, so only
            // the parser can reach the catch below.
            requestStartTime = args.optLong("requestTime", 0);
        } catch (final JSONException e) {
            // The parser's message becomes the error detail, and nothing is logged or requested
            // for a request that does not parse.
            callbackContext.error(generateError(MASHError.INVALID_ARGUMENTS, e.getMessage()));
            return true;
        }
        eventLogger.recordBusinessEvent("smashv2", permissionRequest);

        // The cast assumes the internal service returns an MShopPermissionPrompt. The start time
        // is passed on as sent, or as 0 when the caller gave none.
        final MShopPermissionPrompt response = (MShopPermissionPrompt) mPermissionService.requireForFeature(permissionRequest, requestStartTime);
        // These four statuses mean the request named something the service could not find, so they
        // are reported as caller errors with the status name as the message. Any other status,
        // including a denial, goes on to wait for the detailed result.
        if (response.getStatus() == PermissionStatus.METADATA_NOT_FOUND
                || response.getStatus() == PermissionStatus.MANIFEST_NOT_FOUND
                || response.getStatus() == PermissionStatus.FEATURE_NOT_FOUND
                || response.getStatus() == PermissionStatus.RESOURCE_NOT_REGISTERED)
        {
            callbackContext.error(generateError(MASHError.INVALID_ARGUMENTS, response.getStatus().name()));
        } else {
            setResponseCallback(callbackContext, response);
        }
        return true;
    }

    /**
     * Set the response callback for this request
     */
    private void setResponseCallback(final CallbackContext callbackContext,
                                     final PermissionPrompt response) {
        // The reply is sent later, when the prompt completes, not during execute. The cast assumes
        // the result is an MShopPermissionResult.
        response.onDetailedResult(new PermissionPrompt.OnDetailedResult() {
            @Override
            public void completed(PermissionResult permissionResult) {
                DetailedResult detailedResult = getDetailedResult((MShopPermissionResult) permissionResult);
                setSuccessCallback(callbackContext, detailedResult);
            }
        });
    }

    /**
     * Set the success callback for this request
     */
    private void setSuccessCallback(final CallbackContext callbackContext,
                                    final DetailedResult detailedResult) {
        try {
            JSONObject responseObj = new JSONObject();
            responseObj.put(RESPONSE_PERMISSIONS_GRANTED, convertToJSON(detailedResult.getGranted()));
            responseObj.put(RESPONSE_PERMISSIONS_DENIED, convertToJSON(detailedResult.getDenied()));
            callbackContext.success(responseObj);
        } catch (JSONException e) {
            // A JSON failure while building the object turns the success reply into an UNKNOWN
            // error, so the caller still gets one reply.
            callbackContext.error(generateError(MASHError.UNKNOWN, e.getMessage()));
        }
    }

    /**
     * Convert a set of permission resources to a JSONArray
     */
    private JSONArray convertToJSON(final Set<PermissionResource> permissions){
        JSONArray jsonArray = new JSONArray();
        // Names follow the set's iteration order, which a HashSet leaves unspecified, so the order
        // of the array carries no meaning.
        for (PermissionResource permission : permissions) {
            jsonArray.put(permission.name());
        }
        return jsonArray;
    }

    /**
     * Get the detailed result to support the success callback
     */
    private DetailedResult getDetailedResult(final MShopPermissionResult permissionResult) {
        Set<PermissionResource> denied = new HashSet<>();
        Set<PermissionResource> granted = new HashSet<>();

        for (PermissionResource permission : permissionResult.getPermissions()) {
            // Only GRANTED counts as granted, and every other status lands in denied, so each
            // listed resource appears in exactly one set. E.g. CAMERA GRANTED plus MICROPHONE with
            // any other status gives granted [CAMERA] and denied [MICROPHONE].
            if (permissionResult.getStatus(permission)== PermissionStatus.GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }

        return new DetailedResult(granted, denied);
    }

    @Override
    String getMethodName() {
        return "RequestPermissions";
    }
}
