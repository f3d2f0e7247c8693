package com.amazon.mobile.ssnap.clientstore.delegate;

import com.amazon.mobile.ssnap.clientstore.manifeststore.Manifest;

/**
 * Told when the manifest of a feature has been loaded, before its files are.
 */
public interface ManifestListener {
    void onManifestLoad(Manifest manifest);
}
