/*
 * Builds single requests for any HTTP verb whose response entities are parsed into UntypedNode and
 * republished as Entity values. verb() fixes the verb, and forResource sets an UntypedNodeParser
 * on the builder that calls publish for each parsed node. VerbOverride adjusts the accept type,
 * send type and body for the chosen verb. publish copies the node's raw entity fields and path
 * into an Entity and completes the context's entity with the same identity.
 */
package aapi.client.impl;

import aapi.client.core.AbstractResource;
import aapi.client.core.Request;
import aapi.client.core.ResourceBuilder;
import aapi.client.core.types.Node;
import aapi.client.core.untyped.Entity;
import aapi.client.core.untyped.UntypedNode;
import aapi.client.http.Http;
import aapi.client.impl.jackson.UntypedNodeParser;

/**
 * Represents an api resource that uses {@link UntypedNode} unverified data types.
 */
public class UntypedResource extends AbstractResource {
    /**
     * Creates the resource.
     *
     * @param resourceBuilder {@link ResourceBuilder}
     */
    public UntypedResource(ResourceBuilder resourceBuilder) {
        super(resourceBuilder);
    }

    public VerbResource verb(Http.Verb verb) {
        return new VerbResource(resourceBuilder, verb);
    }

    public static class VerbResource extends AbstractResource {
        private Http.Verb verb;

        protected VerbResource(ResourceBuilder resourceBuilder, Http.Verb verb) {
            super(resourceBuilder);
            this.verb = verb;
        }

        public Request.Single<Entity> forResource(String resource, String accept) {
            // Sends no explicit send type and no body.
            return forResource(resource, accept, null, null);
        }

        public Request.Single<Entity> forResource(String resource, String accept, String sendEntityType, Node body) {
            // The cast requires a RequestContext.Builder, and the parser's callback is bound to
            // this VerbResource's publish.
            RequestContext.Builder builder = ((RequestContext.Builder) resourceBuilder)
                    .entityParser(new UntypedNodeParser(this::publish));
            VerbOverride verbOverride = new VerbOverride(verb);
            return new UntypedSingleRequest<>(builder.preEncodedPath(resource)
                    .operation(verb, "Entity",
                            verbOverride.overrideAcceptEntity(accept),
                            verbOverride.overrideSendEntityType(sendEntityType),
                            null,
                            body == null
                                    ? verbOverride.overrideBody(resource) : verbOverride.overrideBody(body)));
        }

        private void publish(UntypedNode n, RequestContext resourceBuilder) {
            // The identity keys both the built Entity and the completion below, so a node
            // completes the pending entity with the same identity.
            String identity = n.rawEntity().identity();

            Entity entity = Entity.builder().identity(identity)
                    .status(n.rawEntity().status())
                    .path(n.path())
                    .type(n.rawEntity().type())
                    .entityHeaders(n.rawEntity().entityHeaders())
                    .data(n.rawEntity().data())
                    .bytes(n.rawEntity().bytes())
                    .build();

            // The entity is completed on the context passed to the callback, not on this
            // resource's builder.
            resourceBuilder.completableEntities().complete(identity, entity);
        }
    }
}
