package com.amazon.mshop.browse.api;

import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;

/**
 * The category browse pages: the content type that names them, and the handler that opens them.
 */
public interface BrowseService {

    String getBrowseContentType();

    /**
     * @return a new handler that opens a browse address in the category browse screen
     */
    NavigationRequestHandler getNewBrowseHandler();
}
