package com.amazon.platform.navigation.api.routing;

import java.util.List;
import java.util.regex.Pattern;

/**
 * A rule for secure URLs: a URL that any of its patterns finds is secure and is handed to this
 * rule.
 */
public interface SecureRoutingRule {

    /**
     * @return the patterns of the URLs this rule handles
     */
    List<Pattern> getURLPatterns();

    /**
     * Handles a request whose URL one of the patterns found.
     *
     * @return true if the request was handled
     */
    boolean handle(RoutingRequest routingRequest);
}
