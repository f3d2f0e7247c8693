package aapi.client.impl;

import aapi.client.core.types.HasResource;

import java.io.Closeable;
import java.util.concurrent.CompletableFuture;

/**
 * Sends the requests of a client and hands their answers to each request's context.
 */
interface RequestExecutionChain extends Closeable {

    /**
     * Sends the request.
     *
     * @return the answer's resource where the chain completes one; a chain that hands the answer's entities to
     *     the context's completable entities returns null
     */
    <T extends HasResource> CompletableFuture<T> execute(RequestContext requestContext);
}
