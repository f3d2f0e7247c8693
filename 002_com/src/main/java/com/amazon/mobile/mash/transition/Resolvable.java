package com.amazon.mobile.mash.transition;

/**
 * An interface for classes which have transition
 * resolvers.
 *
 */
interface Resolvable {
    /**
     * Resolve the appropriate transition controller
     * for a given action.  If the resolver cannot 
     * decide, a default transition should be
     * returned.
     * 
     * @param manager the top level transition manager
     *                to use for further delegation.
     * @return an appropriate {@link TransitionController}
     */
    TransitionController resolve(final TransitionManager manager);
}
