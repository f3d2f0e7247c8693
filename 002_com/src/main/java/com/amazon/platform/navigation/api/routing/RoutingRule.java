package com.amazon.platform.navigation.api.routing;

/**
 * A rule registered for routing: it says whether it matches a {@link RoutingRequest} and handles
 * the requests it matches.
 */
public interface RoutingRule {

    /**
     * @return true if this rule can handle the request
     */
    boolean match(RoutingRequest request);

    /**
     * Handles a request this rule matched.
     *
     * @return true if the request was handled
     */
    boolean handle(RoutingRequest request);
}
