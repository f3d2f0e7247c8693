package com.amazon.mobile.ssnap.clientstore.delegate;

import com.amazon.mobile.ssnap.clientstore.manifeststore.Manifest;

/**
 * Told of the manifest of a feature that has been loaded.
 */
public interface ManifestListener {
    void onManifestLoad(Manifest manifest);
}
