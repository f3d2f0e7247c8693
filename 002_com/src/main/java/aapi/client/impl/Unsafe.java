/*
 * Offers entry points for requests whose entities are parsed as untyped Node values rather than
 * contract-specific types. repository() returns a ContractRepository whose entity parser is always
 * Node.PARSER. Its exception lookup consults the service-loaded Globals only to decide whether an
 * entity type is an error, then maps every known type to NodeException. Resources are delegated to
 * the Globals' own repository. Resource builds GET and batch requests on a pre-encoded path by
 * casting its builder to RequestContext.Builder, and NodeException carries the raw Node error
 * payload.
 */
package aapi.client.impl;

import aapi.client.APIException;
import aapi.client.core.AbstractResource;
import aapi.client.core.ErrorType;
import aapi.client.core.Request;
import aapi.client.core.ResourceBuilder;
import aapi.client.core.types.Node;
import aapi.client.core.types.ToStringHelper;
import aapi.client.http.Http;
import aapi.client.io.IO;
import aapi.client.spi.ContractRepository;

import java.util.List;

/**
 * Creates resources that allow making unverified requests to the API.
 */
public final class Unsafe {

    /**
     * Only static members are used, so instantiation is blocked.
     */
    private Unsafe() {}

    /**
     * A {@link ContractRepository} that parses every entity as an untyped {@link Node}.
     * @return {@link ContractRepository} implementation
     */
    public static ContractRepository repository() {
        return new Repository();
    }

    private static class Repository implements ContractRepository {

        /**
         * Loaded once when the class initializes and shared by every Repository instance for
         * exception checks and resources.
         */
        private static final Globals GLOBALS = Globals.fromServiceLoader("http://localhost");

        private final Entities entities = new Entities() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> IO.Parser<T> parser(String entityType) {
                // The cast is unchecked: whatever T the caller asks for, the parser produces Node,
                // so only Node-compatible types work.
                return (IO.Parser<T>) Node.PARSER;
            }
        };

        private final Exceptions exceptions = new Exceptions() {
            @Override
            public Exceptions.Factory byEntityType(String entityType) {
                // Globals is used only as a membership test. Its own factory is discarded and
                // NodeException's factory returned, so errors arrive as raw Node payloads.
                if (GLOBALS.exceptions().byEntityType(entityType) != null) {
                    return NodeException.FACTORY;
                }
                return null;
            }
            @Override
            public boolean contains(String entityType) {
                return GLOBALS.exceptions().contains(entityType);
            }
        };

        @Override
        public Entities entities() {
            return entities;
        }

        @Override
        public Exceptions exceptions() {
            return exceptions;
        }

        @Override
        public Resources resources() {
            return GLOBALS.contractRepository().resources();
        }
    }

    public static final class Resource extends AbstractResource {

        public Resource(ResourceBuilder resourceBuilder) {
            super(resourceBuilder);
        }

        public Request.Single<Node> get(String path, String accept) {
            // The cast fails unless the resource was built with a RequestContext.Builder. The
            // request uses operation name "unsafe" with the given accept type and no send type,
            // query or body.
            RequestContext.Builder b = (RequestContext.Builder) resourceBuilder;
            return new SingleRequest<>(b
                    .preEncodedPath(path)
                    .operation(Http.Verb.GET, "unsafe",
                            accept, null, null, null));
        }

        public Batch batch(String path) {
            RequestContext.Builder b = (RequestContext.Builder) resourceBuilder;
            // The batch shares this builder with the path already set, and its request method
            // wraps the given single requests.
            return new Batch(b.preEncodedPath(path));
        }

        public static class Batch extends AbstractResource {
            protected Batch(ResourceBuilder builder) {
                super(builder);
            }

            public Request.Batch<Node> request(List<Request.Single<Node>> requests) {
                RequestContext.Builder  b = (RequestContext.Builder) resourceBuilder;
                return b.batchRequest(requests);
            }
        }
    }

    public static class NodeException extends APIException {

        public static final ContractRepository.Exceptions.Factory FACTORY = new ContractRepository.Exceptions.Factory() {
            @Override
            public APIException create(ErrorType errorPayload) {
                // The payload must be a Node, as produced by the repository's entity parser; any
                // other ErrorType throws ClassCastException here.
                return new NodeException((Node) errorPayload);
            }

            public APIException create(ErrorType errorPayload, Http.Request request, Http.Response response) {
                return new NodeException((Node) errorPayload, request, response);
            }
        };

        private final Node payload;

        public NodeException(Node payload) {
            super();
            this.payload = payload;
        }

        public NodeException(Node payload, Http.Request request, Http.Response response) {
            super(request, response);
            this.payload = payload;
        }

        public Node payload() {
            return payload;
        }

        @Override
        public String getMessage() {
            // The message is rebuilt from the payload and request instead of a stored text, so it
            // reflects the Node content.
            return ToStringHelper.create()
                    .add("errorPayload", payload)
                    .add("request", request())
                    .toString();
        }
    }
}
