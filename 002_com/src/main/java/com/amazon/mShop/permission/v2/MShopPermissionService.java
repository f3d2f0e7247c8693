/*
 * Decides whether a feature's permission request is already satisfied and, if not, starts the
 * prompt flow. requireForFeature reads the request's manifest, checks the OS level, runs migration
 * and checks grants through permissionChecker. It then either completes the MShopPermissionPrompt
 * directly with stateMachine.completeWithoutPrompt or hands it to stateMachine.start. The prompt
 * is returned on every path, so callers attach callbacks after the call and rely on the prompt to
 * fire them even if it already completed. isGranted and isLocationPrecise answer the grant
 * question without any UI and treat manifest errors as not granted.
 */
package com.amazon.mShop.permission.v2;

import android.os.Build;
import android.util.Log;

import com.amazon.mShop.permission.di.MShopPermissionComponentProvider;
import com.amazon.mShop.permission.metrics.EventLogger;
import com.amazon.mShop.permission.v2.exception.PermissionManifestException;
import com.amazon.mShop.permission.v2.manifest.PermissionManifestReader;
import com.amazon.mShop.permission.v2.manifest.RequestManifest;
import com.amazon.mShop.permission.v2.migration.PermissionMigrationService;
import com.amazon.mShop.permission.v2.service.PermissionPrompt;
import com.amazon.mShop.permission.v2.service.PermissionRequest;
import com.amazon.mShop.permission.v2.service.PermissionResource;
import com.amazon.mShop.permission.v2.service.PermissionStatus;
import com.amazon.mShop.permission.v2.service.PermissionUIResources;
import com.amazon.mShop.permission.v2.service.ResourceStatus;
import com.amazon.mShop.permission.v2.state.PermissionStateMachine;
import com.amazon.mShop.permission.v2.storage.PermissionChecker;
import com.amazon.mShop.permission.v2.util.PermissionInterstitialRenderer;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class MShopPermissionService implements PermissionServiceInternal {
    private static final String TAG = MShopPermissionService.class.getSimpleName();

    @Inject
    PermissionManifestReader manifestReader;
    @Inject
    PermissionChecker permissionChecker;
    @Inject
    PermissionStateMachine stateMachine;
    @Inject
    PermissionMigrationService migrationService;
    @Inject
    EventLogger eventLogger;

    public MShopPermissionService() {
        MShopPermissionComponentProvider
                .getComponent()
                .inject(this);
    }

    /**
     * A manifest that can't be read yields an empty list rather than an exception, so callers such
     * as createDetailsResult see no resources.
     */
    public List<PermissionResource> getRequestPermissions(final PermissionRequest request) {
        RequestManifest requestManifest;
        try {
            requestManifest = manifestReader.getRequestManifest(request);
        } catch(PermissionManifestException e) {
            Log.d(TAG,e.getMessage());
            return Collections.emptyList();
        }
        return requestManifest.getPermissions();
    }

    @Override
    public PermissionPrompt requireForFeature(PermissionRequest permissionRequest, PermissionUIResources uiResources) {
        Log.d("APS", "requireForFeature:" + permissionRequest.getFeatureId() + ":" + permissionRequest.getRequestId());
        MShopPermissionPrompt prompt = new MShopPermissionPrompt();

        // Built first, so an unregistered request, or one whose manifest lists no resources,
        // completes with the exception's status before any OS check or migration.
        PermissionInterstitialRenderer.UIParameters uiParams;
        try {
            uiParams = getUIParameter(permissionRequest, uiResources);
        } catch(PermissionManifestException e) {
            Log.d("APS", "requireForFeature:PermissionManifestException:" + e.getMessage());
            stateMachine.completeWithoutPrompt(permissionRequest, prompt, e.getPermissionStatus());
            return prompt;
        }

        // If the OS version is not supported, we can return immediately.
        if (isNotSupportedOSVersion()) {
            Log.d("APS","requireForFeature: Not supported OS version.");
            stateMachine.completeWithoutPrompt(permissionRequest, prompt, PermissionStatus.GRANTED);
        }
        else {
            try {
                // Migration runs before the grant check, so isGranted below reads state only after
                // migration has run. A migration failure completes the prompt with that
                // exception's status.
                migrationService.runMigration(permissionRequest);
            }
            catch (PermissionManifestException e) {
                stateMachine.completeWithoutPrompt(permissionRequest, prompt, e.getPermissionStatus());
                return prompt;
            }
            if (isGranted(permissionRequest)) {
                Log.d("APS","requireForFeature: Permission already granted.");
                // The detail map marks every manifest resource as GRANTED, matching the check just
                // made.
                stateMachine.completeWithoutPrompt(permissionRequest, prompt, PermissionStatus.GRANTED, createDetailsResult(permissionRequest));
                return prompt;
            }

            // Not yet granted: the state machine takes over and completes the prompt later.
            stateMachine.start(uiParams, prompt);
        }
        return prompt;
    }

    private Map<PermissionResource, PermissionStatus> createDetailsResult(final PermissionRequest request) {
        // Each resource from getRequestPermissions maps to GRANTED; a failed manifest read here
        // gives an empty map.
        final Map<PermissionResource, PermissionStatus> details = new HashMap<>();
        for (final PermissionResource res : getRequestPermissions(request)) {
            details.put(res, PermissionStatus.GRANTED);
        }
        return details;
    }

    @Override
    public PermissionPrompt requireForFeature(PermissionRequest permissionRequest) {
        // Empty title and description strings stand in when the caller gives no UI resources.
        return requireForFeature(permissionRequest, new PermissionUIResources("", ""));
    }

    @Override
    public PermissionPrompt requireForFeature(final PermissionRequest permissionRequest, final long requestStartTime) {
        final PermissionPrompt prompt = requireForFeature(permissionRequest);
        // Timing is recorded once requireForFeature returns, which may be before the user has
        // answered a prompt.
        eventLogger.recordTime("requireForFeature", permissionRequest, requestStartTime);
        return prompt;
    }

    /**
     * Precise means granted with fine location, not only coarse.
     */
    @Override
    public boolean isLocationPrecise(final PermissionRequest request) {
        // Short-circuit order: without an overall grant, or without a context, fine location is
        // never queried. A grant holding only coarse location returns false.
        return isGranted(request) && request.getContext() != null
                && permissionChecker.isFineLocationGranted(request.getContext());
    }

    @Override
    public boolean isGranted(final PermissionRequest request) {
        Log.d("APS", "isGranted:" + request.getFeatureId() + ":" + request.getRequestId());
        // Manifest errors are logged and reported as not granted rather than thrown.
        boolean isAccessGranted = false;
        try {
            isAccessGranted = isAccessGranted(request);
        } catch(PermissionManifestException e) {
            Log.d("APS", "isGranted:PermissionManifestException:" + e.getMessage());
        }
        return isAccessGranted;
    }

    private PermissionInterstitialRenderer.UIParameters getUIParameter(PermissionRequest permissionRequest, PermissionUIResources uiResources) throws PermissionManifestException {
        RequestManifest manifest = manifestReader.getRequestManifest(permissionRequest);
        List<PermissionResource> resources = manifest.getPermissions();
        // A null or empty resource list is treated like an unregistered request, and
        // RESOURCE_NOT_REGISTERED is the status that reaches the prompt.
        if (resources == null || resources.isEmpty()) {
            // doesn't make sense to continue if the resources have not been specified
            throw new PermissionManifestException("Resource not registered", PermissionStatus.RESOURCE_NOT_REGISTERED);
        }

        return new PermissionInterstitialRenderer.UIParameters(permissionRequest, uiResources, manifest);
    }

    private boolean isNotSupportedOSVersion(){
            // Build.VERSION_CODES.M is API 23.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }


    /**
     * Material Permission is considered granted (isGranted) iff we have
     * <ol>
     * <li>Feature-level grant for @param request
     * <li>System-level grants for all resources present in @link PermissionManifest for @param request
     * @param request request for isGranted.
     * @return isGranted.
     */
    private boolean isAccessGranted(final PermissionRequest request) throws PermissionManifestException {
        // first check for feature-level grant
        if (permissionChecker.isGrantedOnFeature(request)) {
            // The manifest is read again on each call. An empty resource list leaves the
            // feature-level grant to decide alone, so the method returns true.
            List<PermissionResource> resources = manifestReader.getRequestManifest(request).getPermissions();

            for(PermissionResource resource : resources) {
                // check all resources specified in our local manifest
                if(permissionChecker.getSystemPermissionState(resource, request.getContext()) != ResourceStatus.GRANTED) {
                    // we're not allowed to use this resource, so we can't say feature access is granted
                    Log.d("APS",resource.name() + "not granted at system level");
                    // A single resource short of GRANTED is enough to deny the whole feature.
                    return false;
                }
            }

            return true;
        } else {
            Log.d("APS","Not granted at feature level");
            return false;
        }
    }
}
