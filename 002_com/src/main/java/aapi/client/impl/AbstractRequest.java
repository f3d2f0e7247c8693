package aapi.client.impl;

import aapi.client.core.Request;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;

/**
 * A request that its builder describes; executing builds its context and sends it.
 */
abstract class AbstractRequest<T> implements Request<T> {

    /** The identity of the requested entity among the answer's parts. */
    static final String ROOT_IDENTITY = "0";

    final RequestContext.Builder builder;

    AbstractRequest(RequestContext.Builder builder) {
        this.builder = Objects.requireNonNull(builder);
    }

    RequestContext requestContext() {
        return builder.build();
    }

    @Override
    @SuppressWarnings("unchecked")
    public CompletableFuture<T> execute() {
        final RequestContext context = requestContext();
        final CompletableFuture<T> entity = (CompletableFuture<T>) (CompletableFuture<?>)
                context.completableEntities().future(ROOT_IDENTITY);
        context.globals().requestExecutionChain().execute(context);
        return entity;
    }
}
