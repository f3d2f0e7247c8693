/*
 * A navigation request handler that also exposes a list of URL patterns.
 */
package com.amazon.mobile.mash.urlrules;

import java.util.List;
import java.util.regex.Pattern;

public interface SecureNavigationRequestHandler extends NavigationRequestHandler {

    List<Pattern> getUrlPatterns();
}
