/*
 * Loads the feature manifests from the raw resource bundled with the app on first use and keeps
 * the map for the life of this object. getFeatureManifests is synchronized, so concurrent first
 * calls parse the resource only once.
 */
package com.amazon.mShop.permission.v2.manifest;

import android.content.Context;

import com.amazon.mShop.permission.R;
import com.amazon.mShop.permission.v2.exception.PermissionManifestException;

import java.util.Collections;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The manifest that ships with the app ({@code res/raw/permission_manifest.json}), read once.
 */
@Singleton
public class NativeManifestReader {
    private final Context mContext;
    private final InputStreamManifestReader mReader;
    private Map<String, FeatureManifest> mManifests;

    @Inject
    public NativeManifestReader(final Context context, final InputStreamManifestReader reader) {
        mContext = context;
        mReader = reader;
    }

    /**
     * A PermissionManifestException yields an empty map that is cached too, so later calls return
     * it without reading the resource again.
     */
    public synchronized Map<String, FeatureManifest> getFeatureManifests() {
        if (mManifests == null) {
            try {
                mManifests = mReader.read(mContext.getResources().openRawResource(R.raw.permission_manifest));
            } catch (final PermissionManifestException e) {
                mManifests = Collections.emptyMap();
            }
        }
        return mManifests;
    }
}
