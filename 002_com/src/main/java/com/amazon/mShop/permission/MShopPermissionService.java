/*
 * Turns each request into one intent for PermissionRequestActivity, then starts it from the asking
 * activity. The intent carries the permissions, both interstitial configurations, a
 * required/optional flag, and a ResultReceiver that wraps the request's callback. The activity
 * does the asking and reports back through that receiver. Nothing is kept between calls, so each
 * request stands alone.
 */
package com.amazon.mShop.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.amazon.mShop.permission.service.PermissionService;
import com.amazon.mShop.permission.service.PermissionType;
import com.amazon.mShop.permission.service.RequestPermissionCallback;
import com.amazon.mShop.permission.service.RequestPermissionsRequest;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Asks for permissions through {@link PermissionRequestActivity}, which shows the request's
 * interstitials and Android's permission dialog, and hands its result to the request's callback
 * on the main thread.
 */
public class MShopPermissionService implements PermissionService {

    @Override
    public void requestPermissions(final RequestPermissionsRequest request) {
        // The activity is required: it starts the intent and gives the default id, so a request
        // built without one fails with a NullPointerException.
        final Activity activity = request.getActivity();
        // Requests without an id are counted under the asking screen.
        final String requestId = request.getRequestId() != null
                ? request.getRequestId() : activity.getClass().getName();
        // These extra keys must match the ones PermissionRequestActivity reads. Permissions go
        // over as a String array in the request's set order, and an unset interstitial
        // configuration is sent as a null extra. Any permission type other than OPTIONAL, null
        // included, is sent as not optional.
        final Intent intent = new Intent(activity, PermissionRequestActivity.class)
                .putExtra("PermissionRequestActivity.Request.RequestId", requestId)
                .putExtra("PermissionRequestActivity.Request.PermissionsRequested",
                        request.getPermissions().toArray(new String[0]))
                .putExtra("PermissionRequestActivity.Request.InformationInterstitialConfiguration",
                        request.getInformationInterstitialConfiguration())
                .putExtra("PermissionRequestActivity.Request.FallbackInterstitialConfiguration",
                        request.getFallbackInterstitialConfiguration())
                .putExtra("PermissionRequestActivity.Request.ResultReceiver",
                        new CallbackResultReceiver(request.getRequestPermissionCallback()))
                .putExtra("PermissionRequestActivity.Request.IsOptionalPermission",
                        request.getPermissionType() == PermissionType.OPTIONAL);
        activity.startActivity(intent);
    }

    /**
     * Turns the activity's result (0 granted; 1 denied, with the denied permissions) into a
     * callback.
     */
    private static final class CallbackResultReceiver extends ResultReceiver {
        private final RequestPermissionCallback mCallback;

        CallbackResultReceiver(final RequestPermissionCallback callback) {
            // Binding the handler to the main looper makes onReceiveResult, and so the callback,
            // run on the main thread whichever thread sends the result.
            super(new Handler(Looper.getMainLooper()));
            mCallback = callback;
        }

        @Override
        protected void onReceiveResult(final int resultCode, final Bundle resultData) {
            // Any code other than 0 counts as a denial, so resultData must then hold the
            // denied-permission array under the Results key.
            if (resultCode == 0) {
                mCallback.onPermissionsGranted();
            } else {
                // The array is copied into a new HashSet, so the callback gets a set without
                // duplicates and in no particular order.
                mCallback.onPermissionsDenied(new HashSet<>(Arrays.asList(
                        resultData.getStringArray("PermissionRequestActivity.Results.PermissionsDenied"))));
            }
        }
    }
}
