package com.amazon.mShop.alexa.sdk.common.context;

import java.util.Collection;

/**
 * Context Provider interface to be implemented by the client to provide asynchronous context
 * updates.
 */
public interface ContextProvider {
    /**
     * @return context associated with the supplied namespace.
     */
    ClientContext getContext();

    String getHandlerName();

    /**
     * The default returns null, not an empty collection, so callers must check for null.
     */
    default Collection<ClientContext> getTransientContexts() {
        return null;
    }
}
