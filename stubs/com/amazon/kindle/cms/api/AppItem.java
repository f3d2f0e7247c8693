// Stand-in for the device content library's app items (README: Stand-ins): a service of the maker's
// own devices, where a download can be filed in the device's library of apps. Only the library's
// address is here.
package com.amazon.kindle.cms.api;

import android.net.Uri;

/** An app in the device's content library. */
public final class AppItem {

    private static final Uri LIBRARY_URI = Uri.parse("content://com.amazon.kindle.cms/library/apps");

    private AppItem() {
    }

    /** @return the address of the device library that holds apps */
    public static Uri getLibraryUri() {
        return LIBRARY_URI;
    }
}
