package com.amazon.mShop.permission.v2.manifest;

import com.amazon.mShop.permission.v2.exception.PermissionManifestException;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A manifest that a test harness sets; its features take the place of all others. Empty unless
 * set.
 */
@Singleton
public class TestManifestProvider {
    private final InputStreamManifestReader mReader;
    private Map<String, FeatureManifest> mManifests = Collections.emptyMap();

    @Inject
    public TestManifestProvider(final InputStreamManifestReader reader) {
        mReader = reader;
    }

    public synchronized void setTestManifest(final InputStream manifest) throws PermissionManifestException {
        mManifests = mReader.read(manifest);
    }

    public synchronized Map<String, FeatureManifest> getFeatureManifests() {
        return mManifests;
    }
}
