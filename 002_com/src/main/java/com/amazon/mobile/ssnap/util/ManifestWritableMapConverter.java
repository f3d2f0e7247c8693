/*
 * Turns a manifest into a React Native WritableMap according to its runtime type. An SsnapManifest
 * is converted from its manifest JSON, an AbsManifest from its upload metadata map, and any other
 * type is rejected.
 */
package com.amazon.mobile.ssnap.util;

import com.amazon.mobile.ssnap.clientstore.abs.AbsManifest;
import com.amazon.mobile.ssnap.clientstore.manifeststore.Manifest;
import com.amazon.mobile.ssnap.clientstore.manifeststore.SsnapManifest;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONException;

/**
 * ManifestWritableMapConverter handles the conversion of a {@link Manifest} to a
 * {@link WritableMap} based on its subclass type.
 *
 */
public class ManifestWritableMapConverter {

    public static WritableMap convert(final Manifest manifest) throws JSONException {
        if (manifest instanceof SsnapManifest) {
            final SsnapManifest ssnapManifest = (SsnapManifest) manifest;
            return ReadableJSONConverters.toWritableMap(ssnapManifest.getManifestJSON());
        } else if (manifest instanceof AbsManifest) {
            final AbsManifest absManifest = (AbsManifest) manifest;
            return Arguments.makeNativeMap(absManifest.getUploadMetadataMap());
        } else {
            // Any other subclass gets an IllegalArgumentException naming its class. A null
            // manifest matches neither instanceof test, so it throws NullPointerException from
            // getClass here.
            throw new IllegalArgumentException(
                "Cannot convert Manifest to WritableMap, its class is: "
                    + manifest.getClass().getName());
        }
    }
}
