package com.amazon.retailsearchssnap.api;

import android.content.Context;
import android.os.Bundle;

import javax.annotation.Nullable;

/**
 * Lets developers point the SSNAP search page at their own bundle and services. A registry
 * service.
 */
public interface SearchSsnapService {

    /**
     * Opens the search SSNAP debug menu (debug builds only).
     */
    void launchSearchSsnapDebugMenu(Context callerContext);

    /**
     * @return the URL of the search bundle set in the debug menu, or null when none is set.
     */
    @Nullable
    String getDebugBundleUrl();

    /**
     * @return the search service endpoint set in the debug menu, or null when none is set.
     */
    @Nullable
    String getDebugSnrsEndpoint();

    /**
     * @return the initial props of the search bundle set in the debug menu, or null when none are.
     */
    @Nullable
    Bundle getBundleInitProps();
}
