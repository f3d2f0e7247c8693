package com.amazon.platform.navigation.api.state;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Where a navigation started: the class that triggered it, or the URI of the page it came from,
 * with metadata that listeners and metrics read.
 */
public class NavigationOrigin {

    private final Class<?> mOriginClass;
    private final Uri mOriginUri;
    private final Map<String, Object> mMetadata = new HashMap<>();

    public NavigationOrigin(final Class<?> originClass) {
        this(originClass, null);
    }

    public NavigationOrigin(final Class<?> originClass, final Map<String, Object> metadata) {
        mOriginClass = originClass;
        mOriginUri = null;
        if (metadata != null) {
            mMetadata.putAll(metadata);
        }
    }

    public NavigationOrigin(final Uri originUri) {
        mOriginClass = null;
        mOriginUri = originUri;
    }

    /**
     * @return the URI of the page the navigation came from, or null for a class origin
     */
    public Uri getOriginUri() {
        return mOriginUri;
    }

    /**
     * Adds or replaces a metadata entry.
     */
    public void addToMetadata(final String key, final Object value) {
        mMetadata.put(key, value);
    }

    @Override
    public String toString() {
        return mOriginClass != null ? mOriginClass.getSimpleName() : String.valueOf(mOriginUri);
    }
}
