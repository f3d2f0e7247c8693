/*
 * Turns the single result code returned by PermissionRequestActivity into stored permission state
 * and a per-permission result for the prompt. On receipt it saves one status for the whole request
 * and marks every listed permission as requested. It then maps each permission to GRANTED,
 * FEATURE_DENIED or SYSTEM_DENIED and finally calls the prompt's complete method.
 */
package com.amazon.mShop.permission.v2.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.amazon.mShop.permission.v2.MShopPermissionPrompt;
import com.amazon.mShop.permission.v2.MShopPermissionResult;
import com.amazon.mShop.permission.v2.service.PermissionRequest;
import com.amazon.mShop.permission.v2.service.PermissionResource;
import com.amazon.mShop.permission.v2.service.PermissionResult;
import com.amazon.mShop.permission.v2.service.PermissionStatus;
import com.amazon.mShop.permission.v2.service.ResourceStatus;
import com.amazon.mShop.permission.v2.storage.FeatureLevelPermissionStorage;
import com.amazon.mShop.permission.v2.storage.PermissionChecker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This custom Result receiver interfaces between the MShopPermissionInterstitialRenderer and the
 * MShopPermissionPrompt callback after receiving results from the PermissionRequestActivity
 */
@SuppressLint("ParcelCreator")
public class PermissionRequestResultReceiver extends ResultReceiver {

    private final MShopPermissionPrompt callback;
    private final PermissionRequest request;
    private final FeatureLevelPermissionStorage permissionStorage;
    /**
     * Lists the permissions reported in the result map; this list, not the request, decides which
     * map keys appear.
     */
    private final List<PermissionResource> permissionResources;
    private final PermissionChecker permissionChecker;
    private final Application application;

    public PermissionRequestResultReceiver(final MShopPermissionPrompt callback,
                                           final PermissionRequest request,
                                           final FeatureLevelPermissionStorage permissionStorage,
                                           final List<PermissionResource> permissionResources,
                                           final PermissionChecker permissionChecker,
                                           final Application application) {
        // Binding to the main looper makes onReceiveResult run on the main thread, whichever
        // thread sends the result.
        super(new Handler(Looper.getMainLooper()));
        this.callback = callback;
        this.request = request;
        this.permissionStorage = permissionStorage;
        this.permissionResources = permissionResources;
        this.permissionChecker = permissionChecker;
        this.application = application;
    }

    /**
     * The callback method for the result receiver instance PermissionRequestResultReceiver, where
     * we receive the result code, populate the PermissionResult and invoke the callback.complete method
     *
     * @param resultCode 0 indicates permission was granted, any other value a denial
     */
    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // resultCode 0 means permissions granted
        // any other resultCode means permission denied

        PermissionStatus permissionStatus = (resultCode == 0) ? PermissionStatus.GRANTED : PermissionStatus.FEATURE_DENIED;
        // Any non-zero code, such as 1 or -1, is stored as FEATURE_DENIED for the request; system
        // state is consulted only per permission below.
        this.permissionStorage.setPermissionStatus(request, permissionStatus);
        PermissionResult result = new MShopPermissionResult(getPermissionResourcePermissionStatusMap(resultCode));
        // The raw code and Bundle are passed through unchanged next to the computed result.
        callback.complete(resultCode, result, resultData, this.request);
    }

    private Map<PermissionResource, PermissionStatus> getPermissionResourcePermissionStatusMap(int resultCode) {
        // Duplicate resources in the list collapse to one map entry, though each occurrence is
        // still marked requested.
        Map<PermissionResource, PermissionStatus> resultMap = new HashMap<>();
        for (PermissionResource permission : permissionResources) {
            // Every permission is marked requested, whatever the outcome.
            permissionStorage.setPermissionRequested(permission);
            if (resultCode == 0) {
                resultMap.put(permission, PermissionStatus.GRANTED);
            } else {
                // On denial, the system grant picks the label. Example: code 1 with CAMERA granted
                // by the system and MICROPHONE not gives {CAMERA: FEATURE_DENIED, MICROPHONE:
                // SYSTEM_DENIED}.
                ResourceStatus status = permissionChecker.getSystemPermissionState(permission, application);
                if (status == ResourceStatus.GRANTED) {
                    resultMap.put(permission, PermissionStatus.FEATURE_DENIED);
                } else {
                    resultMap.put(permission, PermissionStatus.SYSTEM_DENIED);
                }
            }
        }
        return resultMap;
    }
}
