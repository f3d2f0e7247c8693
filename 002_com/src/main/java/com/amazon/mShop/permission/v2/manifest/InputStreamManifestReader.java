/*
 * Reads a whole stream into memory, parses it as UTF-8 JSON, and builds one FeatureManifest per
 * entry of the features array, keyed by feature id in file order. Any read or parse failure,
 * including one malformed feature, is logged as manifestParseError and rethrown as a
 * PermissionManifestException. The stream is closed on every path.
 */
package com.amazon.mShop.permission.v2.manifest;

import com.amazon.mShop.permission.metrics.EventLogger;
import com.amazon.mShop.permission.v2.exception.PermissionManifestException;
import com.amazon.mShop.permission.v2.service.PermissionStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Parses a permission manifest:
 * {"features": [{"featureId": "...", "requests": [{"requestId": "...", "permissions": ["CAMERA"],
 * "metadata": {...}}]}]}
 */
public class InputStreamManifestReader {
    private final EventLogger mEventLogger;

    @Inject
    public InputStreamManifestReader(final EventLogger eventLogger) {
        mEventLogger = eventLogger;
    }

    /**
     * Reads and closes {@code stream}.
     *
     * @return the features by id
     * @throws PermissionManifestException MANIFEST_NOT_FOUND when the stream can't be read or parsed
     */
    public Map<String, FeatureManifest> read(final InputStream stream) throws PermissionManifestException {
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1, so the whole manifest must fit in
            // memory.
            for (int count; (count = stream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, count);
            }
            // A top-level value that is not an object, or a missing features key, throws
            // JSONException, which is caught below.
            final JSONArray features = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8))
                    .getJSONArray("features");
            final Map<String, FeatureManifest> manifests = new LinkedHashMap<>();
            for (int i = 0; i < features.length(); i++) {
                final FeatureManifest feature = new FeatureManifest(features.getJSONObject(i));
                // A repeated featureId replaces the earlier feature but keeps its position: two
                // entries with id cart leave one cart, the second.
                manifests.put(feature.getFeatureId(), feature);
            }
            return manifests;
        } catch (final IOException | JSONException e) {
            mEventLogger.recordErrorEvent("manifestParseError");
            throw new PermissionManifestException("Manifest can't be read: " + e.getMessage(),
                    PermissionStatus.MANIFEST_NOT_FOUND);
        } finally {
            try {
                // Closing in finally releases the stream after both success and failure. A close
                // error cannot change the outcome, which is already decided.
                stream.close();
            } catch (final IOException ignored) {
                // Nothing is left to read.
            }
        }
    }
}
