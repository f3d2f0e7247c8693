package com.amazon.core.services.cacheinvalidation;

import android.net.Uri;

/**
 * Tags the urls of web resources with the version the app knows of, so a web view's cache is
 * bypassed once a resource changes.
 */
public interface CacheInvalidation {

    /**
     * @return True if requests for the uri are tagged.
     */
    boolean shouldManipulateUri(Uri uri);

    /**
     * @return The uri with its tag, or the uri itself if it has none.
     */
    Uri manipulateUri(Uri uri);
}
