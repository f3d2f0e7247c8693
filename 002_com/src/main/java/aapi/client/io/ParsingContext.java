package aapi.client.io;

import aapi.client.core.MediaType;
import aapi.client.core.untyped.Entity;
import aapi.client.impl.RequestContext;

import java.util.concurrent.CompletableFuture;

/**
 * The request whose answer is being read, and the media type of the part read: references in the answer
 * take from it the entities that they promise.
 */
public final class ParsingContext implements AutoCloseable {

    private final RequestContext requestContext;
    private final MediaType mediaType;

    public ParsingContext(RequestContext requestContext, MediaType mediaType) {
        this.requestContext = requestContext;
        this.mediaType = mediaType;
    }

    public MediaType mediaType() {
        return mediaType;
    }

    /** The entity of the given identity that the same answer brings, as it arrives. */
    public CompletableFuture<Entity> promise(String identity) {
        return requestContext.completableEntities().future(identity);
    }

    /** Holds nothing open: the request's entities outlive the reading of one part. */
    @Override
    public void close() {
    }
}
