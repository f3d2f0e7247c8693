package com.amazon.mshopsearch.api;

import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;

/**
 * The base of the search module's navigation request handlers; each one says in handle whether it
 * took over the request.
 */
public abstract class AbstractHandler implements NavigationRequestHandler {
}
