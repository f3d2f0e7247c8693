/*
 * Answers manifest lookups by merging three sources into a fresh map on every call: shipped
 * features first, then dynamic, then test. Each putAll replaces whole features that share an id. A
 * lookup goes feature id, then request id, then metadata, and each missing step is thrown as a
 * PermissionManifestException whose status names that step.
 */
package com.amazon.mShop.permission.v2.manifest;

import com.amazon.mShop.permission.metrics.EventLogger;
import com.amazon.mShop.permission.v2.exception.PermissionManifestException;
import com.amazon.mShop.permission.v2.service.PermissionRequest;
import com.amazon.mShop.permission.v2.service.PermissionStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Joins the manifests: a feature set by a test wins over the dynamic one, which wins over the
 * shipped one.
 */
public class ManifestProvider implements PermissionManifestReader {
    private final NativeManifestReader mNativeManifestReader;
    private final DynamicManifestProvider mDynamicManifestProvider;
    private final TestManifestProvider mTestManifestProvider;
    private final EventLogger mEventLogger;

    public ManifestProvider(final NativeManifestReader nativeManifestReader,
            final DynamicManifestProvider dynamicManifestProvider, final TestManifestProvider testManifestProvider,
            final EventLogger eventLogger) {
        mNativeManifestReader = nativeManifestReader;
        mDynamicManifestProvider = dynamicManifestProvider;
        mTestManifestProvider = testManifestProvider;
        mEventLogger = eventLogger;
    }

    private Map<String, FeatureManifest> getFeatureManifests() {
        // Copying into a new LinkedHashMap leaves the source maps untouched and lets the later
        // putAll calls override. A feature found in both dynamic and test comes from test, with
        // its requests replaced wholesale, not merged.
        final Map<String, FeatureManifest> manifests = new LinkedHashMap<>(mNativeManifestReader.getFeatureManifests());
        // The first call may make the dynamic provider read the runtime config, because it
        // refreshes when it has nothing loaded yet.
        manifests.putAll(mDynamicManifestProvider.getFeatureManifests());
        manifests.putAll(mTestManifestProvider.getFeatureManifests());
        return manifests;
    }

    @Override
    public RequestManifest getRequestManifest(final PermissionRequest request) throws PermissionManifestException {
        // If shipped has feature cart with request scan, and dynamic has cart with only request
        // pay, then looking up cart/scan fails with MANIFEST_NOT_FOUND, because the dynamic cart
        // replaced the shipped one.
        final FeatureManifest feature = getFeatureManifests().get(request.getFeatureId());
        if (feature == null) {
            mEventLogger.recordErrorEvent("featureNotFound", request);
            throw new PermissionManifestException("Feature not found: " + request.getFeatureId(),
                    PermissionStatus.FEATURE_NOT_FOUND);
        }
        final RequestManifest manifest = feature.getRequestManifest(request.getRequestId());
        // A missing request inside a known feature is reported as MANIFEST_NOT_FOUND, the same
        // status the reader uses for an unreadable manifest.
        if (manifest == null) {
            mEventLogger.recordErrorEvent("manifestNotFound", request);
            throw new PermissionManifestException("Request not found: " + request.getRequestId(),
                    PermissionStatus.MANIFEST_NOT_FOUND);
        }
        return manifest;
    }

    @Override
    public RequestMetadata getRequestMetadata(final PermissionRequest request) throws PermissionManifestException {
        // Runs the full lookup, so feature and request failures come out here unchanged. Only a
        // request that exists but has no metadata gives METADATA_NOT_FOUND, and that case is not
        // logged.
        final RequestMetadata metadata = getRequestManifest(request).getMetadata();
        if (metadata == null) {
            throw new PermissionManifestException("No metadata for " + request.getRequestId(),
                    PermissionStatus.METADATA_NOT_FOUND);
        }
        return metadata;
    }

    @Override
    public List<FeatureManifest> getAllFeatureManifests() {
        // Returns a new list on each call, so callers can change it without touching the sources.
        // The order is shipped features in their order, then features that only the dynamic or
        // test sources add, and overridden features keep their shipped position.
        return new ArrayList<>(getFeatureManifests().values());
    }
}
