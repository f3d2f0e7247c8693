package aapi.client.core;

import aapi.client.core.untyped.EntityHeaders;
import aapi.client.http.Http;
import aapi.client.impl.RequestContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Reads the entities of answers and writes the entities of requests in one structure, such as "json".
 */
public interface EntityParser {

    /**
     * Reads the body of one part of an answer and hands its entity to the request.
     *
     * @param identity the part's identity: "0" for the requested entity, another for one that it promises
     */
    void parseBody(byte[] bytes, Http.Status status, String entityType, String identity, EntityHeaders headers,
            MediaType mediaType, RequestContext meta) throws IOException;

    void write(OutputStream out, Object entity) throws IOException;

    <T> T parse(InputStream in, MediaType mediaType, RequestContext meta) throws IOException;

    /** The structure that the parser reads and writes, as the media type's suffix names it. */
    String structure();

    /** The entity written to bytes. */
    default byte[] write(Object entity) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            write(out, entity);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
