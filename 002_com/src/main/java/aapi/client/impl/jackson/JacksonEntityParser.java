/*
 * Parts of a streamed answer arrive here as byte arrays. parseBody reads each one through parse
 * and completes the request's entity of that identity, which completes its future and passes it to
 * the subscribers. write serializes an object with the shared Jackson mapper.
 */
package aapi.client.impl.jackson;

import aapi.client.core.EntityParser;
import aapi.client.core.MediaType;
import aapi.client.core.types.Node;
import aapi.client.core.untyped.Entity;
import aapi.client.core.untyped.EntityHeaders;
import aapi.client.http.Http;
import aapi.client.impl.RequestContext;
import aapi.client.io.ParsingContext;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes entities as JSON: a part's body is read as a node and handed to the request as the entity of
 * its identity, at the request's path.
 */
class JacksonEntityParser implements EntityParser {

    @Override
    public void parseBody(byte[] bytes, Http.Status status, String entityType, String identity,
            EntityHeaders headers, MediaType mediaType, RequestContext meta) throws IOException {
        // An empty body becomes an empty object node rather than a parse error.
        final Node data = bytes.length == 0 ? Node.Obj.builder().build()
                : parse(new ByteArrayInputStream(bytes), mediaType, meta);
        // The raw bytes are kept on the entity next to the parsed data; a second part with the
        // same identity is dropped, because only the first completion counts.
        meta.completableEntities().complete(identity, Entity.builder().path(meta.requestPath()).status(status)
                .type(entityType).identity(identity).entityHeaders(headers).data(data).bytes(bytes).build());
    }

    @Override
    public void write(OutputStream out, Object entity) throws IOException {
        try (JsonGenerator generator = JacksonImpl.JSON_FACTORY.createGenerator(out)) {
            JacksonImpl.OBJECT_MAPPER.writeValue(generator, entity);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T parse(InputStream in, MediaType mediaType, RequestContext meta) throws IOException {
        // The parsing context is closed even when reading fails.
        try (ParsingContext context = new ParsingContext(meta, mediaType)) {
            return (T) Node.parse(JacksonImpl.createTokenReader(in, context));
        }
    }

    @Override
    public String structure() {
        return "json";
    }
}
