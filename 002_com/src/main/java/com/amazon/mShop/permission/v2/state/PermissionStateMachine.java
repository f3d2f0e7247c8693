/*
 * Tracks prompted permission requests in a map keyed by each request's key string, so at most one
 * prompt per key is pending. start stores the prompt and launches the SSNAP UI, and complete later
 * removes that prompt and passes the UI's outcome on. Both paths end in completeWithoutPrompt,
 * which logs a business event and calls the prompt with a result code, a details result and a
 * status bundle. start and complete are synchronized on this instance. completeWithoutPrompt is
 * not synchronized, touches no shared state, and may be called directly for requests that never
 * reach the UI.
 */
package com.amazon.mShop.permission.v2.state;

import android.os.Bundle;

import com.amazon.mShop.permission.metrics.EventLogger;
import com.amazon.mShop.permission.v2.MShopPermissionPrompt;
import com.amazon.mShop.permission.v2.MShopPermissionResult;
import com.amazon.mShop.permission.v2.service.PermissionRequest;
import com.amazon.mShop.permission.v2.service.PermissionResource;
import com.amazon.mShop.permission.v2.service.PermissionStatus;
import com.amazon.mShop.permission.v2.util.MShopPermissionSsnapUIRenderer;
import com.amazon.mShop.permission.v2.util.PermissionInterstitialRenderer;
import com.amazon.mShop.testsupport.permission.v2.utils.PermissionUtils;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Drives each prompted request: {@link #start} shows the permission UI and keeps the prompt until
 * the UI reports the outcome through {@link #complete}; requests decided without UI end through
 * {@link #completeWithoutPrompt}.
 */
@Singleton
public class PermissionStateMachine {
    private final MShopPermissionSsnapUIRenderer mSsnapUIRenderer;
    private final EventLogger mEventLogger;
    /**
     * Keyed by PermissionUtils.getKeyString, so two requests with the same key share one slot. It
     * is only read or changed inside the synchronized methods.
     */
    private final Map<String, MShopPermissionPrompt> mPendingPrompts = new HashMap<>();

    @Inject
    public PermissionStateMachine(final MShopPermissionSsnapUIRenderer ssnapUIRenderer, final EventLogger eventLogger) {
        mSsnapUIRenderer = ssnapUIRenderer;
        mEventLogger = eventLogger;
    }

    /**
     * Shows the UI for the request. When it can't be shown, the prompt ends with
     * PERMISSION_SERVICE_ERROR.
     */
    public synchronized void start(final PermissionInterstitialRenderer.UIParameters uiParameters,
            final MShopPermissionPrompt prompt) {
        final PermissionRequest request = uiParameters.getPermissionRequest();
        // A new prompt for a key that is already pending replaces the earlier prompt. The earlier
        // prompt is ended with PERMISSION_SERVICE_ERROR, so its caller still gets a result.
        final MShopPermissionPrompt previous = mPendingPrompts.put(PermissionUtils.getKeyString(request), prompt);
        if (previous != null) {
            completeWithoutPrompt(request, previous, PermissionStatus.PERMISSION_SERVICE_ERROR);
        }
        mEventLogger.recordBusinessEvent("promptShown", request);
        // The prompt is stored before the launch, so a later complete can find it. If the launch
        // fails, the entry is removed first, so a stray later complete logs noPendingPrompt
        // instead of finishing this prompt a second time.
        if (!mSsnapUIRenderer.launchActivity(uiParameters)) {
            mPendingPrompts.remove(PermissionUtils.getKeyString(request));
            completeWithoutPrompt(request, prompt, PermissionStatus.PERMISSION_SERVICE_ERROR);
        }
    }

    /**
     * Ends the pending prompt of the request with the UI's outcome; without one it is logged and
     * dropped.
     */
    public synchronized void complete(final PermissionRequest request, final PermissionStatus status,
            final Map<PermissionResource, PermissionStatus> details) {
        // The entry is removed rather than only read, so each prompt completes at most once. A
        // second result for the same key takes the null branch.
        final MShopPermissionPrompt prompt = mPendingPrompts.remove(PermissionUtils.getKeyString(request));
        if (prompt == null) {
            mEventLogger.recordErrorEvent("noPendingPrompt", request);
            return;
        }
        completeWithoutPrompt(request, prompt, status, details);
    }

    public void completeWithoutPrompt(final PermissionRequest request, final MShopPermissionPrompt prompt,
            final PermissionStatus status) {
        // When no details are given, an empty map is passed in their place.
        completeWithoutPrompt(request, prompt, status, new HashMap<PermissionResource, PermissionStatus>());
    }

    public void completeWithoutPrompt(final PermissionRequest request, final MShopPermissionPrompt prompt,
            final PermissionStatus status, final Map<PermissionResource, PermissionStatus> details) {
        final Bundle resultData = new Bundle();
        resultData.putString("permissionStatus", status.name());
        mEventLogger.recordBusinessEvent("completed:" + status.name(), request);
        // The result code is 0 only for GRANTED and 1 for any other status, so
        // PERMISSION_SERVICE_ERROR, for example, gives 1. The bundle carries the status name under
        // "permissionStatus".
        prompt.complete(status == PermissionStatus.GRANTED ? 0 : 1, new MShopPermissionResult(details), resultData, request);
    }
}
