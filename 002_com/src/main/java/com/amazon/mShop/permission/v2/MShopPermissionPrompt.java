/*
 * Holds the outcome of one permission request and hands it to granted, denied and detailed-result
 * callbacks. Callers register callbacks through the chained on* methods, and the request flow
 * calls complete once the status is known. Registration and complete synchronize on the prompt and
 * share permissionCheckFinished. A callback registered before complete therefore fires from
 * complete, and one registered after fires during registration. Only one callback of each kind is
 * kept; registering again replaces it.
 */
package com.amazon.mShop.permission.v2;

import android.os.Bundle;

import com.amazon.mShop.permission.v2.service.PermissionPrompt;
import com.amazon.mShop.permission.v2.service.PermissionRequest;
import com.amazon.mShop.permission.v2.service.PermissionResult;
import com.amazon.mShop.permission.v2.service.PermissionStatus;

public class MShopPermissionPrompt implements PermissionPrompt {
    private static final String TAG = MShopPermissionPrompt.class.getSimpleName();

    private PermissionStatus permissionStatus;
    private PermissionResult permissionResult;
    private OnGranted onGranted;
    private OnDenied onDenied;
    private OnDetailedResult onDetailedResult;
    /**
     * Set only at the end of complete; the registration methods check it to decide whether to fire
     * immediately.
     */
    private volatile boolean permissionCheckFinished = false;

    /**
     * Until complete runs, the status reads as FEATURE_DENIED.
     */
    public MShopPermissionPrompt() {
        this(PermissionStatus.FEATURE_DENIED);
    }

    public MShopPermissionPrompt(PermissionStatus status) {
        this.permissionStatus = status;
        this.permissionResult = null;
        this.onGranted = null;
        this.onDenied = null;
        this.onDetailedResult = null;
    }

    public PermissionStatus getStatus() {
        return permissionStatus;
    }

    @Override
    public synchronized PermissionPrompt onPermissionGranted(OnGranted onGranted) {
        this.onGranted = onGranted;
        if (permissionCheckFinished && permissionStatus == PermissionStatus.GRANTED) {
            this.onGranted.granted();
        }
        return this;
    }

    @Override
    public synchronized PermissionPrompt onPermissionDenied(OnDenied onDenied) {
        this.onDenied = onDenied;
        // Any status other than GRANTED counts as denied, so RESOURCE_NOT_REGISTERED also reaches
        // onDenied.
        if (permissionCheckFinished && permissionStatus != PermissionStatus.GRANTED) {
            this.onDenied.denied();
        }
        return this;
    }

    @Override
    public synchronized PermissionPrompt onDetailedResult(OnDetailedResult onDetailedResult) {
        this.onDetailedResult = onDetailedResult;
        if (permissionCheckFinished) {
            this.onDetailedResult.completed(permissionResult);
        }
        return this;
    }


    public synchronized void complete(int resultCode, PermissionResult permissionResult, Bundle resultData, PermissionRequest permissionRequest) {
        // A "permissionStatus" entry in resultData overrides resultCode. Its string must name a
        // PermissionStatus constant, or valueOf throws IllegalArgumentException.
        if (resultData != null && resultData.containsKey("permissionStatus")) {
            permissionStatus = PermissionStatus.valueOf(resultData.getString("permissionStatus"));
        } else {
            // Without that entry, resultCode 0 gives GRANTED and any other code, e.g. 1, gives
            // FEATURE_DENIED.
            permissionStatus = resultCode == 0 ? PermissionStatus.GRANTED : PermissionStatus.FEATURE_DENIED;
        }

        if (permissionStatus == PermissionStatus.GRANTED) {
            if (onGranted != null) {
                onGranted.granted();
            }
        } else {
            if (onDenied != null) {
                onDenied.denied();
            }
        }
        if (onDetailedResult != null) {
            onDetailedResult.completed(permissionResult);
        }

        // Stored after the callbacks run. The flag is then raised so later registrations replay
        // this same status and result.
        this.permissionResult = permissionResult;
        this.permissionCheckFinished = true;
    }
}
