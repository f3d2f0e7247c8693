package aapi.client.impl;

import aapi.client.core.RequestEntity;
import aapi.client.core.types.Node;
import aapi.client.http.Http;
import aapi.client.io.IO;
import aapi.client.io.TokenWriter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Fits an untyped request to its verb: a GETBATCH asks for a collection of the accepted type and sends the
 * resource's URL as its batch when it has no body of its own; a GET sends no body.
 */
final class VerbOverride {

    private final Http.Verb verb;

    VerbOverride(Http.Verb verb) {
        this.verb = verb;
    }

    String overrideAcceptEntity(String acceptEntityType) {
        return verb == Http.Verb.GETBATCH ? "collection(" + acceptEntityType + ")/v1" : acceptEntityType;
    }

    String overrideSendEntityType(String sendEntityType) {
        return verb == Http.Verb.GETBATCH && sendEntityType == null
                ? RequestContext.BatchRequestEntity.ENTITY_TYPE : sendEntityType;
    }

    /** The body of a request that has none of its own. */
    RequestEntity overrideBody(String resource) {
        return verb == Http.Verb.GETBATCH
                ? new RequestContext.BatchRequestEntity(Collections.singletonList(resource)) : null;
    }

    RequestEntity overrideBody(Node body) {
        return verb.hasBody() ? new NodeEntity(body) : null;
    }

    /** A node sent as the body: POST sends its JSON bytes, the other verbs write it through the parser. */
    private static final class NodeEntity implements RequestEntity, IO.CanSerialize {
        private final Node node;

        NodeEntity(Node node) {
            this.node = node;
        }

        @Override
        public byte[] getBytes() {
            return node.toString().getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public void $writeTo(TokenWriter writer) throws IOException {
            node.$writeTo(writer);
        }
    }
}
