/*
 * Exposes permission operations to JavaScript as a React Native native module named
 * "InternalPermissionService", where each method settles the Promise it is given. Most calls turn
 * a feature id and request id into a request bound to the current activity, then consult the
 * injected manifest reader, storage, checker or state machine. Manifest failures reject with the
 * exception's status as the code, and parsing failures reject with PERMISSION_SERVICE_ERROR. Work
 * that reaches the state machine or the permission service is posted to the UI queue thread, so it
 * can finish after the call returns.
 */
package com.amazon.mShop.permission.v2.ssnap;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.amazon.mShop.permission.di.MShopPermissionComponentProvider;
import com.amazon.mShop.permission.v2.PermissionServiceInternal;
import com.amazon.mShop.permission.v2.exception.PermissionManifestException;
import com.amazon.mShop.permission.v2.manifest.FeatureManifest;
import com.amazon.mShop.permission.v2.manifest.PermissionManifestReader;
import com.amazon.mShop.permission.v2.manifest.RequestManifest;
import com.amazon.mShop.permission.v2.manifest.RequestMetadata;
import com.amazon.mShop.permission.v2.service.PermissionRequest;
import com.amazon.mShop.permission.v2.service.PermissionResource;
import com.amazon.mShop.permission.v2.service.PermissionResult;
import com.amazon.mShop.permission.v2.service.PermissionStatus;
import com.amazon.mShop.permission.v2.service.PermissionUIResources;
import com.amazon.mShop.permission.v2.service.SSNAPPermissionRequest;
import com.amazon.mShop.permission.v2.state.PermissionStateMachine;
import com.amazon.mShop.permission.v2.storage.FeatureLevelPermissionStorage;
import com.amazon.mShop.permission.v2.storage.PermissionChecker;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

@ReactModule(name = InternalPermissionServiceSSNAPModule.NAME)
public class InternalPermissionServiceSSNAPModule extends ReactContextBaseJavaModule {
    /**
     * Kept for the package name, for starting the settings activity and for posting work to the UI
     * queue thread.
     */
    private ReactApplicationContext reactContext;

    @Inject
    PermissionStateMachine stateMachine;

    @Inject
    PermissionManifestReader manifestReader;

    @Inject
    FeatureLevelPermissionStorage permissionStorage;

    @Inject
    PermissionChecker permissionChecker;

    /**
     * JavaScript looks the module up by this name, which both the annotation and getName use.
     */
    static final String NAME = "InternalPermissionService";

    /**
     * Supplies the empty map that getDetailedResult fills; the one-argument constructor passes
     * Arguments::createMap.
     */
    @FunctionalInterface
    public interface WritableMapSupplier {
        WritableMap get();
    }

    private WritableMapSupplier writableMapSupplier;

    public InternalPermissionServiceSSNAPModule(ReactApplicationContext reactContext) {
        this(reactContext, Arguments::createMap);
    }

    public InternalPermissionServiceSSNAPModule(ReactApplicationContext reactContext, WritableMapSupplier writableMapSupplier) {
        super(reactContext);
        // Injection runs before any field is stored, so the four injected collaborators are set by
        // the time any React method can be called.
        MShopPermissionComponentProvider.getComponent().inject(this);
        this.reactContext = reactContext;
        this.writableMapSupplier = writableMapSupplier;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void getManifest(String featureId, String requestId, Promise promise) {
        try {
            // The request manifest is serialized to JSON text; a PermissionManifestException
            // rejects with its own status string as the error code.
            RequestManifest manifest = manifestReader.getRequestManifest(createPermissionRequest(featureId, requestId));
            promise.resolve(manifest.toJSON());
        } catch (PermissionManifestException e) {
            promise.reject(e.getPermissionStatus().toString(), e);
        }
    }

    @ReactMethod
    public void isFeatureLevelGranted(String featureId, String requestId, Promise promise) {
        try {
            promise.resolve(permissionChecker.isGrantedOnFeature(createPermissionRequest(featureId, requestId)));
        } catch (PermissionManifestException e) {
            promise.reject(e.getPermissionStatus().toString(), e);
        }
    }

    @ReactMethod
    public void getSystemPermissionState(String resource, Promise promise) {
        try {
            // Both caught exception types reject with the generic service error code, since they
            // carry no permission status of their own.
            promise.resolve(permissionChecker.getSystemPermissionState(PermissionResource.get(resource), getCurrentActivity()).toString());
        } catch (IllegalArgumentException | NullPointerException e) {
            promise.reject(PermissionStatus.PERMISSION_SERVICE_ERROR.toString(), e);
        }
    }

    @ReactMethod
    public void savePermissionState(String featureId, String requestId, String state, Promise promise) {
        try {
            // The request is built and the state string is parsed before anything is written, so
            // an unknown or null state makes Enum.valueOf throw and rejects without marking any
            // resource as requested.
            PermissionRequest permissionRequest = createPermissionRequest(featureId, requestId);
            PermissionStatus status = PermissionStatus.valueOf(state);
            savePermissionRequested(permissionRequest);
            permissionStorage.setPermissionStatus(permissionRequest, status);
            promise.resolve("Done");
        } catch (IllegalArgumentException | NullPointerException | PermissionManifestException e) {
            promise.reject(PermissionStatus.PERMISSION_SERVICE_ERROR.toString(), e);
        }
    }

    /**
     * Marks each resource listed in the request's manifest as requested; a manifest with no
     * permissions writes nothing.
     */
    private void savePermissionRequested(PermissionRequest permissionRequest) throws PermissionManifestException {
        RequestManifest manifest = manifestReader.getRequestManifest(permissionRequest);
        List<PermissionResource> permissionResources = manifest.getPermissions();
        for (PermissionResource resource: permissionResources) {
            permissionStorage.setPermissionRequested(resource);
        }
    }

    @ReactMethod
    public void readPermissionStorage(String key, String defaultValue, Promise promise) {
        // Resolves with the stored value or the given default; this path never rejects.
        promise.resolve(permissionStorage.read(key, defaultValue));
    }

    @ReactMethod
    public void savePermissionStorage(String key, String value, Promise promise) {
        permissionStorage.save(key, value);
        promise.resolve("Done");
    }

    @ReactMethod
    public void deletePermissionStorage(String key, Promise promise) {
        permissionStorage.delete(key);
        promise.resolve("Done");
    }

    @ReactMethod
    public void showSettings(Promise promise) {
        // Opens the system details screen for this app's package; NEW_TASK is required when
        // starting from the application context, and the other two flags keep the screen out of
        // history and recents. The promise resolves at once, not when the user returns.
        Intent i = new Intent();
        i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + reactContext.getPackageName()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        reactContext.startActivity(i);
        promise.resolve("Done");
    }


    @ReactMethod
    public void getMetadata(String featureId, String requestId, Promise promise) {
        try {
            RequestMetadata metadata = manifestReader.getRequestMetadata(createPermissionRequest(featureId, requestId));
            promise.resolve(metadata.toJSON());
        } catch (PermissionManifestException e) {
            promise.reject(e.getPermissionStatus().toString(), e);
        }
    }

    @ReactMethod
    public void completeRequest(String featureId, String requestId, ReadableMap result, Promise promise) {
        try {
            // The result is expected to hold a "featureLevel" status name and a "details" map from
            // resource name to status name; a null for either makes checkNotNull throw a
            // NullPointerException, which rejects below.
            String featureLevelString = result.getString("featureLevel");
            ReadableMap detailsMap = result.getMap("details");

            Preconditions.checkNotNull(featureLevelString, "details object doesn't exist.");
            Preconditions.checkNotNull(detailsMap, "details object doesn't exist.");

            // Both values are parsed here on the calling thread so that bad input rejects the
            // promise; the state machine call is only queued, so "Done" is resolved before
            // complete runs.
            final PermissionStatus featurePermission = PermissionStatus.valueOf(featureLevelString);
            final Map<PermissionResource, PermissionStatus> details = convertDetailsMap(detailsMap.toHashMap());

            reactContext.runOnUiQueueThread(new Runnable() {
                @Override
                public void run() {
                    // The request is built inside the task, so it binds whatever activity is
                    // current when the UI queue thread runs it.
                    stateMachine.complete(createPermissionRequest(featureId, requestId), featurePermission, details);
                }
            });
            promise.resolve("Done");
        } catch (IllegalArgumentException | NullPointerException e) {
            promise.reject(PermissionStatus.PERMISSION_SERVICE_ERROR.toString(), e);
        }
    }

    /**
     * Each value is converted through String.valueOf before Enum.valueOf, so a numeric value such
     * as 1.0 becomes "1.0", which matches no constant name and throws IllegalArgumentException, as
     * does a null value, which becomes "null".
     */
    private Map<PermissionResource, PermissionStatus> convertDetailsMap(Map<String, Object> details) {
        Map<PermissionResource, PermissionStatus> newMap = new HashMap<>();

        for (Map.Entry<String, Object> entry : details.entrySet()) {
            newMap.put(PermissionResource.get(entry.getKey()), PermissionStatus.valueOf(String.valueOf(entry.getValue())));
        }
        return newMap;
    }

    @ReactMethod
    public void getAllFeatureManifests(Promise promise) {
        // Builds a JSON array as text by joining each manifest's JSON with commas: manifests {a}
        // and {b} give "[{a},{b}]", and no manifests give "[]".
        List<FeatureManifest> featureManifests = manifestReader.getAllFeatureManifests();
        List<String> featureManifestJSONs = new ArrayList<>(featureManifests.size());

        for (FeatureManifest manifest: featureManifests) {
            featureManifestJSONs.add(manifest.toJSON());
        }

        promise.resolve(String.format("[%s]", TextUtils.join(",", featureManifestJSONs)));
    }

    @ReactMethod
    public void getAndroidPermissionString(String resource, Promise promise) {
        try {
            promise.resolve(PermissionResource.get(resource).androidPermissionString());
        } catch (IllegalArgumentException e) {
            // The exception message is used as the rejection code.
            promise.reject(e.getMessage(), e);
        }
    }

    @ReactMethod
    public void isGranted(String featureId, String requestId, Promise promise) {
        // The permission service is fetched from the component on each call rather than injected.
        PermissionServiceInternal permissionService = MShopPermissionComponentProvider.getComponent().getPermissionService();
        promise.resolve(permissionService.isGranted(createPermissionRequest(featureId, requestId)));
    }

    @ReactMethod
    public void requireForFeature(String featureId, String requestId, ReadableMap uiResources, Promise promise) {
        PermissionServiceInternal permissionService = MShopPermissionComponentProvider.getComponent().getPermissionService();
        PermissionRequest request = createPermissionRequest(featureId, requestId);
        // The request is built on the calling thread, so it binds the activity current at call
        // time; the task runs on the UI queue thread, and the promise settles only when the
        // detailed result callback fires.
        Runnable task = () ->
            permissionService.requireForFeature(request, new PermissionUIResources(uiResources.getString("featureName"), uiResources.getString("description"))).onDetailedResult(result -> {
                ReadableMap detailedResult = getDetailedResult(request, result);
                // A null map means the manifest lookup or a status lookup failed, and any such
                // cause is reported as RESOURCE_NOT_REGISTERED.
                if (detailedResult == null) {
                    PermissionManifestException e = new PermissionManifestException("error", PermissionStatus.RESOURCE_NOT_REGISTERED);
                    promise.reject(e.getPermissionStatus().toString(), e);
                } else {
                    promise.resolve(detailedResult);
                }
            });
        reactContext.runOnUiQueueThread(task);
    }

    private PermissionRequest createPermissionRequest(String featureId, String requestId) {
        // Every request carries getCurrentActivity() as it is at this moment, which may be null
        // when no activity is attached.
        return new SSNAPPermissionRequest(featureId, requestId, getCurrentActivity());
    }

    /**
     * Fills one entry per permission in the request manifest, keyed by the resource's string form
     * with the status constant's name as value; a manifest listing two resources yields a
     * two-entry map.
     */
    private ReadableMap getDetailedResult(PermissionRequest request, PermissionResult result) {
        WritableMap map;
        try {
            RequestManifest manifest = manifestReader.getRequestManifest(request);
            map = writableMapSupplier.get();
            for (PermissionResource permission : manifest.getPermissions()) {
                map.putString(permission.toString(), result.getStatus(permission).name());
            }
        } catch (IllegalArgumentException | PermissionManifestException e) {
            // A failure discards any partially filled result
            map = null;
        }
        return map;
    }
}
